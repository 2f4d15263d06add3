/*
 * Inserts youtube_video rows through Room: createQuery gives the insert statement and bind fills
 * its 13 parameters through bindRow, which VideoUpdater also reuses for its SET part.
 */
package fe;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import feed.reader.app.db.VideoEntity;

/** Inserts youtube_video rows; a row with id 0 gets a new id. */
public final class VideoInserter extends EntityInsertionAdapter<VideoEntity> {
    public VideoInserter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        // INSERT OR REPLACE overwrites a row that conflicts on a key, and nullif turns a bound id
        // of 0 into NULL so SQLite picks the id itself.
        return "INSERT OR REPLACE INTO `youtube_video` (`id`,`kindId`,`videoId`,`title`,`channel`,`channelId`,`date`,"
                + "`dateMillis`,`isLive`,`duration`,`views`,`thumbUrl`,`metadata`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, VideoEntity video) {
        bindRow(statement, video);
    }

    /** Binds the 13 columns in table order, from index 1. */
    static void bindRow(SupportSQLiteStatement statement, VideoEntity video) {
        // Indices follow the column list of the insert: 1 is id, 2 kindId, 8 dateMillis, 9 isLive,
        // and 10 to 13 the remaining text columns.
        statement.bindLong(1, video.id);
        statement.bindLong(2, video.kindId);
        // The loop binds videoId at 3 + 0 = 3 through date at 3 + 4 = 7, matching their column
        // order.
        String[] texts = {video.videoId, video.title, video.channel, video.channelId, video.date};
        for (int i = 0; i < texts.length; i++) {
            bindText(statement, 3 + i, texts[i]);
        }
        statement.bindLong(8, video.dateMillis);
        statement.bindLong(9, video.isLive);
        bindText(statement, 10, video.duration);
        bindText(statement, 11, video.views);
        bindText(statement, 12, video.thumbUrl);
        bindText(statement, 13, video.metadata);
    }

    /**
     * A null text value is bound as SQL NULL explicitly rather than passed to bindString.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
