/*
 * Reads feed_module rows as FeedModule objects in position order: all of them, or only the first.
 */
package feed.reader.app.db;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ModuleDao {
    @Query("SELECT * FROM feed_module ORDER BY position")
    List<FeedModule> getAll();

    /**
     * Room returns null when the table is empty.
     */
    @Query("SELECT * FROM feed_module ORDER BY position LIMIT 1")
    FeedModule getFirst();
}
