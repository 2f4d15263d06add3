/*
 * Sets up the process: getAppComponent lazily creates the single AppComponent, onCreate sets
 * remote config defaults, schedules the periodic feed sync and a one-time template job, then
 * counts started activities to keep AppFlags.wasInBackground current, and
 * getWorkManagerConfiguration supplies the configuration WorkManager takes from this provider.
 */
package feed.reader.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.work.Configuration;

import com.app.camerounactulites.R;

import config.RemoteConfig;

import feed.reader.app.service.TemplateClients;
import feed.reader.app.service.feed.FeedPeriodicSyncWorker;

import state.AppFlags;

/**
 * The application. WorkManager is initialised on demand through {@link Configuration.Provider}
 * (no library manifest is merged, so its startup initializer is absent).
 */
public class MyApplication extends Application implements Configuration.Provider {
    /**
     * Created on first use and kept for the life of the process.
     */
    private AppComponent appComponent;
    /**
     * Activities started minus activities stopped; it is touched only from lifecycle callbacks.
     */
    private int startedActivities;

    /**
     * synchronized makes callers on different threads share one instance instead of building two
     * databases.
     */
    public synchronized AppComponent getAppComponent() {
        if (appComponent == null)
            appComponent = new AppComponent(this);
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Defaults are set first so later reads of remote config find values before any fetch.
        RemoteConfig.getInstance().setDefaults(this, R.xml.remote_config_defaults);
        // Enqueuing calls into WorkManager, which initialises itself here through
        // getWorkManagerConfiguration.
        FeedPeriodicSyncWorker.enqueuePeriodic(this);
        TemplateClients.enqueueOnce(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), and only the last
                // stop marks the app as in the background.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Any resumed activity means the app is in front again.
                AppFlags.wasInBackground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The last visible screen stopped: the app went to the background.
                if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
                    // A configuration change stops and restarts the activity, so that case is
                    // skipped and a rotation does not count as leaving the app.
                    AppFlags.wasInBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // The default process is named: Robolectric leaves processName unset with application meta-data.
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
