package feed.reader.app.api.youtube.model.kind;

import com.google.gson.annotations.SerializedName;

/** One channel or playlist: its id, its kind ("youtube#channel" or "youtube#playlist") and title. */
public class KindItem {
    @SerializedName("id")
    public String id;
    @SerializedName("kind")
    public String kind;
    @SerializedName("snippet")
    public Snippet snippet;
}
