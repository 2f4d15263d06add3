package feed.reader.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A playlistItems list response: one page of video ids. */
public class Playlist {
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("items")
    public List<PlaylistItem> items;
}
