package entry.list;

import android.content.Context;

import feed.reader.app.MyApplication;

/** Marks an entry opened from the list read; runs on a background thread. */
public final class EntryOpenedTask implements Runnable {
	public final Context context;
	public final int entryId;
	public final int type;

	public EntryOpenedTask(EntryListFragment fragment, int entryId, int type) {
		this.context = fragment.requireContext().getApplicationContext();
		this.entryId = entryId;
		this.type = type;
	}

	@Override
	public void run() {
		((MyApplication) context).getAppComponent().database.entryDao().markRead(entryId);
	}
}
