/*
 * Gson-mapped _embedded block: authors and wp:featuredmedia entries, each list null when absent.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Embedded {

    @SerializedName("author")
    public List<Author> author = null;
    @SerializedName("wp:featuredmedia")
    public List<WpFeaturedMedia> wpFeaturedMedia = null;
    
}
