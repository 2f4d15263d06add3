package feed.reader.app.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A feed shown as its own tab of the main screen; id is the feed's id. */
@Entity(tableName = "feed_module")
public class FeedModule {
    @PrimaryKey
    public int id;
    public String title;
    public int position;
}
