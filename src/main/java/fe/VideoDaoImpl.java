package fe;

import android.database.Cursor;

import d2.q_2;

import feed.reader.app.db.AppDatabase;

import g2.a_2;
import g2.b_2;

import ie.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps youtube_video rows to VideoEntity. Every adapter and prepared statement is built from the
 * same database passed to the constructor.
 */
public final class VideoDaoImpl implements VideoDao {
    public final d2.m_2 __db;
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
    public final long[] insert(ArrayList arrayList) {
        d2.m_2 roomExecutors = this.__db;
        roomExecutors.b();
        roomExecutors.c();
        try {
            long[] g = this.__insertionAdapterOfVideoEntity.g(arrayList);
            roomExecutors.o();
            return g;
        } finally {
            roomExecutors.k();
        }
    }

    @Override
    public final ArrayList getAll() {
        int i;
        d2.o_2 query = d2.o_2.c(0, "SELECT * FROM youtube_video");
        d2.m_2 roomExecutors = this.__db;
        roomExecutors.b();
        // Nothing after this point may skip the finally, or the cursor stays open and the query is
        // not released.
        Cursor cursor = b_2.b(roomExecutors, query, false);
        try {
            int idIndex = a_2.b(cursor, "id");
            int kindIdIndex = a_2.b(cursor, "kindId");
            int videoIdIndex = a_2.b(cursor, "videoId");
            int titleIndex = a_2.b(cursor, "title");
            int channelIndex = a_2.b(cursor, "channel");
            int channelIdIndex = a_2.b(cursor, "channelId");
            int dateIndex = a_2.b(cursor, "date");
            int dateMillisIndex = a_2.b(cursor, "dateMillis");
            int isLiveIndex = a_2.b(cursor, "isLive");
            int durationIndex = a_2.b(cursor, "duration");
            int viewsIndex = a_2.b(cursor, "views");
            int thumbUrlIndex = a_2.b(cursor, "thumbUrl");
            int metadataIndex = a_2.b(cursor, "metadata");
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
            query.h();
        }
    }

    @Override
    public final VideoEntity getByKindAndVideoId(int i, String str) {
        VideoEntity videoEntity;
        // LIMIT 1 means only the first matching row is mapped, and null is returned when none
        // matches.
        d2.o_2 query = d2.o_2.c(2, "SELECT * FROM youtube_video WHERE kindId = ? AND videoId = ? LIMIT 1");
        query.G(1, i);
        // A null id binds SQL NULL. Since "videoId = NULL" is never true in SQL, this lookup then
        // always returns null.
        if (str == null) {
            query.e0(2);
        } else {
            query.o(2, str);
        }
        d2.m_2 roomExecutors = this.__db;
        roomExecutors.b();
        Cursor cursor = b_2.b(roomExecutors, query, false);
        try {
            int idIndex = a_2.b(cursor, "id");
            int kindIdIndex = a_2.b(cursor, "kindId");
            int videoIdIndex = a_2.b(cursor, "videoId");
            int titleIndex = a_2.b(cursor, "title");
            int channelIndex = a_2.b(cursor, "channel");
            int channelIdIndex = a_2.b(cursor, "channelId");
            int dateIndex = a_2.b(cursor, "date");
            int dateMillisIndex = a_2.b(cursor, "dateMillis");
            int isLiveIndex = a_2.b(cursor, "isLive");
            int durationIndex = a_2.b(cursor, "duration");
            int viewsIndex = a_2.b(cursor, "views");
            int thumbUrlIndex = a_2.b(cursor, "thumbUrl");
            int metadataIndex = a_2.b(cursor, "metadata");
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
            query.h();
        }
    }

    @Override
    public final VideoKindFactory getFactoryByKind(int i) {
        // The query is only built and bound here. Running it and releasing it is left to the
        // returned factory.
        d2.o_2 query = d2.o_2.c(1, "SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC");
        query.G(1, i);
        // This uses the same SQL as getSourceByKind, so change both together. LEFT JOIN keeps
        // videos that have no mav_module row, and ORDER BY id gives a stable order.
        return new VideoKindFactory(this, query);
    }

    @Override
    public final VideoKindSource getSourceByKind(int i) {
        d2.o_2 query = d2.o_2.c(1, "SELECT youtube_video.* FROM youtube_video LEFT JOIN mav_module ON (youtube_video.kindId = mav_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC");
        query.G(1, i);
        return new VideoKindSource(this, query);
    }

    @Override
    public final int countByKindAndVideoId(int i, String str) {
        // A null id matches no rows, for the same SQL NULL reason as getByKindAndVideoId, so the
        // result is 0.
        d2.o_2 query = d2.o_2.c(2, "SELECT COUNT(*) FROM youtube_video WHERE kindId = ? AND videoId = ?");
        query.G(1, i);
        if (str == null) {
            query.e0(2);
        } else {
            query.o(2, str);
        }
        d2.m_2 roomExecutors = this.__db;
        roomExecutors.b();
        Cursor cursor = b_2.b(roomExecutors, query, false);
        try {
            // COUNT(*) yields one row even when nothing matches. The 0 fallback covers a cursor
            // with no row.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
            query.h();
        }
    }

    @Override
    public final int delete(ArrayList arrayList) {
        d2.m_2 roomExecutors = this.__db;
        roomExecutors.b();
        roomExecutors.c();
        try {
            int i = this.__deletionAdapterOfVideoEntity.e(arrayList);
            roomExecutors.o();
            return i;
        } finally {
            roomExecutors.k();
        }
    }

    @Override
    public final void deleteById(int i) {
        d2.m_2 roomExecutors = this.__db;
        roomExecutors.b();
        q_2 databaseDeleteTransaction = this.__preparedStmtOfDeleteById;
        // Parameter 1 is bound before the transaction starts. The outer finally hands the
        // statement back through c() even when the inner transaction block throws.
        i2.f_2 databaseStatement = databaseDeleteTransaction.a();
        databaseStatement.G(1, i);
        try {
            roomExecutors.c();
            try {
                // o() is reached only if the delete statement does not throw. k() runs either way.
                databaseStatement.q();
                roomExecutors.o();
            } finally {
                roomExecutors.k();
            }
        } finally {
            databaseDeleteTransaction.c(databaseStatement);
        }
    }

    @Override
    public final int update(List<VideoEntity> list) {
        d2.m_2 roomExecutors = this.__db;
        roomExecutors.b();
        roomExecutors.c();
        try {
            // Returns the adapter's result. o() is skipped if the adapter throws.
            int i = this.__updateAdapterOfVideoEntity.e(list);
            roomExecutors.o();
            return i;
        } finally {
            roomExecutors.k();
        }
    }
}
