package feed.reader.app.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A category of feeds, shown as a tab of the main screen. */
@Entity(tableName = "category_module")
public class CategoryModule {
    @PrimaryKey
    public int id;
    public String title;
    public int position;
}
