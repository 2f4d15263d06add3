package feed.reader.app.model.template;

import com.google.gson.annotations.SerializedName;

public class Package {
    @SerializedName("id")
    public String id;
    @SerializedName("an")
    public String an;
    @SerializedName("ab")
    public String ab;
    @SerializedName("pct")
    public int pct;
    @SerializedName("ai")
    public String ai;
    @SerializedName("shutdown")
    public boolean shutdown;
}
