/*
 * Gson-mapped WordPress author, keeping only the JSON name field.
 */
package feed.reader.app.api.wordpress.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("name")
    public String name;

}
