package feed.reader.app.api.youtube.model.search;

import com.google.gson.annotations.SerializedName;

/** The id of a search result. */
public class SearchItemId {
    @SerializedName("videoId")
    public String videoId;
}
