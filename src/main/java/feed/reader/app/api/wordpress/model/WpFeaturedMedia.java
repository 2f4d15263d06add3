/*
 * Gson-mapped featured media entry from _embedded, holding a top-level source_url plus
 * media_details with its sized variants.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class WpFeaturedMedia {

    @SerializedName("media_type")
    public String mediaType;
    @SerializedName("link")
    public String link;
    @SerializedName("media_details")
    public MediaDetails mediaDetails;
    @SerializedName("source_url")
    public String sourceUrl;
    @SerializedName("mime_type")
    public String mimeType;

}
