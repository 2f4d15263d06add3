/*
 * Reads every feed row in ascending id order.
 */
package feed.reader.app.db;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FeedDao {
    @Query("SELECT * FROM feed ORDER BY id")
    List<Feed> getAll();
}
