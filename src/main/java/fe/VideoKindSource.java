/*
 * Pages one kind's youtube_video rows for the Paging library: VideoKindFactory creates a new
 * source over the kind's query after each invalidation, and for each page convertRows turns the
 * cursor's rows into VideoEntity objects.
 */
package fe;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import feed.reader.app.db.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/** Pages a kind's youtube_video rows; a change to youtube_video or mav_module invalidates it. */
public final class VideoKindSource extends LimitOffsetDataSource<VideoEntity> {
    public VideoKindSource(VideoDaoImpl dao, RoomSQLiteQuery query) {
        // false runs the count and page queries outside a transaction; true registers the table
        // observer at construction, so a change to either listed table invalidates the source from
        // the start.
        super(dao.__db, query, false, true, "youtube_video", "mav_module");
    }

    @Override
    protected List<VideoEntity> convertRows(Cursor cursor) {
        // Columns are looked up by name once per page, and getColumnIndexOrThrow throws when the
        // query lacks one, so the result must carry all 13 columns; c[k] holds the index of
        // names[k], so c[7] is dateMillis.
        String[] names = {"id", "kindId", "videoId", "title", "channel", "channelId", "date", "dateMillis", "isLive",
                "duration", "views", "thumbUrl", "metadata"};
        int[] c = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            c[i] = CursorUtil.getColumnIndexOrThrow(cursor, names[i]);
        }
        // getCount sizes the list for the whole page in one allocation.
        List<VideoEntity> rows = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            VideoEntity video = new VideoEntity();
            video.id = cursor.getInt(c[0]);
            video.kindId = cursor.getInt(c[1]);
            video.videoId = cursor.getString(c[2]);
            video.title = cursor.getString(c[3]);
            video.channel = cursor.getString(c[4]);
            video.channelId = cursor.getString(c[5]);
            video.date = cursor.getString(c[6]);
            video.dateMillis = cursor.getLong(c[7]);
            video.isLive = cursor.getInt(c[8]);
            video.duration = cursor.getString(c[9]);
            video.views = cursor.getString(c[10]);
            video.thumbUrl = cursor.getString(c[11]);
            video.metadata = cursor.getString(c[12]);
            rows.add(video);
        }
        return rows;
    }
}
