/*
 * Gson-mapped table of named image variants under media_details; each key maps to its own class,
 * and any size the JSON lacks stays null.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Sizes {

    @SerializedName("medium")
    public Medium medium;
    @SerializedName("large")
    public Large large;
    @SerializedName("medium-thumb")
    public MediumThumb mediumThumb;
    @SerializedName("post-thumbnail")
    public PostThumbnail postThumbnail;
    @SerializedName("medium_large")
    public MediumLarge mediumLarge;
    @SerializedName("full")
    public Full full;

}
