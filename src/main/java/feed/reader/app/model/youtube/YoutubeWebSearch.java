package feed.reader.app.model.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YoutubeWebSearch {
    @SerializedName("base_url")
    public String baseUrl;
    @SerializedName("date")
    public String date;
    @SerializedName("list")
    public String list;
    @SerializedName("channel")
    public String channel;
    @SerializedName("search_url")
    public String searchUrl;
    @SerializedName("metadata")
    public String metadata;
    @SerializedName("duration")
    public String duration;
    @SerializedName("views")
    public String views;
    @SerializedName("title")
    public String title;
    @SerializedName("root")
    public String root;
    @SerializedName("url")
    public String url;
    @SerializedName("headers")
    public ArrayList<String> headers = null;
    @SerializedName("replace_chars")
    public List<String> replaceChars = null;
    @SerializedName("replace_space")
    public String replaceSpace = "";
}
