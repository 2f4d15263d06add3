package fe;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import feed.reader.app.db.AppDatabase;

import ie.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps youtube_video rows to VideoEntity. Every adapter and prepared statement is built from the
 * same database passed to the constructor.
 */
public final class VideoDaoImpl implements VideoDao {
    public final RoomDatabase __db;
    public final VideoInserter __insertionAdapterOfVideoEntity;
    public final VideoUpdater __updateAdapterOfVideoEntity;
    public final VideoRemover __deletionAdapterOfVideoEntity;
    public final VideoIdRemover __preparedStmtOfDeleteById;

    public VideoDaoImpl(AppDatabase appDatabase) {
        this.__db = appDatabase;
        this.__insertionAdapterOfVideoEntity = new VideoInserter(appDatabase);
        this.__updateAdapterOfVideoEntity = new VideoUpdater(appDatabase);
        this.__deletionAdapterOfVideoEntity = new VideoRemover(appDatabase);
        this.__preparedStmtOfDeleteById = new VideoIdRemover(appDatabase);
    }

    @Override
    public final long[] insertAll(ArrayList arrayList) {
        RoomDatabase roomExecutors = this.__db;
        roomExecutors.assertNotSuspendingTransaction();
        roomExecutors.beginTransaction();
        try {
            long[] g = this.__insertionAdapterOfVideoEntity.insertAndReturnIdsArray(arrayList);
            roomExecutors.setTransactionSuccessful();
            return g;
        } finally {
            roomExecutors.endTransaction();
        }
    }

    @Override
    public final ArrayList getAll() {
        int i;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM youtube_video", 0);
        RoomDatabase roomExecutors = this.__db;
        roomExecutors.assertNotSuspendingTransaction();
        // Nothing after this point may skip the finally, or the cursor stays open and the query is
        // not released.
        Cursor cursor = DBUtil.query(roomExecutors, query, false, null);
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
            // The list is sized to the row count. An empty table gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                VideoEntity obj = new VideoEntity();
                obj.id = cursor.getInt(idIndex);
                obj.kindId = cursor.getInt(kindIdIndex);
                // Text columns are checked with isNull and kept as null. Numeric columns are read
                // directly without a null check.
                if (cursor.isNull(videoIdIndex)) {
                    i = idIndex;
                    obj.videoId = null;
                } else {
                    i = idIndex;
                    obj.videoId = cursor.getString(videoIdIndex);
                }
                if (cursor.isNull(titleIndex)) {
                    obj.title = null;
                } else {
                    obj.title = cursor.getString(titleIndex);
                }
                if (cursor.isNull(channelIndex)) {
                    obj.channel = null;
                } else {
                    obj.channel = cursor.getString(channelIndex);
                }
                if (cursor.isNull(channelIdIndex)) {
                    obj.channelId = null;
                } else {
                    obj.channelId = cursor.getString(channelIdIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    obj.date = null;
                } else {
                    obj.date = cursor.getString(dateIndex);
                }
                obj.dateMillis = cursor.getLong(dateMillisIndex);
                obj.isLive = cursor.getInt(isLiveIndex);
                if (cursor.isNull(durationIndex)) {
                    obj.duration = null;
                } else {
                    obj.duration = cursor.getString(durationIndex);
                }
                if (cursor.isNull(viewsIndex)) {
                    obj.views = null;
                } else {
                    obj.views = cursor.getString(viewsIndex);
                }
                if (cursor.isNull(thumbUrlIndex)) {
                    obj.thumbUrl = null;
                } else {
                    obj.thumbUrl = cursor.getString(thumbUrlIndex);
                }
                if (cursor.isNull(metadataIndex)) {
                    obj.metadata = null;
                } else {
                    obj.metadata = cursor.getString(metadataIndex);
                }
                arrayList.add(obj);
                idIndex = i;
            }
            return arrayList;
        } finally {
            cursor.close();
            // Runs after close(), so the query is released even when mapping a row throws.
            query.release();
        }
    }

    @Override
    public final VideoEntity getByVideoId(int i, String str) {
        VideoEntity videoEntity;
        // LIMIT 1 means only the first matching row is mapped, and null is returned when none
        // matches.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM youtube_video WHERE kindId = ? AND videoId = ? LIMIT 1", 2);
        query.bindLong(1, i);
        // A null id binds SQL NULL. Since "videoId = NULL" is never true in SQL, this lookup then
        // always returns null.
        if (str == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, str);
        }
        RoomDatabase roomExecutors = this.__db;
        roomExecutors.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(roomExecutors, query, false, null);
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
            if (cursor.moveToFirst()) {
                VideoEntity obj = new VideoEntity();
                obj.id = cursor.getInt(idIndex);
                obj.kindId = cursor.getInt(kindIdIndex);
                if (cursor.isNull(videoIdIndex)) {
                    obj.videoId = null;
                } else {
                    obj.videoId = cursor.getString(videoIdIndex);
                }
                if (cursor.isNull(titleIndex)) {
                    obj.title = null;
                } else {
                    obj.title = cursor.getString(titleIndex);
                }
                if (cursor.isNull(channelIndex)) {
                    obj.channel = null;
                } else {
                    obj.channel = cursor.getString(channelIndex);
                }
                if (cursor.isNull(channelIdIndex)) {
                    obj.channelId = null;
                } else {
                    obj.channelId = cursor.getString(channelIdIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    obj.date = null;
                } else {
                    obj.date = cursor.getString(dateIndex);
                }
                obj.dateMillis = cursor.getLong(dateMillisIndex);
                obj.isLive = cursor.getInt(isLiveIndex);
                if (cursor.isNull(durationIndex)) {
                    obj.duration = null;
                } else {
                    obj.duration = cursor.getString(durationIndex);
                }
                if (cursor.isNull(viewsIndex)) {
                    obj.views = null;
                } else {
                    obj.views = cursor.getString(viewsIndex);
                }
                if (cursor.isNull(thumbUrlIndex)) {
                    obj.thumbUrl = null;
                } else {
                    obj.thumbUrl = cursor.getString(thumbUrlIndex);
                }
                if (cursor.isNull(metadataIndex)) {
                    obj.metadata = null;
                } else {
                    obj.metadata = cursor.getString(metadataIndex);
                }
                videoEntity = obj;
            } else {
                videoEntity = null;
            }
            return videoEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final VideoKindFactory getVideosByKind(int i) {
        // The query is only built and bound here. Running it and releasing it is left to the
        // returned factory.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC", 1);
        query.bindLong(1, i);
        // This uses the same SQL as getSourceByKind, so change both together. LEFT JOIN keeps
        // videos that have no mav_module row, and ORDER BY id gives a stable order.
        return new VideoKindFactory(this, query);
    }

    @Override
    public final VideoKindSource getSourceByKind(int i) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC", 1);
        query.bindLong(1, i);
        return new VideoKindSource(this, query);
    }

    @Override
    public final int countByVideoId(int i, String str) {
        // A null id matches no rows, for the same SQL NULL reason as getByKindAndVideoId, so the
        // result is 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM youtube_video WHERE kindId = ? AND videoId = ?", 2);
        query.bindLong(1, i);
        if (str == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, str);
        }
        RoomDatabase roomExecutors = this.__db;
        roomExecutors.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(roomExecutors, query, false, null);
        try {
            // COUNT(*) yields one row even when nothing matches. The 0 fallback covers a cursor
            // with no row.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final int delete(ArrayList arrayList) {
        RoomDatabase roomExecutors = this.__db;
        roomExecutors.assertNotSuspendingTransaction();
        roomExecutors.beginTransaction();
        try {
            int i = this.__deletionAdapterOfVideoEntity.handleMultiple(arrayList);
            roomExecutors.setTransactionSuccessful();
            return i;
        } finally {
            roomExecutors.endTransaction();
        }
    }

    @Override
    public final void deleteById(int i) {
        RoomDatabase roomExecutors = this.__db;
        roomExecutors.assertNotSuspendingTransaction();
        SharedSQLiteStatement databaseDeleteTransaction = this.__preparedStmtOfDeleteById;
        // Parameter 1 is bound before the transaction starts. The outer finally hands the
        // statement back through c() even when the inner transaction block throws.
        SupportSQLiteStatement databaseStatement = databaseDeleteTransaction.acquire();
        databaseStatement.bindLong(1, i);
        try {
            roomExecutors.beginTransaction();
            try {
                // o() is reached only if the delete statement does not throw. k() runs either way.
                databaseStatement.executeUpdateDelete();
                roomExecutors.setTransactionSuccessful();
            } finally {
                roomExecutors.endTransaction();
            }
        } finally {
            databaseDeleteTransaction.release(databaseStatement);
        }
    }

    @Override
    public final int updateAll(List<VideoEntity> list) {
        RoomDatabase roomExecutors = this.__db;
        roomExecutors.assertNotSuspendingTransaction();
        roomExecutors.beginTransaction();
        try {
            // Returns the adapter's result. o() is skipped if the adapter throws.
            int i = this.__updateAdapterOfVideoEntity.handleMultiple(list);
            roomExecutors.setTransactionSuccessful();
            return i;
        } finally {
            roomExecutors.endTransaction();
        }
    }
}
