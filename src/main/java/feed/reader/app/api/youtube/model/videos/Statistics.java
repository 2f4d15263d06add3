package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** A video's statistics; the count is a decimal string. */
public class Statistics {
    @SerializedName("viewCount")
    public String viewCount;
}
