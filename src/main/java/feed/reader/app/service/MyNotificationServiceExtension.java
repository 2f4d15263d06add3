package feed.reader.app.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import feed.reader.app.service.feed.FeedPeriodicSyncWorker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import push.ActionButton;
import push.NotificationReceivedEvent;
import push.NotificationServiceExtension;
import push.ReceivedNotification;

import workmanager.WorkScheduler;

public class MyNotificationServiceExtension implements NotificationServiceExtension {

    @Override
    public void onNotificationReceived(NotificationReceivedEvent event) {
        try {
            Context context = event.getContext();
            ReceivedNotification notification = event.getNotification();
            String id = notification.getNotificationId();
            String title = notification.getTitle();
            String body = notification.getBody();
            notification.getSmallIcon();
            String largeIcon = notification.getLargeIcon();
            String bigPicture = notification.getBigPicture();
            String launchURL = notification.getLaunchURL();
            List<ActionButton> buttons = notification.getActionButtons();
            HashMap<String, String> dataMap = new HashMap<>();
            String ctaLabel = null;

            dataMap.put("notificationId", id);
            dataMap.put("title", title);
            dataMap.put("content", body);
            dataMap.put("bigPicture", bigPicture);
            dataMap.put("largeIcon", largeIcon);
            dataMap.put("launchURL", launchURL);

            if (buttons != null && buttons.size() > 0) {
                ActionButton button = buttons.get(0);
                String text = button.getText();
                ctaLabel = text;

                dataMap.put("CTA", text);
            }

            // Notifications with a link and a call-to-action are built by NotificationWorker
            if (!TextUtils.isEmpty(launchURL) && !TextUtils.isEmpty(ctaLabel)) {
                WorkRequest.Builder<?, ?> request = new OneTimeWorkRequest.Builder(NotificationWorker.class);

                Data data = new Data(dataMap);
                request.setInputData(data);

                OneTimeWorkRequest r = (OneTimeWorkRequest) request.build();
                WorkScheduler.getInstance(context).beginWith(Collections.singletonList(r)).enqueue();
            } else {
                FeedPeriodicSyncWorker.enqueueOneTime(context);
            }
        } catch (Exception ignored) {}

        try {
            event.preventDefault();
        } catch (Exception ignored) {}
    }
}
