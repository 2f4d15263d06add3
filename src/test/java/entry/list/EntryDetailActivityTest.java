/*
 * Checks that the single-entry detail screen, opened with an entry id and a thumbnail URL inside
 * the "i_bundle" extra, shows that entry's title and body in its fragment. It also checks that
 * recording an interstitial close finishes the activity only after isBackPressed has been set.
 */
package entry.list;

import static entry.list.EntryTestData.feedWithEntries;
import static entry.list.EntryTestData.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.Prefs;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class EntryDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStoredEntryAndFinishesWhenTheBackPressAdCloses() throws Exception {
        // Two entries are stored, and the ids come back newest first, so ids.get(0) belongs to
        // "Post 2". That is why the title and body awaited below are "Post 2" and "Body 2".
        List<Integer> ids = feedWithEntries(1, 0, 2, "http://127.0.0.1/feed");
        Bundle args = new Bundle();
        args.putInt("entry_id", ids.get(0));
        args.putString("thumb_url", "http://127.0.0.1:1/thumb.jpg");
        Intent intent = new Intent(context, EntryDetailActivity.class).putExtra("i_bundle", args);
        // setup() drives the activity through create, start and resume, so the detail fragment is
        // already added when it is looked up by tag.
        EntryDetailActivity activity = Robolectric.buildActivity(EntryDetailActivity.class, intent).setup().get();
        EntryDetailFragment fragment = (EntryDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");
        // The entry is loaded off the main thread, so the title is polled rather than read once.
        waitFor(() -> "Post 2".contentEquals(fragment.titleView.getText()));
        // The body reaches the WebView through loadDataWithBaseURL, and the shadow keeps the last
        // data passed, here containing "<p>Body 2</p>".
        assertTrue(shadowOf(fragment.contentView).getLastLoadDataWithBaseURL().data.contains("Body 2"));

        // Closing an ad that no back press asked for keeps the screen.
        Prefs.recordInterstitialAdClosed(activity);
        assertFalse(activity.isFinishing());
        // This flag marks the ad as following a back press, so the second close record must finish
        // the activity.
        activity.isBackPressed = true;
        Prefs.recordInterstitialAdClosed(activity);
        assertTrue(activity.isFinishing());
    }
}
