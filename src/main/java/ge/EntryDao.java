package ge;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntryDao {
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

    @Query("SELECT id FROM entry WHERE link = :link ORDER BY id DESC LIMIT 1")
    long findIdByLink(String link);

    @Update
    void updateAll(List<Entry> entries);

    /** Ids newest first. */
    @Query("SELECT id FROM entry ORDER BY pubDate DESC, id DESC")
    List<Integer> getAllIds();

    @Query("DELETE FROM entry WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);

    /** Entries whose feed is gone and that are neither favorite nor kept to read later. */
    @Query("SELECT id FROM entry WHERE feedId NOT IN (SELECT id FROM feed) AND favorite = 0 AND readLater = 0")
    List<Integer> getEntriesToRemove();

    /** Kept entries (favorite or read later) whose feed is gone and not yet marked. */
    @Query("SELECT id FROM entry WHERE feedId NOT IN (SELECT id FROM feed) AND serverStatus = 0")
    List<Integer> getEntriesToClear();

    @Query("UPDATE entry SET serverStatus = :status WHERE id IN (:ids)")
    void updateStatus(int status, List<Integer> ids);

    @Query("DELETE FROM entry WHERE feedId = :feedId")
    void clearModule(int feedId);
}
