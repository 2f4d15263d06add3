/*
 * Drives MainActivity under Robolectric with a test WorkManager whose executor only queues tasks,
 * so the test decides when sync work runs. It checks the tab titles, the toolbar click counter and
 * the search and settings menu launches. It then enqueues a one-time sync and checks that the sync
 * status view shows while the work waits and hides after the queued tasks run.
 */
package feed.reader.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.ui.sync.SyncFragment;

import com.app.camerounactulites.R;
import com.google.android.material.tabs.TabLayout;

import feed.reader.app.MyApplication;
import feed.reader.app.service.feed.FeedPeriodicSyncWorker;
import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tries up to 500 rounds of a 10 ms sleep plus a main-looper drain, about five seconds at
     * most; it returns quietly on timeout, so callers assert afterwards.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tabsMenuToolbarAndSyncBar() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Work runs only when the test says so; without feeds a sync ends at once, off the network.
        ConcurrentLinkedQueue<Runnable> work = new ConcurrentLinkedQueue<>();
        // The executor only adds each task to the queue; nothing runs until the loop below polls
        // it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(work::add).build());
        // The feed table is emptied on the disk executor and waited for, so the sync finds no
        // feeds and never touches the network.
        CompletableFuture.runAsync(() -> app.getAppComponent().database.getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM feed"), app.getAppComponent().executors.diskIO).get();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Tabs fill in asynchronously, so the test waits before reading them.
        waitFor(() -> activity.tabLayout.getTabCount() > 0);
        TabLayout tabs = activity.tabLayout;
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append('|');
        }
        // A leading News tab is followed by one tab per module, in this order.
        assertEquals("News|Example News|Example Channel|Example Playlist|", titles.toString());

        activity.findViewById(androidx.appcompat.R.id.action_bar).performClick();
        // One toolbar click raises the stored counter from 0 to 1.
        assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("pref_toolbar_clicked", 0));
        assertFalse(activity.isInterstitialLoaded());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeSearchActivity.class.getName(), search.getComponent().getClassName());
        // Search opens with an empty query inside the "i_bundle" bundle.
        assertEquals("", search.getBundleExtra("i_bundle").getString("search_query"));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View status = ((SyncFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.sync_container)).statusView;
        assertEquals(View.GONE, status.getVisibility());
        FeedPeriodicSyncWorker.enqueueOneTime(app);
        // The status view shows while the work is only enqueued, before any task has run.
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, status.getVisibility());
        // Polls until empty, so tasks queued while draining run too.
        for (Runnable next; (next = work.poll()) != null; ) {
            next.run();
        }
        waitFor(() -> status.getVisibility() == View.GONE);
        assertEquals(View.GONE, status.getVisibility());
    }
}
