package fe;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

import feed.reader.app.db.VideoEntity;

/** Makes a new VideoKindSource over the kind's query each time the list is invalidated. */
public final class VideoKindFactory extends DataSource.Factory<Integer, VideoEntity> {
    private final VideoDaoImpl dao;
    private final RoomSQLiteQuery query;

    public VideoKindFactory(VideoDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public DataSource<Integer, VideoEntity> create() {
        return new VideoKindSource(dao, query);
    }
}
