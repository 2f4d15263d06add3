package feed.reader.app.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored YouTube video of a channel or playlist kind (kindId), or a search result (kindId 0).
 */
@Entity(tableName = "youtube_video")
public class VideoEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int kindId;
    public String videoId;
    public String title;
    public String channel;
    public String channelId;
    public String date;
    public long dateMillis;
    public int isLive;
    public String duration;
    public String views;
    public String thumbUrl;
    public String metadata;
}
