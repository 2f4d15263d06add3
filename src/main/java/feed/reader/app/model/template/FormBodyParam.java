package feed.reader.app.model.template;

import json.JsonKey;

public class FormBodyParam {
    @JsonKey("name")
    public String name;
    @JsonKey("value")
    public String value;
}
