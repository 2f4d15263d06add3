/*
 * Gson maps the entry's contentDetails object, which holds the video id.
 */
package feed.reader.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.SerializedName;

/** One playlist entry. */
public class PlaylistItem {
    @SerializedName("contentDetails")
    public PContentDetails contentDetails;
}
