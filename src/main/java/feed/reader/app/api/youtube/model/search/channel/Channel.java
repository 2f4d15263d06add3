package feed.reader.app.api.youtube.model.search.channel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A search list response for a channel's videos: one page of video ids. */
public class Channel {
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("items")
    public List<ChannelItem> items;
}
