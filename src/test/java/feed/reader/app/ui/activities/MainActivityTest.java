package feed.reader.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.app.camerounactulites.R;
import com.google.android.material.tabs.TabLayout;

import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void waitForTabs(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && activity.tabLayout.getTabCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsOneTabPerSeededCategoryFeedAndKind() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitForTabs(activity);
        TabLayout tabs = activity.tabLayout;
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append('|');
        }
        assertEquals("News|Example News|Example Channel|Example Playlist|", titles.toString());

        activity.findViewById(androidx.appcompat.R.id.action_bar).performClick();
        assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("pref_toolbar_clicked", 0));
        assertFalse(activity.isInterstitialReady());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("", search.getBundleExtra("i_bundle").getString("search_query"));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
