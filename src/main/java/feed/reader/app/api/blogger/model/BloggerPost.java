/*
 * Gson-mapped page of Blogger posts with kind, etag and next-page token; items stays null when the
 * JSON omits it.
 */
package feed.reader.app.api.blogger.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BloggerPost {

    @SerializedName("kind")
    public String kind;
    @SerializedName("items")
    public List<Item> items = null;
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("etag")
    public String etag;

}
