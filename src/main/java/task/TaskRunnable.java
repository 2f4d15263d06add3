package task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.AppConfig;

import config.RemoteConfig;

import feed.reader.app.StartActivity;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.NoneActivity;

import security.VpnUtils;

/**
 * The splash's last step: refreshes the remote config on a background thread, then, while the
 * splash is alive, opens the blocking screen (VPN connected or an update announced) or the main
 * screen, and finishes the splash.
 */
public final class TaskRunnable implements Runnable {
    public final StartActivity.ActivityRef activityRef;
    public final int type;
    public final Activity activity;

    public TaskRunnable(StartActivity.ActivityRef activityRef, int type, Activity activity) {
        this.activityRef = activityRef;
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        AppConfig.fetchRemoteConfig(activity.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(() -> {
            StartActivity start = activityRef.activity.get();
            if (start == null || start.isDestroyed() || start.isFinishing()) {
                return;
            }
            boolean blocked = VpnUtils.isVpnConnected(start)
                    || !TextUtils.isEmpty(RemoteConfig.getInstance().getString("app_new_update_dialog_json"));
            start.startActivity(new Intent(start, blocked ? NoneActivity.class : MainActivity.class));
            start.finish();
        });
    }
}
