package entry.list;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import feed.reader.app.MyApplication;
import feed.reader.app.db.Entry;

/** Fetches the image of a pager entry into Glide's cache, so the page shows it at once. */
public final class EntryBackgroundTask implements Runnable {
	public final int entryId;
	public final int type;
	public final Context context;

	public EntryBackgroundTask(int entryId, int type, Context context) {
		this.entryId = entryId;
		this.type = type;
		this.context = context;
	}

	@Override
	public void run() {
		Entry entry = ((MyApplication) context.getApplicationContext()).getAppComponent()
				.database.entryDao().getById(entryId);
		if (entry != null && !TextUtils.isEmpty(entry.thumbnail)) {
			Glide.with(context).downloadOnly().load(entry.thumbnail).submit();
		}
	}
}
