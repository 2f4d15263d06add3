package feed.reader.app.model.template;

import json.JsonKey;

public class Package {
    @JsonKey("id")
    public String id;
    @JsonKey("an")
    public String an;
    @JsonKey("ab")
    public String ab;
    @JsonKey("pct")
    public int pct;
    @JsonKey("ai")
    public String ai;
    @JsonKey("shutdown")
    public boolean shutdown;
}
