package feed.reader.app.model.youtube;

import json.JsonKey;

import java.util.ArrayList;
import java.util.List;

public class YoutubeWebSearch {
    @JsonKey("base_url")
    public String baseUrl;
    @JsonKey("date")
    public String date;
    @JsonKey("list")
    public String list;
    @JsonKey("channel")
    public String channel;
    @JsonKey("search_url")
    public String searchUrl;
    @JsonKey("metadata")
    public String metadata;
    @JsonKey("duration")
    public String duration;
    @JsonKey("views")
    public String views;
    @JsonKey("title")
    public String title;
    @JsonKey("root")
    public String root;
    @JsonKey("url")
    public String url;
    @JsonKey("headers")
    public ArrayList<String> headers = null;
    @JsonKey("replace_chars")
    public List<String> replaceChars = null;
    @JsonKey("replace_space")
    public String replaceSpace = "";
}
