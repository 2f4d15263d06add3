package entry.list;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import ge.Entry;

/** Rows for the entry screens' tests, written off the main thread as the app does. */
final class EntryTestData {
    static AppDatabase db() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getAppComponent().database;
    }

    static <T> T bg(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** A feed in the category with n entries "Post 1".."Post n" (newer as n grows); ids newest first. */
    static List<Integer> feedWithEntries(int feedId, int categoryId, int n, String url) throws Exception {
        return bg(() -> {
            db().getOpenHelper().getWritableDatabase().execSQL(
                    "INSERT OR REPLACE INTO feed (id, url, sourceType, categoryId) VALUES (?, ?, 0, ?)",
                    new Object[]{feedId, url, categoryId});
            List<Entry> entries = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                Entry e = new Entry();
                e.feedId = feedId;
                e.title = "Post " + i;
                e.link = "http://127.0.0.1/" + feedId + "/" + i;
                e.content = "<p>Body " + i + "</p>";
                e.pubDate = i * 1000L;
                entries.add(e);
            }
            db().entryDao().insertAll(entries);
            return db().entryDao().getIdsByFeed(feedId);
        });
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
