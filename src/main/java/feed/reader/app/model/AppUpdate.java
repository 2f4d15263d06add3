package feed.reader.app.model;

import com.google.gson.annotations.SerializedName;

/** The remote `app_new_update_dialog_json` value. */
public class AppUpdate {
    @SerializedName("url")
    public String url;
}
