/*
 * Gson fills these fields from the video's snippet object; thumbnails nests three sizes.
 */
package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** A video's snippet. */
public class Snippet {
    /**
     * The publish time is kept as the response's raw string; nothing here parses it.
     */
    @SerializedName("publishedAt")
    public String publishedAt;
    @SerializedName("channelId")
    public String channelId;
    @SerializedName("title")
    public String title;
    @SerializedName("channelTitle")
    public String channelTitle;
    @SerializedName("liveBroadcastContent")
    public String liveBroadcastContent;
    @SerializedName("thumbnails")
    public Thumbnails thumbnails;
}
