/*
 * Stand-in for the OneSignal push SDK: a received push as the SDK hands it to the extension.
 * preventDefault() records that the SDK must not show its own notification.
 */
package push;

import android.content.Context;

public class NotificationReceivedEvent {
    private final Context context;
    private final ReceivedNotification notification;
    public boolean defaultPrevented;

    public NotificationReceivedEvent(Context context, ReceivedNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public Context getContext() {
        return context;
    }

    public ReceivedNotification getNotification() {
        return notification;
    }

    public void preventDefault() {
        defaultPrevented = true;
    }
}
