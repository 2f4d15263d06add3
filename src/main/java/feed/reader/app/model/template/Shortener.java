package feed.reader.app.model.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Shortener {
    @SerializedName("is_enabled")
    public boolean isEnabled;
    @SerializedName("url")
    public String url = "";
    @SerializedName("format")
    public String format = "";
    @SerializedName("method")
    public String method = "";
    @SerializedName("headers")
    public ArrayList<String> headers;
    @SerializedName("media_type")
    public String mediaType = "";
    @SerializedName("form_body_params")
    public List<FormBodyParam> formBodyParams;
    @SerializedName("shortened_url_key")
    public String shortenedUrlKey = "";
    @SerializedName("countries_allowed")
    public List<String> countriesAllowed;
    @SerializedName("countries_blocked")
    public List<String> countriesBlocked;
    @SerializedName("remove_scheme")
    public boolean removeScheme;
    @SerializedName("request_body")
    public String requestBody = "";
}
