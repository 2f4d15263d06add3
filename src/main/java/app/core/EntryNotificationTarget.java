/*
 * Receives a Glide bitmap load for the new-post notification and posts it through helper.show. A
 * loaded bitmap becomes the large icon and big picture, and a failed load gives big text instead.
 * In both cases the collapsed notification shows title and notificationText, and the expanded one
 * shows title and text.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import feed.reader.app.db.Entry;

/** Posts the one-new-post notification with its thumbnail, or without it when loading fails. */
public class EntryNotificationTarget extends CustomTarget<Bitmap> {
    private final NotificationHelper helper;
    private final NotificationCompat.Builder builder;
    private final String title;
    private final String text;
    private final String notificationText;

    public EntryNotificationTarget(NotificationHelper helper, NotificationCompat.Builder builder, String title,
                                   String text, Entry entry, String notificationText) {
        this.helper = helper;
        this.builder = builder;
        this.title = title;
        this.text = text;
        this.notificationText = notificationText;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // The same bitmap serves as the collapsed large icon and the expanded picture.
        builder.setLargeIcon(bitmap).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                .setBigContentTitle(title).setSummaryText(text));
        show();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text));
        show();
    }

    private void show() {
        helper.show(builder.setContentTitle(title).setContentText(notificationText));
    }

    /**
     * No bitmap is kept, so clearing needs no cleanup.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
