/*
 * Hosts the settings screen. The activity adds a SettingsFragment once and closes on the up arrow.
 * The fragment inflates the preferences and attaches a click action to each link entry. The
 * channel id, website and privacy-policy values are read from RemoteConfig when the fragment
 * builds its preferences, and the rating link comes from the app's package name.
 */
package feed.reader.app.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import app.core.AppConfig;
import app.scheduling.CallbackAdapter;
import app.scheduling.ChannelLinkAction;
import app.scheduling.ClearAction;
import app.scheduling.LookupAction;
import app.scheduling.PurgeAction;

import com.app.camerounactulites.R;

import config.RemoteConfig;

/** The app's settings: the preferences the app reads and the app's links. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar can be absent under some themes, so the up arrow is enabled only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Added only on first creation, because after recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, returning to whichever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
            RemoteConfig config = RemoteConfig.getInstance();
            // findPreference returns null for a key missing from the settings XML, so every key
            // used here must exist there.
            findPreference("pref_youtube_channel").setOnPreferenceClickListener(
                    new ChannelLinkAction(this, config.getString("youtube_channel_id")));
            findPreference("pref_website").setOnPreferenceClickListener(
                    new ClearAction(this, config.getString("app_website_url")));
            findPreference("pref_rate_app").setOnPreferenceClickListener(
                    new LookupAction(this, "market://details?id=" + AppConfig.getAppPackageName()));
            findPreference("pref_privacy_policy").setOnPreferenceClickListener(
                    new PurgeAction(this, config.getString("app_privacy_policy_url")));
            findPreference("pref_legal_docs").setOnPreferenceClickListener(new CallbackAdapter(0, this));
        }
    }
}
