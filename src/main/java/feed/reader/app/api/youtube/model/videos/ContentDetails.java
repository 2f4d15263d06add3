package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** A video's content details; duration is ISO 8601, e.g. "PT4M13S". */
public class ContentDetails {
    @SerializedName("duration")
    public String duration;
}
