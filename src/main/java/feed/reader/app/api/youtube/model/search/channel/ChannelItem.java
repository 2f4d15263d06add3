package feed.reader.app.api.youtube.model.search.channel;

import com.google.gson.annotations.SerializedName;

/** One video of a channel search. */
public class ChannelItem {
    @SerializedName("id")
    public ChannelItemId id;
}
