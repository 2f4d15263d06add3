/*
 * Gson-mapped WordPress excerpt, keeping only its rendered string.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Excerpt {

    @SerializedName("rendered")
    public String rendered;

}
