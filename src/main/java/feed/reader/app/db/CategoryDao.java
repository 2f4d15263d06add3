/*
 * Reads all category_module rows in ascending position order.
 */
package feed.reader.app.db;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoryDao {
    @Query("SELECT * FROM category_module ORDER BY position")
    List<CategoryModule> getAll();
}
