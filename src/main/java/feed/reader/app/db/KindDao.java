/*
 * Room queries on mav_module KindRecord rows: all rows in position order, one row by uniqueId, and
 * a bulk update.
 */
package feed.reader.app.db;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface KindDao {
    @Query("SELECT * FROM mav_module ORDER BY position")
    List<KindRecord> getAll();

    /**
     * Room returns null when no row has this uniqueId.
     */
    @Query("SELECT * FROM mav_module WHERE uniqueId = :uniqueId LIMIT 1")
    KindRecord getByUniqueId(String uniqueId);

    @Update
    void updateAll(List<KindRecord> records);
}
