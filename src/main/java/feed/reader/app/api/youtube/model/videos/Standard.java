/*
 * Gson reads the url key of the standard thumbnail object.
 */
package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** The standard thumbnail. */
public class Standard {
    @SerializedName("url")
    public String url;
}
