/*
 * Room DAO over the entry table: duplicate checks by link or by title and date, bulk insert,
 * update and delete for syncing, the cleanup of entries whose feed is gone, and the queries behind
 * the entry list, pager and detail screens. The screen queries sort by pubDate DESC, then id DESC,
 * so entries with equal pubDate still keep one fixed order.
 */
package feed.reader.app.db;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntryDao {
    /**
     * Takes Long ids, unlike the Integer lists of the other queries.
     */
    @Query("SELECT * FROM entry WHERE id IN (:ids) ORDER BY pubDate DESC, id DESC")
    List<Entry> getByIds(List<Long> ids);

    @Query("SELECT COUNT(*) FROM entry WHERE feedId = :feedId AND link = :link")
    int countByLink(int feedId, String link);

    @Query("SELECT * FROM entry WHERE feedId = :feedId AND link = :link LIMIT 1")
    Entry findByLink(int feedId, String link);

    @Query("DELETE FROM entry WHERE link = :link")
    void deleteByLink(String link);

    @Query("SELECT COUNT(*) FROM entry WHERE feedId = :feedId AND title = :title AND pubDate = :pubDate")
    int countByTitle(int feedId, String title, long pubDate);

    @Insert
    List<Long> insertAll(List<Entry> entries);

    /**
     * When several rows share the link, the highest id, the last inserted, is returned.
     */
    @Query("SELECT id FROM entry WHERE link = :link ORDER BY id DESC LIMIT 1")
    long findIdByLink(String link);

    @Update
    void updateAll(List<Entry> entries);

    /** Ids newest first. */
    @Query("SELECT id FROM entry ORDER BY pubDate DESC, id DESC")
    List<Integer> getAllIds();

    /**
     * Room expands the list into one bound parameter per id.
     */
    @Query("DELETE FROM entry WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);

    /** Entries whose feed is gone and that are neither favorite nor kept to read later. */
    @Query("SELECT id FROM entry WHERE feedId NOT IN (SELECT id FROM feed) AND favorite = 0 AND readLater = 0")
    List<Integer> getEntriesToRemove();

    /** Kept entries (favorite or read later) whose feed is gone and not yet marked. */
    @Query("SELECT id FROM entry WHERE feedId NOT IN (SELECT id FROM feed) AND serverStatus = 0")
    List<Integer> getEntriesToClear();

    /**
     * Setting 1 on the ids from getEntriesToClear marks them, so later runs of that query skip
     * them.
     */
    @Query("UPDATE entry SET serverStatus = :status WHERE id IN (:ids)")
    void updateStatus(int status, List<Integer> ids);

    /**
     * Deletes every entry of one feed, favorites and read-later entries included.
     */
    @Query("DELETE FROM entry WHERE feedId = :feedId")
    void clearModule(int feedId);

    // The entry screens: a list newest first (a feed's, a category's or all), the pager's ids in
    // the same order, one entry, and the read mark.
    @Query("SELECT * FROM entry WHERE feedId = :feedId ORDER BY pubDate DESC, id DESC")
    DataSource.Factory<Integer, Entry> getByFeed(int feedId);

    /**
     * Entries reach a category through their feed's categoryId, so entries whose feed row is gone
     * appear in no category.
     */
    @Query("SELECT * FROM entry WHERE feedId IN (SELECT id FROM feed WHERE categoryId = :categoryId) ORDER BY pubDate DESC, id DESC")
    DataSource.Factory<Integer, Entry> getByCategory(int categoryId);

    @Query("SELECT * FROM entry ORDER BY pubDate DESC, id DESC")
    DataSource.Factory<Integer, Entry> getAllPaged();

    /**
     * The WHERE and ORDER BY must match getByFeed exactly, so position i in the list is index i in
     * the pager; the same holds for getIdsByCategory with getByCategory and getAllIds with
     * getAllPaged.
     */
    @Query("SELECT id FROM entry WHERE feedId = :feedId ORDER BY pubDate DESC, id DESC")
    List<Integer> getIdsByFeed(int feedId);

    @Query("SELECT id FROM entry WHERE feedId IN (SELECT id FROM feed WHERE categoryId = :categoryId) ORDER BY pubDate DESC, id DESC")
    List<Integer> getIdsByCategory(int categoryId);

    @Query("SELECT * FROM entry WHERE id = :id")
    Entry getById(int id);

    /**
     * Emits null while no row has this id, and emits again when the entry table changes.
     */
    @Query("SELECT * FROM entry WHERE id = :id")
    LiveData<Entry> getLiveById(int id);

    /**
     * Setting the mark again changes nothing, so repeat calls are harmless.
     */
    @Query("UPDATE entry SET readStatus = 1 WHERE id = :id")
    void markRead(int id);
}
