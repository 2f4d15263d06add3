package feed.reader.app.model.streaming.replace;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplaceUrls {
    @SerializedName("replace_urls")
    public List<ReplaceUrl> replaceUrls;
}
