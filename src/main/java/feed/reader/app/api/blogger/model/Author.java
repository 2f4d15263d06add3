/*
 * Gson-mapped holder for a Blogger post author's display name.
 */
package feed.reader.app.api.blogger.model;

import com.google.gson.annotations.SerializedName;

public class Author {
    @SerializedName("displayName")
    public String displayName;
}
