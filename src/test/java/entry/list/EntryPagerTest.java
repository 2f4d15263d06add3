/*
 * Checks the entry pager activity, opened with a feed or category id plus the clicked entry id.
 * Its title bar shows the current page and the total. Opening or paging marks the shown entry read
 * and stores the current index as that feed's or category's list position. Under an Arabic locale
 * the indicator puts the total first, and the activity finishes when an interstitial closes after
 * a back press.
 */
package entry.list;

import static entry.list.EntryTestData.column;
import static entry.list.EntryTestData.feedWithEntries;
import static entry.list.EntryTestData.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

import app.core.Prefs;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class EntryPagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private EntryDetailsActivity open(String key, int id, int entryId) {
        Bundle listArgs = new Bundle();
        listArgs.putInt(key, id);
        // The entry id selects the page the pager starts on.
        listArgs.putInt("entry_id", entryId);
        Intent intent = new Intent(context, EntryDetailsActivity.class).putExtra("i_bundle", listArgs);
        return Robolectric.buildActivity(EntryDetailsActivity.class, intent).setup().get();
    }

    private static String title(EntryDetailsActivity activity) {
        // String.valueOf turns a null title into "null", so polling a title that is not set yet
        // just keeps waiting.
        return String.valueOf(activity.titleBar.getTitle());
    }

    @Test
    public void opensAtTheClickedEntryMarksReadAndStoresTheFeedPosition() {
        // With four entries stored newest first, ids.get(1) is "Post 3" at index 1. The title is
        // therefore "2/4" and the feed position stored is 1.
        List<Integer> ids = feedWithEntries(1, 0, 4, "http://127.0.0.1/feed");
        EntryDetailsActivity activity = open("feed_id", 1, ids.get(1));
        waitFor(() -> "2/4".equals(title(activity)));
        assertEquals(1, Prefs.getFeedListPosition(context, 1));
        waitFor(() -> column("SELECT readStatus FROM entry WHERE id = " + ids.get(1)).equals("1"));

        EntryPagerFragment pager = (EntryPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("frag_entry_pager");
        // Jumping to index 2 without animation should show "3/4", store position 2 and load "Post
        // 2". The test finds that page under the tag "f2".
        pager.viewPager.setCurrentItem(2, false);
        waitFor(() -> "3/4".equals(title(activity)));
        assertEquals(2, Prefs.getFeedListPosition(context, 1));
        waitFor(() -> {
            EntryDetailFragment page = (EntryDetailFragment) pager.getChildFragmentManager().findFragmentByTag("f2");
            return page != null && "Post 2".contentEquals(page.titleView.getText());
        });
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftIndicatorCategoryPositionAndCloseAfterTheAd() {
        // Feed 5 is in category 3 with three entries. ids.get(0) is the newest, at index 0, so the
        // category position stored is 0.
        List<Integer> ids = feedWithEntries(5, 3, 3, "http://127.0.0.1/feed5");
        EntryDetailsActivity activity = open("cat_id", 3, ids.get(0));
        // The expected indicator lists the total first, 3/1 for the first of three, and is
        // formatted with the test's Arabic locale, so the digits match what the activity shows.
        waitFor(() -> String.format(Locale.getDefault(), "%d/%d", 3, 1).equals(title(activity)));
        assertEquals(0, Prefs.getCategoryListPosition(context, 3));
        // After a back press showed an interstitial, its closing closes the pager.
        activity.isBackPressed = true;
        Prefs.recordInterstitialAdClosed(activity);
        waitFor(activity::isFinishing);
    }
}
