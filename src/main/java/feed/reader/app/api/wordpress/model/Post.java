/*
 * Gson-mapped WordPress post; Title, Content and Excerpt each wrap one rendered string, and
 * _embedded carries author and featured media only when the response includes it.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post {

    @SerializedName("id")
    public Integer id;
    @SerializedName("date")
    public String date;
    @SerializedName("link")
    public String link;
    @SerializedName("title")
    public Title title;
    @SerializedName("content")
    public Content content;
    @SerializedName("excerpt")
    public Excerpt excerpt;
    @SerializedName("time_string")
    public String timeString;
    @SerializedName("modified")
    public String modified;
    @SerializedName("format")
    public String format;
    @SerializedName("_embedded")
    public Embedded embedded;
    @SerializedName("categories")
    public List<Integer> categories = null;
    @SerializedName("tags")
    public List<Integer> tags = null;
    /**
     * Top-level featured image URL from jetpack_featured_media_url, separate from the media nested
     * under embedded.
     */
    @SerializedName("jetpack_featured_media_url")
    public String featuredMediaUrl;

}
