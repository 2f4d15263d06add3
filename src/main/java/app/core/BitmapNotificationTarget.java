/*
 * Receives a Glide bitmap load and then posts the push: a loaded picture gives a big-picture style
 * with the icon, and a failed load gives a big-text style. Both paths go through show, which adds
 * the action button and posts under the data's notificationId tag with the shared PUSH_ID.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import feed.reader.app.receiver.ActionReceiver;

/**
 * Posts a push message's notification with its big picture (or its text when the picture fails),
 * and a call-to-action button whose broadcast ActionReceiver turns into opening the launch URL.
 */
public class BitmapNotificationTarget extends CustomTarget<Bitmap> {
    private final NotificationHelper helper;
    private final NotificationCompat.Builder builder;
    private final Bitmap icon;
    private final String content;
    private final Data data;
    private final String title;

    public BitmapNotificationTarget(NotificationHelper helper, NotificationCompat.Builder builder, Bitmap icon,
                                    String content, Data data, String title) {
        this.helper = helper;
        this.builder = builder;
        this.icon = icon;
        this.content = content;
        this.data = data;
        this.title = title;
    }

    @Override
    public void onResourceReady(Bitmap picture, Transition<? super Bitmap> transition) {
        show(new NotificationCompat.BigPictureStyle().bigPicture(picture).bigLargeIcon(icon)
                .setBigContentTitle(title).setSummaryText(content));
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        show(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(content));
    }

    private void show(NotificationCompat.Style style) {
        // Posting uses this tag plus the fixed PUSH_ID, so a new push with the same tag replaces
        // the earlier one.
        String tag = data.getString("notificationId");
        Intent cta = new Intent("com.x_myapp_x.app.service.CTA").setClass(helper, ActionReceiver.class)
                .putExtra("launchURL", data.getString("launchURL"))
                .putExtra("notificationId", NotificationHelper.PUSH_ID)
                .putExtra("notificationTag", tag);
        // The request code is the tag's hash (String.valueOf turns a null tag into "null"), so
        // each tag gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing one.
        builder.setStyle(style).addAction(0, data.getString("CTA"), PendingIntent.getBroadcast(helper,
                String.valueOf(tag).hashCode(), cta, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        helper.getCompatManager().notify(tag, NotificationHelper.PUSH_ID, builder.build());
    }

    /**
     * The bitmap is not kept in a field, so there is nothing to drop when Glide clears the load.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
