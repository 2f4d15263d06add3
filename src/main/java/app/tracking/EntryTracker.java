package app.tracking;

import android.content.Context;

import history.History;

/** The entry list's name for the one history writer. */
public final class EntryTracker {
    public static void track(Context context, String title, String url, String type) {
        History.add(context, title, url, type);
    }
}
