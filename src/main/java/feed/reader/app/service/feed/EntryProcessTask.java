/*
 * Applies one feed's open_in_browser option to all of its posts, as 1 or 0, before handing the
 * list to the worker's filterAndStore. Every element of posts must be an Entry, because each one
 * is cast. The flag is set before storing so that it is saved with the posts.
 */
package feed.reader.app.service.feed;

import android.os.Bundle;

import feed.reader.app.AppComponent;

import feed.reader.app.db.Entry;
import feed.reader.app.db.Feed;

import java.util.ArrayList;

/**
 * Stores a feed's posts like FeedPeriodicSyncWorker.filterAndStore, after applying the feed's
 * options (AppUtils.getFeedOptions): "open_in_browser" makes its posts open in the browser.
 */
public class EntryProcessTask implements Runnable {
    private final FeedPeriodicSyncWorker worker;
    private final ArrayList<Object> posts;
    private final Bundle options;
    private final AppComponent appComponent;

    public EntryProcessTask(FeedPeriodicSyncWorker worker, ArrayList<Object> posts, Bundle options,
                            AppComponent appComponent, Feed feed) {
        this.worker = worker;
        this.posts = posts;
        this.options = options;
        this.appComponent = appComponent;
    }

    @Override
    public void run() {
        // Any exception, from a cast or from storing, ends the task with nothing reported.
        try {
            // A missing key reads as false, so those posts get 0.
            int openInBrowser = options.getBoolean("open_in_browser") ? 1 : 0;
            for (Object post : posts)
                ((Entry) post).openInBrowser = openInBrowser;
            worker.filterAndStore(appComponent, posts);
        } catch (Exception ignored) {
        }
    }
}
