package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** One video with the parts the details request asks for. */
public class Item {
    @SerializedName("id")
    public String id;
    @SerializedName("snippet")
    public Snippet snippet;
    @SerializedName("contentDetails")
    public ContentDetails contentDetails;
    @SerializedName("statistics")
    public Statistics statistics;
}
