/*
 * Gson reads the url key of the maxres thumbnail object.
 */
package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** The maxres thumbnail. */
public class Maxres {
    @SerializedName("url")
    public String url;
}
