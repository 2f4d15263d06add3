package feed.reader.app.api.youtube.model.kind;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A channels or playlists list response. */
public class YoutubeKind {
    @SerializedName("items")
    public List<KindItem> items;
}
