/*
 * Exercises the entry list fragment inside a plain AppCompatActivity. It covers the one-time feed
 * refresh on first load, which runs as WorkManager work against a MockWebServer feed. It covers
 * the swipe spinner on short syncs, and which screen a click opens (single detail, pager or
 * browser) along with the history and read-status writes. It also covers opening held arguments
 * after an interstitial closes, and resetting stored list positions when the pager returns. setUp
 * resets the view-model factory, installs a test WorkManager, queues two RSS replies, stores three
 * entries and marks feed 1 as refreshed, so only tests that clear that flag trigger the first-load
 * refresh.
 */
package entry.list;

import static entry.list.EntryTestData.bg;
import static entry.list.EntryTestData.column;
import static entry.list.EntryTestData.db;
import static entry.list.EntryTestData.exec;
import static entry.list.EntryTestData.feedWithEntries;
import static entry.list.EntryTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.app.camerounactulites.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import app.core.Prefs;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class EntryListFragmentTest {
    /**
     * works() filters work by this tag, and the tests expect the feed refresh work to carry it.
     */
    private static final String TAG = "tag_feed_refresh_work1";
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private List<Integer> ids;

    @Before
    public void setUp() throws Exception {
        // The view-model factory keeps the first test's application; each test has its own.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // Writing null to the static field makes the next factory lookup build a new instance
        // bound to the current test's application.
        factory.set(null, null);
        // A real single-thread executor, kept by PRESERVE_EXECUTORS, runs refresh work on a
        // background thread instead of inline, so tests poll with waitFor until it finishes.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        // The feed server has a fourth post, newer than the three stored ones.
        String rss = "<rss version=\"2.0\"><channel><title>Feed</title><item><title>Post 4</title>"
                + "<link>http://127.0.0.1/1/4</link><pubDate>Thu, 04 Jan 2024 00:00:00 GMT</pubDate></item></channel></rss>";
        // Two identical replies are queued: one for the first-load refresh and one for the later
        // pull, matching the request count of 2 awaited in the first test.
        for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setBody(rss));
        // Feed 1 sits in category 7 with three entries, and its URL points at the mock server, so
        // a refresh fetches the RSS above.
        ids = feedWithEntries(1, 7, 3, server.url("/feed").toString());
        // Only the tests that say so let the first load refresh the feed.
        Prefs.setFeedRefreshed(context, 1, true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds arguments from the given key ("feed_id" or "cat_id"), id and position, then attaches
     * the fragment to a fresh host. It returns once the adapter holds at least the three stored
     * entries.
     */
    private EntryListFragment show(String key, int id, int position) {
        Bundle args = new Bundle();
        args.putInt(key, id);
        args.putInt("position", position);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup() so the activity is created with it.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        EntryListFragment fragment = new EntryListFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views exist before polling starts.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.adapter.getItemCount() >= 3);
        return fragment;
    }

    private List<WorkInfo> works() {
        // The blocking get on the WorkManager future runs on the helper's background thread, not
        // the main thread.
        return bg(() -> WorkManager.getInstance(context).getWorkInfosByTag(TAG).get());
    }

    private static Intent started(EntryListFragment fragment) {
        // The shadow queues every intent the activity starts, and this pops the oldest one not yet
        // taken.
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void theFirstLoadRefreshesOnceAndAPullAddsTheServersNewEntry() {
        // Clearing the flag makes this show() perform the first-load refresh.
        Prefs.setFeedRefreshed(context, 1, false);
        EntryListFragment fragment = show("feed_id", 1, 0);
        // Post 4's pubDate in 2024 is far newer than Post 3's 3000 ms, so once the fetched entry
        // lands it sorts first and the count reaches 4.
        waitFor(() -> Prefs.isFeedRefreshed(context, 1) && !fragment.swipeRefresh.isRefreshing()
                && fragment.adapter.getItemCount() == 4);
        assertEquals("Post 4", fragment.getEntryAt(0).title);
        assertEquals("Post 3", fragment.getEntryAt(1).title);
        // The flag is now set, so a second list for the same feed makes no request and the count
        // stays 1.
        EntryListFragment again = show("feed_id", 1, 0);
        assertEquals(1, server.getRequestCount());
        // An explicit pull ignores the flag, consumes the second queued reply and leaves one
        // finished work item.
        again.onRefresh();
        waitFor(() -> server.getRequestCount() == 2 && works().get(0).getState().isFinished());
    }

    @Test
    public void aSyncEndingWithin150MsLeavesTheSpinnerOff() {
        EntryListFragment fragment = show("feed_id", 1, 0);
        // The observer is fed states directly: RUNNING, then FAILED at once. After two seconds of
        // main-looper time, the spinner must still be off.
        FeedRefreshObserver observer = new FeedRefreshObserver(fragment, 1);
        observer.onChanged(List.of(new WorkInfo(UUID.randomUUID(), WorkInfo.State.RUNNING, Set.of(TAG))));
        observer.onChanged(List.of(new WorkInfo(UUID.randomUUID(), WorkInfo.State.FAILED, Set.of(TAG))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(fragment.swipeRefresh.isRefreshing());
    }

    @Test
    public void positionTwoNeverRefreshesAndOpensTheSingleDetail() {
        // The refresh flag is cleared, yet at position 2 the swipe is disabled and onRefresh
        // enqueues no work.
        Prefs.setFeedRefreshed(context, 1, false);
        EntryListFragment fragment = show("feed_id", 1, 2);
        assertFalse(fragment.swipeRefresh.isEnabled());
        fragment.onRefresh();
        assertEquals(0, works().size());
        // At position 2 a click opens the single-entry activity rather than the pager.
        fragment.onItemClick(0);
        assertEquals(EntryDetailActivity.class.getName(), started(fragment).getComponent().getClassName());
    }

    @Test
    public void clicksOpenThePagerOrTheBrowserRecordHistoryAndMarkRead() {
        EntryListFragment fragment = show("feed_id", 1, 0);
        // Index 1 is "Post 2", because entries run newest first. The pager intent carries its id,
        // and a history row with that title is written asynchronously.
        fragment.onItemClick(1);
        Intent started = started(fragment);
        assertEquals(EntryDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((int) ids.get(1), started.getBundleExtra("i_bundle").getInt("entry_id"));
        waitFor(() -> column("SELECT title FROM history").equals("Post 2"));

        // The update runs on the helper's thread. refreshVersionsAsync makes the invalidation
        // tracker notify observers, so the list reloads with openInBrowser set.
        bg(() -> {
            exec("UPDATE entry SET openInBrowser = 1");
            db().getInvalidationTracker().refreshVersionsAsync();
            return null;
        });
        waitFor(() -> fragment.getEntryAt(0).openInBrowser == 1);
        // Index 0 is "Post 3". Its link is opened with ACTION_VIEW instead of an activity, and its
        // readStatus becomes 1.
        fragment.onItemClick(0);
        started = started(fragment);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/1/3", started.getDataString());
        waitFor(() -> column("SELECT readStatus FROM entry WHERE id = " + ids.get(0)).equals("1"));
    }

    @Test
    public void heldArgsOpenWhenTheInterstitialCloses() {
        // This list is opened by category. Held arguments are set directly, and recording an ad
        // close must start the pager with them and clear pendingArgs. ids.get(2) is "Post 1".
        EntryListFragment fragment = show("cat_id", 7, 0);
        Bundle held = new Bundle();
        held.putInt("entry_id", ids.get(2));
        fragment.pendingArgs = held;
        Prefs.recordInterstitialAdClosed(context);
        waitFor(() -> fragment.pendingArgs == null);
        assertEquals((int) ids.get(2), started(fragment).getBundleExtra("i_bundle").getInt("entry_id"));
    }

    @Test
    public void returnFromThePagerRestoresAndResetsTheListPosition() {
        // Stored positions are feed 1 at 2 and category 7 at 1. A pager result with request code
        // 101 and RESULT_OK resets only the position of the list that received it.
        Prefs.setFeedListPosition(context, 1, 2);
        Prefs.setCategoryListPosition(context, 7, 1);
        show("feed_id", 1, 0).onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(0, Prefs.getFeedListPosition(context, 1));
        assertEquals(1, Prefs.getCategoryListPosition(context, 7));
        show("cat_id", 7, 0).onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(0, Prefs.getCategoryListPosition(context, 7));
    }
}
