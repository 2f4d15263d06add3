package feed.reader.app.model.streaming;

import com.google.gson.annotations.SerializedName;

/**
 * Data a post carries in its content as a JSON block (see ElementHelper.extractStreamJson): values
 * that replace the post's title, content and thumbnail, and a flag that removes the post.
 */
public class StreamData {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("is_deleted")
    public boolean isDeleted;
}
