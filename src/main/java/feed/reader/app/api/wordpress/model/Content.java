/*
 * Gson-mapped WordPress post content, keeping only its rendered string.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Content {

    @SerializedName("rendered")
    public String rendered;

}
