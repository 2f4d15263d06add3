package feed.reader.app.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A feed source; sourceType 1 is a JSON feed, anything else RSS, Atom or RDF. */
@Entity(tableName = "feed")
public class Feed {
    @PrimaryKey
    public int id;
    public String title;
    public String url;
    public int sourceType;
    /** The category_module the feed belongs to. */
    public int categoryId;
}
