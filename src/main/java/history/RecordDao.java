/*
 * Room access to the history table that inserts single rows and deletes every row at once.
 */
package history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface RecordDao {
    @Query("DELETE FROM history")
    void clearAll();

    @Insert
    void insert(HistoryRecord record);
}
