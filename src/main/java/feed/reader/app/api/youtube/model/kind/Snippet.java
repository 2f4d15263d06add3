package feed.reader.app.api.youtube.model.kind;

import com.google.gson.annotations.SerializedName;

/** A channel's or playlist's snippet; only the title is requested. */
public class Snippet {
    @SerializedName("title")
    public String title;
}
