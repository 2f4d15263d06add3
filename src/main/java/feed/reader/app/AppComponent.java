/*
 * Holds the app's shared database and executors: the constructor builds the Room database named
 * app_database.db with SeedCallback attached, and the two methods run DAO queries on the calling
 * thread.
 */
package feed.reader.app;

import android.content.Context;

import androidx.room.Room;

import app.core.AppExecutors;

import feed.reader.app.db.AppDatabase;
import feed.reader.app.db.SeedCallback;

import feed.reader.app.db.CategoryModule;

import java.util.List;

/** The app's shared objects. */
public class AppComponent {
    public final AppDatabase database;
    public final AppExecutors executors = new AppExecutors();

    public AppComponent(Context context) {
        // No main-thread queries are allowed on this builder, so Room throws when getCategories or
        // removeEntries runs on the main thread.
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database.db")
                .addCallback(new SeedCallback(context)).build();
    }

    /**
     * Categories come back ordered by position.
     */
    public List<CategoryModule> getCategories() {
        return database.categoryDao().getAll();
    }

    /** Deletes the entries with these ids. */
    public void removeEntries(List<Integer> ids) {
        database.entryDao().deleteByIds(ids);
    }
}
