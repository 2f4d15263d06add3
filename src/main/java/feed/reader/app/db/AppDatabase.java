/*
 * Declares the Room database over seven tables: Room implements the abstract DAO getters, while
 * videoDao returns a hand-built VideoDaoImpl created once per database instance.
 */
package feed.reader.app.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import fe.VideoDao;
import fe.VideoDaoImpl;

import history.HistoryRecord;
import history.RecordDao;

/**
 * Version 1 with exportSchema false, so no schema file is written at build time.
 */
@Database(entities = {VideoEntity.class, KindRecord.class, FeedModule.class, CategoryModule.class,
        HistoryRecord.class, Feed.class, Entry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // volatile lets the double-checked lock below publish a fully built DAO to other threads.
    private volatile VideoDaoImpl videoDao;

    public abstract ModuleDao moduleDao();

    public abstract CategoryDao categoryDao();

    public abstract ItemDao itemDao();

    public abstract RecordDao recordDao();

    public abstract FeedDao feedDao();

    public abstract EntryDao entryDao();

    public abstract KindDao kindDao();

    // The first check skips locking once the DAO exists; the second, under the lock, keeps two
    // racing threads from both creating one.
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
