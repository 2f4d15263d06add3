/*
 * Sets up notification channels and posts notifications that callers build. Constructing the
 * helper registers the two new-posts channels and the push channel on Android 8 and later. A
 * caller then passes its NotificationCompat.Builder through applyDefaults and hands it to show,
 * which posts it under one fixed id.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.app.camerounactulites.R;

/** Posts the app's notifications; creates their channels (new posts, push messages). */
public class NotificationHelper extends ContextWrapper {
    /** Id of the new-posts notification; a push message is posted under its own tag with PUSH_ID. */
    public static final int NEW_ENTRIES_ID = 1;
    public static final int PUSH_ID = 2;
    public final Context appContext;

    public NotificationHelper(Context base) {
        // Wrapping the application context rather than the caller's context keeps this helper from
        // holding an activity, and getBaseContext then returns that same application context.
        super(base.getApplicationContext());
        appContext = getBaseContext();
        // Channels exist only from API 26. Recreating an existing channel id only updates its
        // name, so building the helper again does not duplicate channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            String posts = getString(R.string.pref_new_feed_entry_notifications);
            // Both new-posts channels share one visible name and differ only in importance, high
            // versus default; the builder's channel id decides which one a notification uses.
            manager.createNotificationChannel(new NotificationChannel("new_feeds_channel_high", posts,
                    NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel("new_feeds_channel_default", posts,
                    NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel(getString(R.string.notification_channel_fcm_default),
                    getString(R.string.pref_app_notifications), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /** Small icon, colour, auto-cancel, and a tap that opens the app. */
    public void applyDefaults(NotificationCompat.Builder builder) {
        builder.setSmallIcon(R.drawable.ic_notification).setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent));
        // Returns null when the package has no launcher activity; the notification then gets no
        // tap action instead of failing.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null)
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
    }

    /** Posts the new-posts notification, replacing the previous one. */
    public void show(NotificationCompat.Builder builder) {
        getCompatManager().notify(NEW_ENTRIES_ID, builder.build());
    }

    public NotificationManagerCompat getCompatManager() {
        return NotificationManagerCompat.from(this);
    }
}
