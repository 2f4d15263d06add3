/*
 * Gson fills id from the result's nested id object.
 */
package feed.reader.app.api.youtube.model.search;

import com.google.gson.annotations.SerializedName;

/** One search result. */
public class SearchItem {
    @SerializedName("id")
    public SearchItemId id;
}
