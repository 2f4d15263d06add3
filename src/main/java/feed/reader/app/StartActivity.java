/*
 * Launch screen that writes the settings defaults into the default preferences file once, guarded
 * by a flag. On each creation it starts a background worker, then after a delay posts a dispatch
 * runnable on the main thread. resetAppData is a separate static routine that resets stored
 * preferences and clears database tables through the application's component, all inside one try
 * block.
 */
package feed.reader.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.app.camerounactulites.R;

import app.gesture.DispatchRunnable;

import feed.reader.app.db.CategoryModule;
import feed.reader.app.db.FeedModule;
import feed.reader.app.service.modules.youtube.YoutubeKindDetailWorker;

import feed.reader.app.db.KindRecord;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.Prefs;

public class StartActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_loading_appicon);
        // This is the name getDefaultSharedPreferences uses, so the defaults land in the file the
        // rest of the code reads.
        String prefsName = getPackageName() + "_preferences";
        // The done flag lives in its own private file, named after its key, apart from the
        // settings file.
        SharedPreferences sharedPreferences = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("_has_set_default_values", false)) {
            PreferenceManager prefsManager = new PreferenceManager(this);
            prefsManager.setSharedPreferencesName(prefsName);
            prefsManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
            // Inflating the settings hierarchy against a manager bound to that file stores each
            // preference's declared default wherever no value is saved yet.
            prefsManager.inflateFromResource(this, R.xml.settings, null);
            // The flag is set only after inflateFromResource returns, so a crash inside it retries on the next
            // launch.
            sharedPreferences.edit().putBoolean("_has_set_default_values", true).apply();
        }
        // Called on every creation, not only the first, before the delay is scheduled.
        YoutubeKindDetailWorker.enqueueOnce(this);
        // Fixed 5 s delay on first run, otherwise the remotely configured delay (never negative).
        long delayMillis = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_splash_delay_first_run", true) ? TimeUnit.SECONDS.toMillis(5L) : TimeUnit.SECONDS.toMillis(Math.max(0L, config.RemoteConfig.getInstance().getLong("app_splash_delay_seconds")));
        // Handler() binds to the looper of the thread running onCreate, the main thread. With the
        // first-run flag false and a remote value of 3, the runnable fires after 3000 ms; a remote
        // value of -2 is clamped to 0.
        new Handler().postDelayed(new DispatchRunnable(7, this), delayMillis);
    }

    /**
     * Holds the activity only weakly, so keeping this object does not keep a finished activity in
     * memory.
     */
    public static final class ActivityRef {

        public final WeakReference<StartActivity> activity;

        public ActivityRef(StartActivity startActivity) {
            this.activity = new WeakReference<>(startActivity);
        }
    }

    /**
     * Needs the application context, because it is cast to MyApplication; any other context throws
     * a ClassCastException that the catch swallows, and then nothing is reset. Steps run in order,
     * so a failure partway leaves the earlier preference writes and table clears in place.
     */
    public static void resetAppData(Context context) {
        AppComponent component;
        try {
            component = ((MyApplication) context).getAppComponent();
            Prefs.setNavigationSelectedItem(context, R.id.navigation_home);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_popup_app_rater", true).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_popup_app_new_update_dialog", true).apply();
            Prefs.getLayoutType(context);
            Prefs.setTemporaryHideAd(context, false);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_youtube_kinds_updated", false).apply();
            Prefs.setYoutubeNextPageToken(context, "");
            Prefs.setYoutubeSearching(context, false);
            List<FeedModule> modules = component.database.moduleDao().getAll();
            // A null or empty module list skips the loop; otherwise each feed is marked not
            // refreshed and its list position is set to 0.
            if (modules != null && !modules.isEmpty()) {
                for (FeedModule feedModule : modules) {
                    int feedId = feedModule.id;
                    Prefs.setFeedRefreshed(context, feedId, false);
                    Prefs.setFeedListPosition(context, feedId, 0);
                }
            }
            List<CategoryModule> categories = component.getCategories();
            if (categories != null && !categories.isEmpty()) {
                for (CategoryModule categoryModule : categories) {
                    int categoryId = categoryModule.id;
                    Prefs.setCategoryRefreshed(context, categoryId, false);
                    Prefs.setCategoryListPosition(context, categoryId, 0);
                }
            }
            // Only the first module's entries are cleared, not those of every module.
            FeedModule firstModule = component.database.moduleDao().getFirst();
            if (firstModule != null) {
                component.database.entryDao().clearModule(firstModule.id);
            }
            component.database.itemDao().clearAll();
            List<KindRecord> kinds = component.database.kindDao().getAll();
            if (kinds != null && !kinds.isEmpty()) {
                for (KindRecord kind : kinds) {
                    int kindId = kind.id;
                    Prefs.setYoutubeNextPageTokenAt(context, "", kindId);
                    Prefs.setYoutubeSearchingAt(context, kindId, false);
                }
            }
            // Every stored video is read and written back through updateAll in a single
            // transaction; an empty or null list skips the write.
            List videos = component.database.videoDao().getAll();
            if (videos != null && !videos.isEmpty()) {
                component.database.videoDao().updateAll(videos);
            }
            component.database.recordDao().clearAll();
        } catch (Exception ignored) {
            // Resetting is best effort; failures are ignored.
        }
    }
}
