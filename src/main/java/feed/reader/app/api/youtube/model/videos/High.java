/*
 * Gson reads the url key of the high thumbnail object.
 */
package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** The high thumbnail. */
public class High {
    @SerializedName("url")
    public String url;
}
