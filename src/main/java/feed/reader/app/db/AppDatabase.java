package feed.reader.app.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import fe.VideoDao;
import fe.VideoDaoImpl;

import he.KindRecord;

import ie.VideoEntity;

@Database(entities = {VideoEntity.class, KindRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private volatile VideoDaoImpl videoDao;

    public VideoDao videoDao() {
        if (videoDao == null) {
            synchronized (this) {
                if (videoDao == null) {
                    videoDao = new VideoDaoImpl(this);
                }
            }
        }
        return videoDao;
    }
}
