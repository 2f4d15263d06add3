/*
 * Data access for the youtube_video table, built on Room. Rows are read into VideoEntity objects,
 * counted, and deleted. Batches are written through three entity adapters and one shared delete
 * statement, all created on the same database in the constructor. The three methods that run a
 * SELECT each acquire a pooled RoomSQLiteQuery, bind it, and run it through DBUtil.query; they
 * close the cursor and release the query in finally. Writes run inside a transaction that is
 * marked successful only after the adapter or statement returns, so a failure rolls the batch back
 * as a whole. The two kind queries are only prepared here and handed, with this DAO, to
 * VideoKindFactory or VideoKindSource.
 */
package fe;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import feed.reader.app.db.AppDatabase;

import feed.reader.app.db.VideoEntity;

import java.util.ArrayList;
import java.util.List;

public final class VideoDaoImpl implements VideoDao {
    /**
     * The database every method checks and queries; the adapters below are bound to this same
     * instance, so their writes join the transactions opened on it.
     */
    public final RoomDatabase __db;
    public final VideoInserter __insertionAdapterOfVideoEntity;
    public final VideoUpdater __updateAdapterOfVideoEntity;
    public final VideoRemover __deletionAdapterOfVideoEntity;
    /**
     * Compiled once and reused by deleteById; each acquire must be paired with release so the next
     * call can acquire it again.
     */
    public final VideoIdRemover __preparedStmtOfDeleteById;

    public VideoDaoImpl(AppDatabase appDatabase) {
        this.__db = appDatabase;
        this.__insertionAdapterOfVideoEntity = new VideoInserter(appDatabase);
        this.__updateAdapterOfVideoEntity = new VideoUpdater(appDatabase);
        this.__deletionAdapterOfVideoEntity = new VideoRemover(appDatabase);
        this.__preparedStmtOfDeleteById = new VideoIdRemover(appDatabase);
    }

    /**
     * Returns one new row id per video, in the order of the input list; if any insert throws,
     * endTransaction runs without the success mark and the whole batch is rolled back.
     */
    @Override
    public final long[] insertAll(ArrayList videos) {
        RoomDatabase database = this.__db;
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it throws in that case instead of running the query.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long[] ids = this.__insertionAdapterOfVideoEntity.insertAndReturnIdsArray(videos);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads every row with no filter or ORDER BY, so the list follows SQLite's scan order; an
     * empty table yields an empty list, not null.
     */
    @Override
    public final ArrayList getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM youtube_video", 0);
        RoomDatabase database = this.__db;
        database.assertNotSuspendingTransaction();
        // Runs the query directly on the database, with no cursor copy and no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if any of the thirteen columns is missing, so a renamed column fails here
            // instead of a wrong column being read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int kindIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kindId");
            int videoIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int channelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int dateMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
            int isLiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLive");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int viewsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "views");
            int thumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
            int metadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metadata");
            // Sized to the row count, so adding each row does not regrow the list.
            ArrayList videos = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                VideoEntity video = new VideoEntity();
                // id, kindId, dateMillis and isLive are read without a null check, so a SQL NULL
                // there becomes 0; each text column is checked with isNull first, so it stays null
                // instead.
                video.id = cursor.getInt(idIndex);
                video.kindId = cursor.getInt(kindIdIndex);
                if (cursor.isNull(videoIdIndex)) {
                    video.videoId = null;
                } else {
                    video.videoId = cursor.getString(videoIdIndex);
                }
                if (cursor.isNull(titleIndex)) {
                    video.title = null;
                } else {
                    video.title = cursor.getString(titleIndex);
                }
                if (cursor.isNull(channelIndex)) {
                    video.channel = null;
                } else {
                    video.channel = cursor.getString(channelIndex);
                }
                if (cursor.isNull(channelIdIndex)) {
                    video.channelId = null;
                } else {
                    video.channelId = cursor.getString(channelIdIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    video.date = null;
                } else {
                    video.date = cursor.getString(dateIndex);
                }
                video.dateMillis = cursor.getLong(dateMillisIndex);
                video.isLive = cursor.getInt(isLiveIndex);
                if (cursor.isNull(durationIndex)) {
                    video.duration = null;
                } else {
                    video.duration = cursor.getString(durationIndex);
                }
                if (cursor.isNull(viewsIndex)) {
                    video.views = null;
                } else {
                    video.views = cursor.getString(viewsIndex);
                }
                if (cursor.isNull(thumbUrlIndex)) {
                    video.thumbUrl = null;
                } else {
                    video.thumbUrl = cursor.getString(thumbUrlIndex);
                }
                if (cursor.isNull(metadataIndex)) {
                    video.metadata = null;
                } else {
                    video.metadata = cursor.getString(metadataIndex);
                }
                videos.add(video);
            }
            return videos;
        } finally {
            // Runs on every exit, including a missing column or a read failure, so the cursor is
            // closed and the query goes back to Room's pool.
            cursor.close();
            query.release();
        }
    }

    /**
     * Binds kindId to the first placeholder and videoId to the second. A null videoId is bound as
     * SQL NULL, and because "videoId = NULL" is never true the lookup then returns null. LIMIT 1
     * reads at most one row even when several rows share the pair.
     */
    @Override
    public final VideoEntity getByVideoId(int kindId, String videoId) {
        VideoEntity videoEntity;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM youtube_video WHERE kindId = ? AND videoId = ? LIMIT 1", 2);
        query.bindLong(1, kindId);
        if (videoId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, videoId);
        }
        RoomDatabase database = this.__db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int kindIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kindId");
            int videoIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int channelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
            int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int dateMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
            int isLiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLive");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int viewsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "views");
            int thumbUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
            int metadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metadata");
            // moveToFirst is false when nothing matches, and the method then returns null rather
            // than an empty entity; the copy inside is the same column-by-column mapping as
            // getAll.
            if (cursor.moveToFirst()) {
                VideoEntity video = new VideoEntity();
                video.id = cursor.getInt(idIndex);
                video.kindId = cursor.getInt(kindIdIndex);
                if (cursor.isNull(videoIdIndex)) {
                    video.videoId = null;
                } else {
                    video.videoId = cursor.getString(videoIdIndex);
                }
                if (cursor.isNull(titleIndex)) {
                    video.title = null;
                } else {
                    video.title = cursor.getString(titleIndex);
                }
                if (cursor.isNull(channelIndex)) {
                    video.channel = null;
                } else {
                    video.channel = cursor.getString(channelIndex);
                }
                if (cursor.isNull(channelIdIndex)) {
                    video.channelId = null;
                } else {
                    video.channelId = cursor.getString(channelIdIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    video.date = null;
                } else {
                    video.date = cursor.getString(dateIndex);
                }
                video.dateMillis = cursor.getLong(dateMillisIndex);
                video.isLive = cursor.getInt(isLiveIndex);
                if (cursor.isNull(durationIndex)) {
                    video.duration = null;
                } else {
                    video.duration = cursor.getString(durationIndex);
                }
                if (cursor.isNull(viewsIndex)) {
                    video.views = null;
                } else {
                    video.views = cursor.getString(viewsIndex);
                }
                if (cursor.isNull(thumbUrlIndex)) {
                    video.thumbUrl = null;
                } else {
                    video.thumbUrl = cursor.getString(thumbUrlIndex);
                }
                if (cursor.isNull(metadataIndex)) {
                    video.metadata = null;
                } else {
                    video.metadata = cursor.getString(metadataIndex);
                }
                videoEntity = video;
            } else {
                videoEntity = null;
            }
            return videoEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Builds and binds the query but does not run it, so no rows are read in this method; the
     * bound query and this DAO are passed to VideoKindFactory.
     */
    @Override
    public final VideoKindFactory getVideosByKind(int kindId) {
        // The LEFT JOIN keeps every youtube_video row whose kindId matches, whether or not a
        // mav_module row exists, and only youtube_video columns are selected, in ascending id
        // order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC", 1);
        query.bindLong(1, kindId);
        return new VideoKindFactory(this, query);
    }

    /**
     * Same SQL and binding as getVideosByKind, but the prepared query goes to VideoKindSource
     * instead; nothing is read here either.
     */
    @Override
    public final VideoKindSource getSourceByKind(int kindId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC", 1);
        query.bindLong(1, kindId);
        return new VideoKindSource(this, query);
    }

    @Override
    public final int countByVideoId(int kindId, String videoId) {
        // A null id matches no rows, for the same SQL NULL reason as getByVideoId, so the
        // result is 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM youtube_video WHERE kindId = ? AND videoId = ?", 2);
        query.bindLong(1, kindId);
        if (videoId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, videoId);
        }
        RoomDatabase database = this.__db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // COUNT(*) yields one row holding the count even when nothing matches, for example 0
            // or 2, so column 0 is read; the 0 fallback covers a cursor with no row.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Runs the deletion adapter over the whole list inside one transaction, so if it throws
     * partway none of the deletes persist; the returned count is what the adapter reports.
     */
    @Override
    public final int delete(ArrayList videos) {
        RoomDatabase database = this.__db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int deleted = this.__deletionAdapterOfVideoEntity.handleMultiple(videos);
            database.setTransactionSuccessful();
            return deleted;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void deleteById(int id) {
        RoomDatabase database = this.__db;
        database.assertNotSuspendingTransaction();
        // The field's compiled DELETE is reused across calls instead of being compiled each time.
        SharedSQLiteStatement deleteStatement = this.__preparedStmtOfDeleteById;
        // Parameter 1 is bound before the transaction starts. The outer finally hands the
        // statement back through release() even when the inner transaction block throws.
        SupportSQLiteStatement statement = deleteStatement.acquire();
        statement.bindLong(1, id);
        try {
            database.beginTransaction();
            try {
                // setTransactionSuccessful() is reached only if the delete statement does not
                // throw. endTransaction() runs either way.
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteStatement.release(statement);
        }
    }

    /**
     * The whole list is updated in one transaction, so a failure on any entity also rolls back the
     * updates already made to earlier ones.
     */
    @Override
    public final int updateAll(List<VideoEntity> videos) {
        RoomDatabase database = this.__db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the adapter's result. setTransactionSuccessful() is skipped if the adapter
            // throws.
            int updated = this.__updateAdapterOfVideoEntity.handleMultiple(videos);
            database.setTransactionSuccessful();
            return updated;
        } finally {
            database.endTransaction();
        }
    }
}
