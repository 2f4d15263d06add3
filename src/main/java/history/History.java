package history;

import android.content.Context;

import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;

/** The one history writer. */
public final class History {

    /** Stores a row for an opened entry or video, off the main thread. */
    public static void add(Context context, String title, String url, String type) {
        HistoryRecord record = new HistoryRecord();
        record.title = title;
        record.url = url;
        record.type = type;
        AppDatabase database = ((MyApplication) context.getApplicationContext()).getAppComponent().database;
        database.getQueryExecutor().execute(() -> database.recordDao().insert(record));
    }
}
