/*
 * Gson-mapped WordPress post title, keeping only its rendered string.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Title {

    @SerializedName("rendered")
    public String rendered;

}
