package feed.reader.app.model.streaming.replace;

import json.JsonKey;

import java.util.List;

public class ReplaceUrls {
    @JsonKey("replace_urls")
    public List<ReplaceUrl> replaceUrls;
}
