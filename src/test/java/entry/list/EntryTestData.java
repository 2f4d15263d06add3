/*
 * Helpers shared by the entry screen tests. They reach the application's database, run work on one
 * background thread and block for its result, seed a feed with entries, and read a query's first
 * column as one string. They also poll the main looper until a condition holds or time runs out.
 */
package entry.list;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.db.Entry;

/** Rows for the entry screens' tests, written off the main thread as the app does. */
final class EntryTestData {
    /**
     * A single thread runs every submitted call one at a time, in submission order.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    static AppDatabase db() {
        // The same database instance the screens use, taken from the application's component, so
        // seeded rows are visible to them.
        return ((MyApplication) RuntimeEnvironment.getApplication()).getAppComponent().database;
    }

    static <T> T bg(Callable<T> call) {
        try {
            // Blocks the caller until the call ends. Any failure, including the call's own
            // exception wrapped by the future, becomes an AssertionError that fails the test.
            return BACKGROUND.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void exec(String sql, Object... args) {
        // Writes straight through the open helper, bypassing the DAOs. Callers run it inside bg.
        db().getOpenHelper().getWritableDatabase().execSQL(sql, args);
    }

    /** The first column of a query's rows, joined. */
    static String column(String sql) {
        return bg(() -> {
            StringBuilder values = new StringBuilder();
            // Values are joined with no separator, so rows "1" and "0" give "10" and no rows give
            // an empty string.
            try (Cursor c = db().query(sql, null)) {
                while (c.moveToNext()) values.append(c.getString(0));
            }
            return values.toString();
        });
    }

    /** A feed in the category with n entries "Post 1".."Post n" (newer as n grows); ids newest first. */
    static List<Integer> feedWithEntries(int feedId, int categoryId, int n, String url) {
        return bg(() -> {
            // INSERT OR REPLACE lets a second call with the same feed id overwrite the feed row.
            exec("INSERT OR REPLACE INTO feed (id, url, sourceType, categoryId) VALUES (?, ?, 0, ?)", feedId, url, categoryId);
            List<Entry> entries = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                Entry e = new Entry();
                e.feedId = feedId;
                e.title = "Post " + i;
                e.link = "http://127.0.0.1/" + feedId + "/" + i;
                e.content = "<p>Body " + i + "</p>";
                // pubDate grows with i (1000, 2000, …), so "Post n" is the newest.
                e.pubDate = i * 1000L;
                entries.add(e);
            }
            db().entryDao().insertAll(entries);
            // The ids come in the DAO's order, which the tests index as newest first.
            return db().entryDao().getIdsByFeed(feedId);
        });
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 600 rounds of idling the main looper and sleeping 50 ms, about 30 seconds in all,
        // before the final assert decides.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
