package feed.reader.app.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A YouTube channel (type 1) or playlist (type 0) whose videos the app lists.
 */
@Entity(tableName = "mav_module")
public class KindRecord {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int position;
    public String uniqueId;
    public String title;
    public String thumbnail;
    public int type;
}
