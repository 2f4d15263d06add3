/*
 * Tests the splash screen StartActivity in four cases. On first run it applies preference
 * defaults, waits about five seconds and opens MainActivity. On a later run with a negative remote
 * delay and an update announcement it opens NoneActivity. On first start it refreshes the YouTube
 * tab titles once, and resetAppData clears the rows and preferences it names. A MockWebServer
 * answers the YouTube API calls, reached through RemoteConfig, and WorkManager uses one
 * single-thread executor that tests also submit to, to wait for queued work.
 */
package feed.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.core.Prefs;

import config.RemoteConfig;

import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.NoneActivity;

import feed.reader.app.db.Entry;

import history.HistoryRecord;

import feed.reader.app.db.VideoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private final MockWebServer server = new MockWebServer();
    /**
     * The one thread behind WorkManager and the tests' database reads; tasks run in submission
     * order, which the tests rely on to wait for earlier work.
     */
    private final ExecutorService work = Executors.newSingleThreadExecutor();

    /** The splash refreshes the YouTube tabs' titles from the API, here a local server. */
    @Before
    public void localApi() throws Exception {
        // Every request gets the same body, one channel item and one playlist item, whatever path
        // or ids it asked for.
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"items\":[{\"id\":\"UCexampleChannel000000000\",\"kind\":\"youtube#channel\","
                        + "\"snippet\":{\"title\":\"Api Channel\"}},{\"id\":\"PLexamplePlaylist00000000\",\"kind\":\"youtube#playlist\","
                        + "\"snippet\":{\"title\":\"Api Playlist\"}}]}");
            }
        });
        RemoteConfig.getInstance().setValue("api_youtube_base_url", server.url("/yt/").toString());
        // Resets the cached client so the next call builds one on the new base URL.
        YoutubeRestClient.reset();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(work).build());
    }

    @After
    public void clear() throws Exception {
        server.shutdown();
        // Clears the remote values two of the tests set, so they don't carry into later tests
        // through the RemoteConfig instance.
        RemoteConfig.getInstance().setValue("app_splash_delay_seconds", "");
        RemoteConfig.getInstance().setValue("app_new_update_dialog_json", "");
    }

    /** Runs the main looper until the splash starts the next screen. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        // Each round advances the main looper by 20 ms and sleeps 10 ms for background threads.
        // Over at most 300 rounds that is about six seconds of looper time; null means nothing was
        // started in that time.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void firstRunAppliesDefaultsWaitsFiveSecondsAndOpensTheMainScreen() throws Exception {
        StartActivity splash = Robolectric.setupActivity(StartActivity.class);
        assertEquals(1500, prefs.getInt("items_storage_limit", 0));
        // Advancing 4900 ms, just short of five seconds, plus a short real sleep for background
        // work, must still leave nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(4900, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // nextScreen advances the looper further, and the first screen started must be
        // MainActivity.
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(prefs.getBoolean("is_splash_delay_first_run", true));
    }

    @Test
    public void laterRunClampsTheRemoteDelayAndAnAnnouncedUpdateBlocks() throws Exception {
        prefs.edit().putBoolean("is_splash_delay_first_run", false).commit();
        // Both remote values are set before the splash is built so it sees them, and the expected
        // next screen is NoneActivity rather than MainActivity.
        RemoteConfig.getInstance().setValue("app_splash_delay_seconds", "-2");
        RemoteConfig.getInstance().setValue("app_new_update_dialog_json", "{\"url\":\"https://example.com/app\"}");
        StartActivity splash = Robolectric.setupActivity(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NoneActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void firstStartRefreshesTheYoutubeTabTitlesOnce() throws Exception {
        Robolectric.setupActivity(StartActivity.class);
        // Waits at most 300 rounds of 10 ms for the preference flag that marks the kinds as
        // updated.
        for (int i = 0; i < 300 && !prefs.getBoolean("is_youtube_kinds_updated", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AppDatabase db = app.getAppComponent().database;
        // The kind table is read on the work executor, off the main thread, and the titles joined
        // in row order must be the two the local API returned.
        assertEquals("Api Channel,Api Playlist", CompletableFuture.supplyAsync(() -> db.kindDao().getAll().stream()
                .map(kind -> kind.title).collect(Collectors.joining(",")), work).get());
        Robolectric.setupActivity(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty task on the single work thread completes only after everything queued before
        // it, so the count below includes any request the second start queued; the total must stay
        // at two.
        work.submit(() -> { }).get();
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void resetAppDataClearsWhatItNames() throws Exception {
        AppComponent component = app.getAppComponent();
        AppDatabase db = component.database;
        // Seeds two videos under kinds 0 and 1, one entry with a known link and one history row,
        // all on the disk executor.
        CompletableFuture.runAsync(() -> {
            ArrayList<VideoEntity> videos = new ArrayList<>();
            for (int kind = 0; kind < 2; kind++) {
                VideoEntity video = new VideoEntity();
                video.kindId = kind;
                video.videoId = "v" + kind;
                videos.add(video);
            }
            db.videoDao().insertAll(videos);
            Entry entry = new Entry();
            entry.feedId = 1;
            entry.link = "https://example.com/a";
            db.entryDao().insertAll(Collections.singletonList(entry));
            db.recordDao().insert(new HistoryRecord());
        }, component.executors.diskIO).get();
        Prefs.setFeedListPosition(app, 1, 7);
        Prefs.setYoutubeNextPageTokenAt(app, "token", 1);
        prefs.edit().putBoolean("is_youtube_kinds_updated", true).commit();

        // resetAppData runs on the same diskIO executor as the seeding and the reads, and get
        // waits for it to finish.
        CompletableFuture.runAsync(() -> StartActivity.resetAppData(app), component.executors.diskIO).get();

        String rows = CompletableFuture.supplyAsync(() -> db.videoDao().getAll().size() + ","
                + db.entryDao().findIdByLink("https://example.com/a") + ","
                + db.query("SELECT * FROM history", null).getCount(), component.executors.diskIO).get();
        // One video remains, findIdByLink gives 0 for the removed entry, and the history table is
        // empty.
        assertEquals("1,0,0", rows);
        assertEquals(0, Prefs.getFeedListPosition(app, 1));
        assertEquals("", Prefs.getYoutubeNextPageTokenAt(app, 1));
        assertFalse(prefs.getBoolean("is_youtube_kinds_updated", true));
    }
}
