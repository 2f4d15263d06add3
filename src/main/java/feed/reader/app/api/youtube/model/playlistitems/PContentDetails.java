package feed.reader.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.SerializedName;

/** The content details of a playlist entry. */
public class PContentDetails {
    @SerializedName("videoId")
    public String videoId;
}
