package fe;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/** The shared statement deleting one youtube_video row; parameter 1 is the row id. */
public final class VideoIdRemover extends SharedSQLiteStatement {
    public VideoIdRemover(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM youtube_video WHERE id = ?";
    }
}
