/*
 * Checks SettingsActivity's fragment. Each link preference starts an activity whose data is its
 * configured address, and the legal docs preference shows a dialog fragment tagged
 * legalDocsFragment.
 */
package feed.reader.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void linkPreferencesOpenTheirUrlsAndTheLegalTexts() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The settings fragment is read as the first fragment in the manager.
        SettingsActivity.SettingsFragment fragment =
                (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        String[][] links = {
                {"pref_youtube_channel", "https://www.youtube.com/channel/UCexampleChannel000000000"},
                {"pref_website", "https://example.com/"},
                {"pref_rate_app", "market://details?id=com.app.camerounactulites"},
                {"pref_privacy_policy", "https://example.com/privacy"}};
        // Each intent is consumed on read, so each loop step sees only the intent from its own
        // click.
        for (String[] link : links) {
            fragment.findPreference(link[0]).performClick();
            assertEquals(link[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        fragment.findPreference("pref_legal_docs").performClick();
        // Idled so the posted dialog fragment transaction runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("legalDocsFragment")).getDialog().isShowing());
    }
}
