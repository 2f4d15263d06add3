/*
 * Stand-in for the OneSignal push SDK: no push service here. The SDK would hand each received
 * push to the app's extension; a test or a run builds the event and calls it.
 */
package push;

public interface NotificationServiceExtension {
    void onNotificationReceived(NotificationReceivedEvent event);
}
