package feed.reader.app.model.template;

import json.JsonKey;

import java.util.ArrayList;
import java.util.List;

public class Shortener {
    @JsonKey("is_enabled")
    public boolean isEnabled;
    @JsonKey("url")
    public String url = "";
    @JsonKey("format")
    public String format = "";
    @JsonKey("method")
    public String method = "";
    @JsonKey("headers")
    public ArrayList<String> headers;
    @JsonKey("media_type")
    public String mediaType = "";
    @JsonKey("form_body_params")
    public List<FormBodyParam> formBodyParams;
    @JsonKey("shortened_url_key")
    public String shortenedUrlKey = "";
    @JsonKey("countries_allowed")
    public List<String> countriesAllowed;
    @JsonKey("countries_blocked")
    public List<String> countriesBlocked;
    @JsonKey("remove_scheme")
    public boolean removeScheme;
    @JsonKey("request_body")
    public String requestBody = "";
}
