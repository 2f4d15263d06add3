package feed.reader.app.model.streaming.replace;

import json.JsonKey;

public class ReplaceUrl {
    @JsonKey("target")
    public String target;
    @JsonKey("replacement")
    public String replacement;
}
