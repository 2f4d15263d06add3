/*
 * Writes every field of a VideoEntity back to the youtube_video row with its id, reusing
 * VideoInserter's binding for the 13 SET values.
 */
package fe;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import feed.reader.app.db.VideoEntity;

/** Rewrites every column of the youtube_video row with the same id. */
public final class VideoUpdater extends EntityDeletionOrUpdateAdapter<VideoEntity> {
    public VideoUpdater(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement, and since the id is set to the
        // value it is matched by, it stays unchanged.
        return "UPDATE OR ABORT `youtube_video` SET `id` = ?,`kindId` = ?,`videoId` = ?,`title` = ?,`channel` = ?,"
                + "`channelId` = ?,`date` = ?,`dateMillis` = ?,`isLive` = ?,`duration` = ?,`views` = ?,`thumbUrl` = ?,"
                + "`metadata` = ? WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, VideoEntity video) {
        // bindRow fills parameters 1 to 13 for the SET list, and parameter 14 is the id in the
        // WHERE clause.
        VideoInserter.bindRow(statement, video);
        statement.bindLong(14, video.id);
    }
}
