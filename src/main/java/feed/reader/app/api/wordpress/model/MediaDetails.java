/*
 * Gson-mapped media_details of featured media: width, height, file and the nested Sizes table of
 * named variants.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class MediaDetails {

    @SerializedName("width")
    public Integer width;
    @SerializedName("height")
    public Integer height;
    @SerializedName("file")
    public String file;
    @SerializedName("sizes")
    public Sizes sizes;

}
