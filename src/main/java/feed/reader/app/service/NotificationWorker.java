package feed.reader.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import android.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.camerounactulites.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import app.core.AppConfig;
import app.core.BitmapNotificationTarget;
import app.core.NotificationHelper;

public class NotificationWorker extends Worker {
    public final Context context;

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            AppConfig.fetchRemoteConfig(context);

            Data data = getInputData();
            showNotification(data);
        } catch (Exception ignored) {
        }

        return new ListenableWorker.Result.Success();
    }

    public final void showNotification(Data data) {
        boolean isEnabled = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                .getBoolean("app_notifications", true)
                && context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                .getBoolean("new_feed_entry_notifications", true);

        if (isEnabled) {
            NotificationHelper helper = new NotificationHelper(context);
            String channelId = helper.getString(R.string.notification_channel_fcm_default);
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(helper.appContext, channelId);
            helper.applyDefaults(compatBuilder);

            String title = data.getString("title");
            String content = data.getString("content");
            String largeIcon = data.getString("largeIcon");
            String bigPicture = data.getString("bigPicture");
            Bitmap icon = null;

            // The large icon is loaded synchronously on the worker thread
            try {
                RequestBuilder<Bitmap> r = Glide.with(helper.getApplicationContext())
                        .asBitmap().load(largeIcon);
                FutureTarget<Bitmap> largeIconFuture = r.submit();
                icon = largeIconFuture.get();
            } catch (Exception ignored) {}

            compatBuilder.setContentTitle(title);

            if (!TextUtils.isEmpty(content)) {
                compatBuilder.setContentText(content);
            }

            if (icon != null) {
                compatBuilder.setLargeIcon(icon);
            }

            RequestBuilder<Bitmap> r = Glide.with(helper.getApplicationContext()).asBitmap().load(bigPicture);

            // The notification is posted by the target once the big picture is loaded
            r.into(new BitmapNotificationTarget(helper, compatBuilder, icon, content, data, title));
        }
    }
}
