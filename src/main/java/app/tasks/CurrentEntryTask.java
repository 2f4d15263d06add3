package app.tasks;

import android.content.Context;

import feed.reader.app.MyApplication;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;

/** Marks the entry shown by the pager read; runs on the disk executor. */
public final class CurrentEntryTask implements Runnable {
    public final Context context;
    public final int entryId;

    public CurrentEntryTask(EntryDetailsActivity activity, int entryId) {
        this.context = activity.getApplicationContext();
        this.entryId = entryId;
    }

    @Override
    public void run() {
        ((MyApplication) context).getAppComponent().database.entryDao().markRead(entryId);
    }
}
