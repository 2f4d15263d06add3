/*
 * One Room row of the history table; an id left at 0 on insert makes Room generate the key.
 */
package history;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One opened entry or video. */
@Entity(tableName = "history")
public class HistoryRecord {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    public String url;
    public String type;
}
