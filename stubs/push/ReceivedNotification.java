/*
 * Stand-in for the OneSignal push SDK: the fields of a received push.
 */
package push;

import java.util.List;

public class ReceivedNotification {
    private final String id, title, body, smallIcon, largeIcon, bigPicture, launchURL;
    private final List<ActionButton> buttons;

    public ReceivedNotification(String id, String title, String body, String smallIcon, String largeIcon,
                                String bigPicture, String launchURL, List<ActionButton> buttons) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.bigPicture = bigPicture;
        this.launchURL = launchURL;
        this.buttons = buttons;
    }

    public String getNotificationId() { return id; }

    public String getTitle() { return title; }

    public String getBody() { return body; }

    public String getSmallIcon() { return smallIcon; }

    public String getLargeIcon() { return largeIcon; }

    public String getBigPicture() { return bigPicture; }

    public String getLaunchURL() { return launchURL; }

    public List<ActionButton> getActionButtons() { return buttons; }
}
