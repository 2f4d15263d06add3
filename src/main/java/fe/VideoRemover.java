/*
 * Deletes youtube_video rows matched by id alone; the other fields of the object are ignored.
 */
package fe;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import feed.reader.app.db.VideoEntity;

/** Deletes youtube_video rows by their id. */
public final class VideoRemover extends EntityDeletionOrUpdateAdapter<VideoEntity> {
    public VideoRemover(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `youtube_video` WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, VideoEntity video) {
        // A VideoEntity whose id matches no row deletes nothing and adds zero to the count.
        statement.bindLong(1, video.id);
    }
}
