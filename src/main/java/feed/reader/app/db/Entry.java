package feed.reader.app.db;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A post of a feed. pubDate is in epoch millis; readStatus, favorite and readLater are 0/1;
 * serverStatus 1 marks a kept entry whose feed is gone.
 */
@Entity(tableName = "entry", indices = {@Index({"feedId", "link"})})
public class Entry {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int feedId;
    public String feedTitle;
    public String title;
    public String link;
    public String description;
    public String summary;
    public String content;
    public String thumbnail;
    public String streamJson;
    public long pubDate;
    public String tag1;
    public String tag2;
    public String tag3;
    public String tag4;
    public int serverStatus;
    public int readStatus;
    public int favorite;
    public int readLater;
    /** Id given to the share sheet. */
    public String postId;
    /** 1: the entry opens in a browser instead of the detail screens. */
    public int openInBrowser;
}
