package feed.reader.app.model.template;

import com.google.gson.annotations.SerializedName;

public class FormBodyParam {
    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;
}
