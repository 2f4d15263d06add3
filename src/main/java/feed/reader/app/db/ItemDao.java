package feed.reader.app.db;

import androidx.room.Dao;
import androidx.room.Query;

/** The stored search results: the youtube_video rows of kind 0. */
@Dao
public abstract class ItemDao {
    @Query("DELETE FROM youtube_video WHERE kindId = :kindId")
    public abstract void deleteByKind(int kindId);

    public void clearAll() {
        deleteByKind(0);
    }
}
