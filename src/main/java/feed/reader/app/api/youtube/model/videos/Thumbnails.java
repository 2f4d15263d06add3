package feed.reader.app.api.youtube.model.videos;

import com.google.gson.annotations.SerializedName;

/** The thumbnail sizes the details request asks for. */
public class Thumbnails {
    @SerializedName("maxres")
    public Maxres maxres;
    @SerializedName("standard")
    public Standard standard;
    @SerializedName("high")
    public High high;
}
