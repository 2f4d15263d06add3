package fe;

import androidx.paging.DataSource;

import feed.reader.app.db.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The youtube_video rows. Channel and playlist lists page the same per-kind query; search results
 * are the rows of kind 0.
 */
public interface VideoDao {
    long[] insertAll(ArrayList<VideoEntity> videos);

    ArrayList<VideoEntity> getAll();

    VideoEntity getByVideoId(int kindId, String videoId);

    DataSource.Factory<Integer, VideoEntity> getVideosByKind(int kindId);

    default DataSource.Factory<Integer, VideoEntity> getVideos() {
        return getVideosByKind(0);
    }

    VideoKindSource getSourceByKind(int kindId);

    int countByVideoId(int kindId, String videoId);

    int delete(ArrayList<VideoEntity> videos);

    void deleteById(int id);

    int updateAll(List<VideoEntity> videos);
}
