package f0;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder under its short names: d content title, e content text,
 * j(style) the style, field j the priority (applied on build), c(text) the length-limited text.
 */
public class o_2 extends NotificationCompat.Builder {
    public int j;

    public o_2(Context context, String channelId) {
        super(context, channelId);
    }

    public o_2 d(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    public o_2 e(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** Sets the style; an inbox style's summary text set through its fields is applied first. */
    public o_2 j(NotificationCompat.Style style) {
        if (style instanceof r_2 && ((r_2) style).d)
            ((r_2) style).setSummaryText(((r_2) style).c);
        setStyle(style);
        return this;
    }

    public static CharSequence c(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    @Override
    public Notification build() {
        setPriority(j);
        return super.build();
    }
}
