/*
 * Tests FeedPeriodicSyncWorker against a MockWebServer serving an RSS, an Atom and a JSON feed. It
 * checks the parsed entries and their fields, the new-posts notification, a second run that
 * updates entries while keeping read state, and trimming to the storage limit. It also checks
 * per-host feed options, a retry that succeeds with another user agent, duplicate skipping, and
 * when notifications show. Feeds are rows inserted straight into the feed table with the server's
 * URLs, the worker runs on one disk thread, and entries are read back in getAllIds order, which
 * these tests treat as newest publication date first.
 */
package feed.reader.app.service.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.testing.TestListenableWorkerBuilder;
import config.RemoteConfig;

import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.db.Entry;
import state.AppFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FeedSyncTest {
    /**
     * One RSS item whose title and content suffix String.format fills in; the suffix can carry an
     * img tag, which the first test expects as the entry's thumbnail, and its second category is
     * expected as tag2.
     */
    private static final String R1 = "<item><title>%s</title><link>http://x/r1</link><guid>g1</guid><pubDate>Tue, 02 Jan 2024 03:04:05 GMT</pubDate>"
            + "<description>&lt;p&gt;Sum 1&lt;/p&gt;</description><content:encoded><![CDATA[<p>Body%s</p>]]></content:encoded>"
            + "<category>A</category><category>B</category></item>";
    /**
     * A second RSS item, dated a day after R1, with its image given by a media:thumbnail element.
     */
    private static final String R2 = "<item><title>R2</title><link>http://x/r2</link><pubDate>Wed, 03 Jan 2024 03:04:05 GMT</pubDate>"
            + "<description>Two</description><media:thumbnail url=\"http://x/t2.png\"/></item>";
    private static final String RSS = "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" "
            + "xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>R</title>%s</channel></rss>";
    private static final String ATOM = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><id>a1</id><title>A1</title>"
            + "<link rel=\"alternate\" href=\"http://x/a1\"/><updated>2024-01-04T00:00:00Z</updated><summary>S</summary>"
            + "<content type=\"html\">&lt;b&gt;C&lt;/b&gt;</content><category term=\"T\"/></entry></feed>";
    /**
     * A script tag holding stream data, its quotes escaped so it can sit inside a JSON string
     * value.
     */
    private static final String STREAM = "<script type=\\\"application/json\\\" class=\\\"stream-data\\\">%s</script>";
    /**
     * Two JSON feed items, each carrying stream data: j1's supplies the live title and thumbnail
     * the test expects, and j2's marks it deleted. Only j1 is stored, so the three feeds give 2 +
     * 1 + 1 = 4 entries.
     */
    private static final String JSON = "{\"items\":[{\"id\":\"j1\",\"url\":\"http://x/j1\",\"title\":\"J1\",\"content_html\":\"<p>x</p>"
            + String.format(STREAM, "{\\\"title\\\":\\\"J1 live\\\",\\\"thumbnail\\\":\\\"http://x/s.png\\\"}")
            + "\",\"date_published\":\"2024-01-05T00:00:00Z\"},{\"id\":\"j2\",\"url\":\"http://x/j2\",\"title\":\"J2\",\"content_html\":\""
            + String.format(STREAM, "{\\\"is_deleted\\\":true}") + "\",\"date_published\":\"2024-01-06T00:00:00Z\"}]}";

    /**
     * Response bodies keyed by request path; tests replace an entry to change what the next sync
     * sees.
     */
    private final Map<String, String> bodies = new HashMap<>();
    /**
     * The User-Agent of each request, in arrival order.
     */
    private final List<String> agents = new ArrayList<>();
    /**
     * A single thread for all database work and worker runs, keeping them off the main thread and
     * in order.
     */
    private final ExecutorService disk = Executors.newSingleThreadExecutor();
    private MockWebServer server;
    private MyApplication app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                String agent = request.getHeader("User-Agent");
                agents.add(agent);
                String body = bodies.get(request.getPath());
                // A path with no body gets 500, and so does /flaky when the User-Agent starts with
                // okhttp; a retry on /flaky with another agent gets the body.
                boolean fail = body == null || request.getPath().startsWith("/flaky") && agent.startsWith("okhttp");
                return fail ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        bodies.put("/rss", String.format(RSS, String.format(R1, "R1", " <img src=\"http://x/i1.png\">") + R2));
        bodies.put("/atom", ATOM);
        bodies.put("/json", JSON);
        app = ApplicationProvider.getApplicationContext();
        db = app.getAppComponent().database;
        // Each test starts with empty feed and entry tables.
        io(() -> {
            sql("DELETE FROM feed");
            sql("DELETE FROM entry");
            return null;
        });
        AppFlags.pushEnabled = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Clears the feed options so one test's per-host settings don't reach the next.
        RemoteConfig.getInstance().setValue("feed_options_json", "");
    }

    /**
     * Runs the task on the disk thread and waits for it; a failure comes back wrapped in an
     * ExecutionException.
     */
    private <T> T io(Callable<T> task) throws Exception {
        return disk.submit(task).get();
    }

    private void sql(String sql, Object... args) {
        db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
    }

    /**
     * type goes into sourceType: the tests use 0 for the RSS and Atom feeds and 1 for the JSON
     * feed, and the feed's title becomes F followed by the id.
     */
    private void feed(int id, String path, int type) throws Exception {
        io(() -> {
            sql("INSERT INTO feed (id, title, url, sourceType, categoryId) VALUES (?, ?, ?, ?, 0)", id, "F" + id, server.url(path).toString(), type);
            return null;
        });
    }

    private FeedPeriodicSyncWorker worker(boolean fromPush) {
        return TestListenableWorkerBuilder.from(app, FeedPeriodicSyncWorker.class)
                .setInputData(new Data.Builder().putBoolean("is_from_onesignal", fromPush).build()).build();
    }

    /**
     * Runs one sync with the push flag off, then loads every entry by id on the same thread.
     */
    private List<Entry> sync() throws Exception {
        return io(() -> {
            worker(false).doWork();
            List<Entry> all = new ArrayList<>();
            for (int id : db.entryDao().getAllIds())
                all.add(db.entryDao().getByIds(List.of((long) id)).get(0));
            return all;
        });
    }

    private Notification notification() {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Id 1 is where the tests look for the new-posts notification, and null means none was
        // posted.
        return manager.getNotification(1);
    }

    @Test
    public void syncStoresTheFeedsEntriesAndNotifies() throws Exception {
        feed(1, "/rss", 0);
        feed(2, "/atom", 0);
        feed(3, "/json", 1);
        List<Entry> entries = sync();
        assertEquals(4, entries.size());
        // Newest first: j1, then a1, r2 and r1, by their publication dates.
        Entry j1 = entries.get(0), a1 = entries.get(1), r2 = entries.get(2), r1 = entries.get(3);
        assertEquals("J1 live", j1.title);
        assertEquals("http://x/s.png", j1.thumbnail);
        assertEquals("http://x/a1", a1.link);
        assertEquals("<b>C</b>", a1.content);
        assertEquals("T", a1.tag1);
        assertEquals("http://x/t2.png", r2.thumbnail);
        // R1's thumbnail comes from the img tag inside its content, and its summary from the
        // description with the markup removed.
        assertEquals("http://x/i1.png", r1.thumbnail);
        assertEquals("Sum 1", r1.summary);
        assertEquals("F1", r1.feedTitle);
        assertEquals("B", r1.tag2);
        Notification n = notification();
        assertEquals("4 new posts", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(4, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
    }

    @Test
    public void secondRunUpdatesKeepingReadStateAndTrimsToTheLimit() throws Exception {
        feed(1, "/rss", 0);
        feed(2, "/atom", 0);
        // With only RSS and Atom the order is a1, r2, r1, so index 2 is R1, which is marked read
        // before the feed changes R1's title.
        int id = sync().get(2).id;
        io(() -> {
            sql("UPDATE entry SET readStatus = 1 WHERE id = ?", id);
            return null;
        });
        bodies.put("/rss", String.format(RSS, String.format(R1, "R1 new", "") + R2));
        List<Entry> entries = sync();
        assertEquals(3, entries.size());
        Entry r1 = entries.get(2);
        // The second run updates the same row rather than adding one: the id and readStatus are
        // kept and the new title is taken.
        assertEquals(id, r1.id);
        assertEquals("R1 new", r1.title);
        assertEquals(1, r1.readStatus);
        // A limit of 2 on three entries drops the oldest, R1, which leaves A1 first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("items_storage_limit", 2).commit();
        entries = sync();
        assertEquals(2, entries.size());
        assertEquals("A1", entries.get(0).title);
    }

    @Test
    public void enabledFeedOptionsStorePostsForTheBrowserOnAThreadThatEnds() throws Exception {
        // The options are keyed by the server's host name, so they apply to every feed served
        // here.
        RemoteConfig.getInstance().setValue("feed_options_json",
                "{\"" + server.getHostName() + "\":{\"is_enabled\":true,\"open_in_browser\":true}}");
        feed(1, "/rss", 0);
        // The snapshot is taken after setUp, so the disk executor's pool thread is already in it
        // and is not counted as left over.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        sync();
        boolean left = true;
        // Waits at most 250 × 20 ms, five seconds, for every new thread with the default pool-
        // name prefix to end; left stays true if any survives.
        for (int i = 0; i < 250 && (left = Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> !before.contains(t) && t.getName().startsWith("pool-"))); i++)
            Thread.sleep(20);
        assertTrue("a sync thread is left running", !left);
        try (Cursor c = io(() -> db.query("SELECT COUNT(*), SUM(openInBrowser) FROM entry", null))) {
            c.moveToFirst();
            // Both RSS items are stored, and both have openInBrowser set.
            assertEquals("2 2", c.getInt(0) + " " + c.getInt(1));
        }
    }

    @Test
    public void failedResponseUsesTheFallbackAndDuplicatesAreSkipped() throws Exception {
        bodies.put("/flaky", String.format(RSS, String.format(R1, "R1", "") + R2));
        feed(1, "/flaky", 0);
        io(() -> {
            // A stored entry with R2's title and publication time but another link; the sync keeps
            // this row and adds only R1.
            sql("INSERT INTO entry (feedId, title, link, pubDate, serverStatus, readStatus, favorite, readLater, openInBrowser) "
                    + "VALUES (1, 'R2', 'http://other', 1704251045000, 0, 0, 0, 0, 0)");
            return null;
        });
        List<Entry> entries = sync();
        assertEquals(2, entries.size());
        assertEquals("http://other", entries.get(0).link);
        assertEquals("http://x/r1", entries.get(1).link);
        // Two requests were made: the first, with OkHttp's default agent, got 500, and the
        // fallback used a different agent.
        assertTrue(agents.size() == 2 && !agents.get(1).startsWith("okhttp"));
        Notification n = notification();
        assertEquals("R1", n.extras.getString(Notification.EXTRA_TITLE));
        // Only R1 was new, so the notification names it and uses the singular form.
        assertEquals("1 new post", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationsFollowPushAndPreferences() {
        List<Entry> entries = new ArrayList<>();
        // Ten entries that carry only titles, enough that the notification adds a summary of the
        // rest.
        for (int i = 0; i < 10; i++) {
            Entry entry = new Entry();
            entry.title = "T" + i;
            entries.add(entry);
        }
        AppFlags.pushEnabled = true;
        // With push enabled, a run not started from push posts nothing, while one started from
        // push does.
        worker(false).notifyNewEntries(entries, false);
        assertNull(notification());
        worker(true).notifyNewEntries(entries, true);
        assertEquals("+3 more", notification().extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll above removes the earlier notification, so the null check that follows
        // reflects only the disabled new_feed_entry_notifications preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("new_feed_entry_notifications", false).commit();
        worker(true).notifyNewEntries(entries, true);
        assertNull(notification());
    }
}
