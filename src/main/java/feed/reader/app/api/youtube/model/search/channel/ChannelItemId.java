package feed.reader.app.api.youtube.model.search.channel;

import com.google.gson.annotations.SerializedName;

/** The id of a channel search result. */
public class ChannelItemId {
    @SerializedName("videoId")
    public String videoId;
}
