package f0;

import androidx.core.app.NotificationCompat;

/** NotificationCompat.InboxStyle under its short names: d(line) adds a line; c the summary text, d whether it is set. */
public class r_2 extends NotificationCompat.InboxStyle {
    public CharSequence c;
    public boolean d;

    public r_2 d(CharSequence line) {
        addLine(line);
        return this;
    }
}
