/*
 * Refreshes every stored feed in the background and posts a notification for the entries it newly
 * inserts. doWork loops over the feeds and first calls fetchFeed (OkHttp). When that returns null
 * or throws, it falls back to fetchFeedFallback (Jsoup). Both parse the body as JSON or RSS, then
 * either hand the posts to an EntryProcessTask on an executor or pass them to filterAndStore.
 * filterAndStore merges them into the database and returns the inserted ids, which doWork reloads
 * and passes to notifyNewEntries. All database and preference access goes through the shared
 * context field. The worker is scheduled either as a flagged one-time run or as the hourly
 * periodic run.
 */
package feed.reader.app.service.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.camerounactulites.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;

import app.core.ElementHelper;

import feed.reader.app.MyApplication;
import feed.reader.app.model.streaming.StreamData;

import feed.reader.app.db.Entry;
import feed.reader.app.db.Feed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

import app.core.AppConfig;
import app.core.AppUtils;
import app.core.EntryNotificationTarget;
import app.core.NetworkUtils;
import app.core.NotificationHelper;

import state.AppFlags;

import feed.reader.app.AppComponent;

import org.jsoup.nodes.Document;

public class FeedPeriodicSyncWorker extends Worker {
    /**
     * Set from the constructor and replaced by the application context in doWork when null; doWork
     * casts it to MyApplication, so it must be that application instance.
     */
    public Context context;

    public FeedPeriodicSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Marks the run with is_from_onesignal=true so notifyNewEntries still notifies when push is
     * enabled. The unique name "one_time" with REPLACE makes a new call replace a still-pending
     * one-time run. No constraints are set, unlike the periodic request.
     */
    public static void enqueueOneTime(Context context) {
        HashMap<String, Object> inputData = new HashMap<>();
        inputData.put("is_from_onesignal", Boolean.TRUE);
        Data data = new Data(inputData);
        WorkRequest.Builder<?, ?> builder = new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class);
        builder.setInputData(data);
        OneTimeWorkRequest oneTime = (OneTimeWorkRequest) builder.build();
        WorkManager.getInstance(context)
                .beginUniqueWork("one_time", ExistingWorkPolicy.REPLACE, oneTime)
                .enqueue();
    }

    /**
     * The app's start enqueues the hourly sync once (unique periodic work, kept when already
     * enqueued); it needs a network and first runs an hour after it is enqueued.
     */
    public static void enqueuePeriodic(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(FeedPeriodicSyncWorker.class, 1, TimeUnit.HOURS)
                .setInitialDelay(1, TimeUnit.HOURS)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("feed_periodic_sync", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Returns Failure only when there are no feeds at all; every other path, including swallowed
     * exceptions, returns Success, so WorkManager never schedules a retry for this work.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        try {
            if(context==null)
                context =  getApplicationContext();

            // Only enqueueOneTime sets this flag; periodic runs read the default false.
            boolean isFromOneSignal = getInputData().getBoolean("is_from_onesignal", false);

            // http client
            OkHttpClient httpClient = NetworkUtils.createClient(15L, 20L);

            MyApplication mApp = (MyApplication) context;
            // app component
            AppComponent appComponent = mApp.getAppComponent();

            List<Feed> feeds = appComponent.database.feedDao().getAll();

            // check if we have any rss sources
            if (feeds == null || feeds.isEmpty()) {
                // Returning here also skips the remote config refresh at the end of the method.
                return new ListenableWorker.Result.Failure();
            }

            // Raw list of the values filterAndStore reports as inserted ids; it is passed as-is to
            // getByIds.
            ArrayList newPostsList = new ArrayList<>();
            for (Feed feed : feeds) {
                try {
                    // Characters in the second argument stay as they are and every other character
                    // is percent-encoded. This value only serves as an emptiness check, and an
                    // empty feed URL skips the feed.
                    String fdLink = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                    if (TextUtils.isEmpty(fdLink)) {
                        continue;
                    }

                    // The normalized URL is written into the in-memory Feed, so the fetch, the
                    // fallback and getFeedOptions below all see the normalized form.
                    feed.url = AppUtils.normalizeUrl(feed.url);

                    // fetch from remote
                    ArrayList<Object> newPosts = fetchFeed(appComponent, httpClient, feed);

                    // request failed, use fallback
                    if (newPosts == null) {
                        // fetchFeed returns null only for a non-successful HTTP status; parse and
                        // store errors inside it yield an empty list instead, so they never reach
                        // this fallback.
                        newPosts = fetchFeedFallback(appComponent, feed);
                    }

                    // add fetched feeds
                    if (!newPosts.isEmpty()) {
                        newPostsList.addAll(newPosts);
                    }
                } catch (Exception ignored) {
                    // fallback
                    if (TextUtils.isEmpty(feed.url)) {
                        continue;
                    }
                    // Reached when fetchFeed throws, for example an IOException from the call or
                    // an IllegalArgumentException from HttpUrl.get on an unparsable URL;
                    // fetchFeedFallback never returns null, so isEmpty below is always callable.
                    ArrayList<Object> newPosts = fetchFeedFallback(appComponent, feed);
                    // add fetched feeds
                    if (!newPosts.isEmpty()) {
                        newPostsList.addAll(newPosts);
                    }
                }
            }

            // load the inserted entries
            if (!newPostsList.isEmpty()) {
                // Only inserted entries are reloaded and notified; existing entries that were
                // updated never produce a notification.
                List<Entry> insertedEntries = appComponent.database.entryDao().getByIds(newPostsList);
                // send only inserted ones
                if (insertedEntries != null && !insertedEntries.isEmpty()) {
                    notifyNewEntries(insertedEntries, isFromOneSignal);
                }
            }

            // Runs after all feeds are processed, but it is skipped when an earlier step throws
            // out of the outer try.
            AppConfig.fetchRemoteConfig(context);

        } catch (Exception ignored) {
            // ignore
        }
        // Success even after a swallowed exception keeps the periodic schedule running without
        // retries.
        return new ListenableWorker.Result.Success();
    }

    /**
     * Any failure (connection, timeout, parsing, storing) is swallowed and yields an empty list,
     * never null, which doWork depends on.
     */
    public final ArrayList<Object> fetchFeedFallback(AppComponent appComponent, Feed feed) {
        ArrayList<Object> newPosts = new ArrayList<>();

        try {
            // check if it is likely json feed
            boolean isProbablyJson = feed.sourceType == 1;

            Connection request = Jsoup.connect(
                    Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%"));
            // ignoreContentType lets Jsoup accept non-HTML bodies such as JSON or RSS; the XML
            // parser keeps feed tags as they are instead of reshaping them into HTML.
            request.ignoreContentType(true).parser(Parser.xmlParser());
            request.userAgent(AppConfig.getUserAgent(context));
            // 10 seconds converted to milliseconds, the unit Jsoup's timeout takes.
            request.timeout((int) TimeUnit.SECONDS.toMillis(10L));
            Document feedRequest = request.get();

            ArrayList fetchedPosts;
            // fetch from remote source
            if (isProbablyJson) {
                fetchedPosts = JsonFeedParser.parseResponse(context, feed, feedRequest);
            } else {
                fetchedPosts = new RssFeedParser().parseResponse(context, feed, feedRequest);
            }

            Bundle feedOptions = AppUtils.getFeedOptions(feed.url);
            // Only non-JSON feeds whose options bundle has is_enabled=true take the executor path;
            // that path leaves newPosts empty, so its entries are not returned for notification.
            boolean isRSSApp = feedOptions != null && feedOptions.getBoolean("is_enabled") && !isProbablyJson;

            if (isRSSApp) {
                processWithExecutor(feedOptions, appComponent, feed, fetchedPosts);
            } else {

                // insert and process
                newPosts = filterAndStore(appComponent, fetchedPosts);
            }
        }catch (Exception ignored) {
            // exception
        }
        return newPosts;
    }
    
    /**
     * Returns null only on an unsuccessful HTTP status. An IOException from the request propagates
     * to doWork, while parse and store exceptions are swallowed and leave the empty list.
     */
    public final ArrayList<Object> fetchFeed(AppComponent appComponent, OkHttpClient httpClient, Feed feed) throws IOException {

        ArrayList<Object> newPosts = new ArrayList<>();
        boolean isProbablyJson = feed.sourceType == 1;

        // fetch from remote source
        Response response = requestRemoteFeed(
                httpClient, Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%"));

        if (!response.isSuccessful()) {
            // The response is closed here because the body is never read on this path; the finally
            // block below covers only the success path.
            response.close();
            return null;
        }

        ResponseBody responseBody = response.body();
        try {
            ArrayList fetchedPosts;
            if (isProbablyJson) {
                // The body is streamed straight into the parser rather than being read into a
                // string first.
                fetchedPosts = JsonFeedParser.parse(context, feed, responseBody.byteStream());
            } else {
                fetchedPosts = new RssFeedParser().parse(context, feed, responseBody.byteStream());
            }

            Bundle feedOptions = AppUtils.getFeedOptions(feed.url);
            boolean isRSSApp = feedOptions != null && feedOptions.getBoolean("is_enabled") && !isProbablyJson;

            if (isRSSApp) {
                processWithExecutor(feedOptions, appComponent, feed, fetchedPosts);
            } else {

                // insert and process
                newPosts = filterAndStore(appComponent, fetchedPosts);
            }
        } catch (Exception ignored) {

        } finally {
            // Runs whether parsing succeeded or not, releasing the connection back to the client.
            try {
                if (responseBody != null) {
                    responseBody.byteStream().close();
                    responseBody.close();
                }
            }catch (Exception ignored) {

            }
        }

        return newPosts;

    }

    /**
     * Synchronous call on the worker thread; HttpUrl.get throws IllegalArgumentException for a
     * string it cannot parse as an http or https URL.
     */
    public final Response requestRemoteFeed(OkHttpClient httpClient, String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(HttpUrl.get(url));
        Request rq = builder.build();
        return httpClient.newCall(rq).execute();
    }

    public final void processWithExecutor(
            Bundle opts, AppComponent appComponent,
            Feed feed,
            ArrayList<Object> newPosts) {

        // One task is submitted. shutdown() refuses further tasks but does not wait, so this
        // method returns while EntryProcessTask may still be running, and the worker can finish
        // before it does.
        ExecutorService executor = Executors.newFixedThreadPool(3);
        executor.execute(new EntryProcessTask(this, newPosts,
                opts, appComponent, feed));
        executor.shutdown();

    }

    // insert and return resulting ids
    public final ArrayList<Object> filterAndStore(AppComponent appComponent, ArrayList<Object> newPosts) {
        // For each fetched entry, reads its stream data, decides whether it is deleted, and checks
        // whether it exists by feed and link. Existing ones are merged into updates or deleted,
        // and new ones are inserted unless they duplicate an entry by title and date. Afterwards
        // it trims storage and applies removal and clear rules. An empty input returns at once,
        // before trimming or cleanup.
        ArrayList<Object> insertedEntriesList = new ArrayList<>();
        if (newPosts.isEmpty()) {
            return insertedEntriesList;
        }

        ArrayList insertList = new ArrayList<>();
        ArrayList updateList = new ArrayList<>();

        // search for existing posts
        for (Object newPost : newPosts) {
            // entry and newPost are the same object, so the title, content and thumbnail changes
            // made through entry are also what gets inserted via newPost.
            Entry entry = (Entry) newPost;

            StreamData streamData = null;
            boolean deleted = false;

            try {
                // get stream data
                try {
                    // A missing or malformed stream JSON leaves streamData null; isDeleted is then
                    // called with null, and any exception keeps deleted false.
                    String json = ElementHelper.extractStreamJson(entry.content);
                    streamData = !TextUtils.isEmpty(json)
                            ? new Gson().fromJson(json, StreamData.class)
                            : null;
                }catch (Exception ignored) {
                    // ignored
                }

                // check if the entry was flagged as deleted
                deleted = StreamDataUtils.isDeleted(
                        context, streamData);
            }catch (Exception ignored){}

            try {

                // get stream data
                try {
                    // The title is replaced only when the stream data has a non-empty title;
                    // content and thumbnail are delegated to StreamDataUtils with the current
                    // values as fallback.
                    String json = ElementHelper.extractStreamJson(entry.content);
                    streamData = !TextUtils.isEmpty(json)
                            ? new Gson().fromJson(json, StreamData.class)
                            : null;
                }catch (Exception ignored) {
                    // ignored
                }

                // if there is an update, use new values
                entry.title = (null != streamData && !TextUtils.isEmpty(streamData.title))
                        ? streamData.title : entry.title;

                // keep the extracted stream data
                entry.streamJson = ElementHelper.extractStreamJson(entry.content);

                // update content
                entry.content = StreamDataUtils.streamContent(streamData, entry.content);
                // update thumbnails
                entry.thumbnail = StreamDataUtils.streamThumbnail(
                        streamData, entry.thumbnail);
            }catch (Exception ignored){}

            // check if we already fetched it using its link
            boolean exists = false;
            try {
                // Entries match by feed id plus link; a lookup error counts as not existing, so
                // the entry goes through the insert path.
                exists = appComponent.database.entryDao().countByLink(((Entry) newPost).feedId, ((Entry) newPost).link) > 0;
            }catch (Exception ignored){}

            if (exists) {
                // retrieve existing value
                // update specific values from new post
                Entry existingValue = appComponent.database.entryDao().findByLink(
                        ((Entry)newPost).feedId, ((Entry)newPost).link);

                // create new model from...
                Entry newPostEdit = new Entry();

                // ...existing
                newPostEdit.id = existingValue.id;
                // The merged row keeps identity and user state from the stored row (id, feed,
                // pubDate, read, favorite, read-later, postId, link) and takes fetched content,
                // tags, status and openInBrowser from the new post.
                newPostEdit.feedId = existingValue.feedId;
                newPostEdit.feedTitle = existingValue.feedTitle;
                newPostEdit.serverStatus = ((Entry)newPost).serverStatus;
                newPostEdit.tag1 = ((Entry)newPost).tag1;
                newPostEdit.tag2 = ((Entry)newPost).tag2;
                newPostEdit.tag3 = ((Entry)newPost).tag3;
                newPostEdit.tag4 = ((Entry)newPost).tag4;

                // from new
                newPostEdit.title = entry.title; // set title

                // set desc/content
                newPostEdit.description = ((Entry)newPost).description;
                // Keeping the stored pubDate and readStatus stops a re-fetch from reordering the
                // entry or marking it unread again.
                newPostEdit.pubDate = existingValue.pubDate;
                newPostEdit.readStatus = existingValue.readStatus;
                newPostEdit.streamJson = entry.streamJson;
                newPostEdit.content = entry.content; // update raw content with stream data
                newPostEdit.link = existingValue.link;
                newPostEdit.thumbnail = entry.thumbnail; // update thumbnails
                newPostEdit.summary = ((Entry)newPost).summary;

                // ...existing
                newPostEdit.favorite = existingValue.favorite;
                newPostEdit.readLater = existingValue.readLater;
                newPostEdit.postId = existingValue.postId;
                newPostEdit.openInBrowser = ((Entry)newPost).openInBrowser;

                // check if post was marked as deleted
                if (deleted) {
                    // delete it from db
                    String url = existingValue.link;
                    // Deletes by link alone, immediately and outside the batch update; the entry
                    // is then left out of updateList.
                    appComponent.database.entryDao().deleteByLink(url);
                    // and continue
                    continue;
                }

                updateList.add(newPostEdit);
            }
            else {
                // skip entries with the same title and date
                boolean duplicate = false;
                try {
                    // Catches the same item republished under a different link: same feed, title
                    // and pubDate count as a duplicate.
                    duplicate = appComponent.database.entryDao().countByTitle(
                            entry.feedId, entry.title, entry.pubDate) > 0;
                }catch (Exception ignored){}

                // add new ones
                if (!duplicate && !deleted) {
                    insertList.add(newPost);
                }
            }
        }

        // bulk insert available entries
        if (!insertList.isEmpty()) {

            // insert
            Collection insertResults = appComponent.database
                    .entryDao().insertAll(insertList);
            // When insertAll returns values, they are treated as the inserted ids. Otherwise each
            // id is looked up by link, and lookups that throw are skipped.
            if (insertResults != null && !insertResults.isEmpty()) {
                // add list to return results
                insertedEntriesList.addAll(insertResults);
            }
            else {
                // otherwise look up the ids of the inserted entries
                for (Object post : insertList) {
                    try {
                        // find the inserted entry and save it
                        long entryId = appComponent.database.entryDao().findIdByLink(((Entry) post).link);
                        // add into to return results
                        insertedEntriesList.add(entryId);
                    }catch (Exception ignored) {}
                }
            }
        }

        // bulk update available elements
        if (!updateList.isEmpty()) {
            // Updates run after the inserts, in a single batch call.
            appComponent.database.entryDao().updateAll(updateList);
        }

        // trim items over the storage limit
        // The limit is read from the default preferences file and defaults to 1500 entries.
        int entriesLimit = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                .getInt("items_storage_limit", 1500);
        // Example: limit 1500 with 1503 ids. The limit becomes 1499, indices 1500 to 1502 are
        // collected, and 3 ids are deleted, leaving 1500. Which entries survive depends on the
        // order getAllIds returns. Any failure, including a non-Integer id in the cast, skips
        // trimming for this run.
        try {
            List entries = appComponent.database.entryDao().getAllIds();
            if (null != entries && !entries.isEmpty() && entries.size() > entriesLimit) {
                // minus 1 to capture limit
                entriesLimit -= 1;
                List<Integer> deleteList = new ArrayList<>();
                for (int i = 0; i < entries.size(); i++) {
                    if (i > entriesLimit) {
                        // append
                        deleteList.add((Integer) entries.get(i));
                    }
                }
                // delete from db
                appComponent.database.entryDao().deleteByIds(deleteList);
            }
        } catch (Exception ignored) {}

        // Entries selected by getEntriesToRemove go through appComponent.removeEntries, and those
        // from getEntriesToClear get status 1. A failure in the first step also skips the second.
        try {
            // check entries that should be removed
            List entries = appComponent.database.entryDao().getEntriesToRemove();
            if (null != entries && !entries.isEmpty()) {
                appComponent.removeEntries(entries);
            }

            // update the status of entries to clear
            entries = appComponent.database.entryDao().getEntriesToClear();
            if (null != entries && !entries.isEmpty()) {
                appComponent.database.entryDao().updateStatus(
                    1, entries);
            }
        }catch (Exception ignored){}

        return insertedEntriesList;
    }

    ////////
    ///
    /// Show notification for the given items
    public final void notifyNewEntries(List<Entry> entries, boolean isFromOneSignal) {
        // When push is enabled, only runs started by enqueueOneTime show notifications; periodic
        // runs stay silent.
        if(AppFlags.pushEnabled && !isFromOneSignal)
            return;

        // check if new feed notifications are allowed
        boolean allowedFeedNotification =
                context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).getBoolean("app_notifications", true)
                        && context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(
                                context), Context.MODE_PRIVATE).getBoolean("new_feed_entry_notifications", true);

        if (!allowedFeedNotification) {
            return;
        }

        // show notification
        NotificationHelper notificationHelper = new NotificationHelper(context);
        if (!entries.isEmpty()) {
            // Sets the size of the new entries
            int size = entries.size();

            NotificationCompat.Builder notifyBuilder;
            // checks if Android is Oreo or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifyBuilder = new NotificationCompat.Builder(
                        notificationHelper.appContext,
                        size == 1 ? "new_feeds_channel_high" : "new_feeds_channel_high");
            } else {
                notifyBuilder = new NotificationCompat.Builder(
                        notificationHelper.appContext, "new_feeds_channel_default");
                if (size == 1) {
                    notifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                } else {
                    notifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
            }
            notificationHelper.applyDefaults(notifyBuilder);

            // A single entry gets a detailed notification. Title and summary are reduced to plain
            // text with jsoup, and the summary then also goes through Html.fromHtml.
            if (size == 1) {

                Entry entry = entries.get(0); // single entry

                // get title text
                String notificationText = notificationHelper.getResources().getQuantityString(
                        R.plurals.notification_new_posts,
                        size, size);

                // build style
                String title = Parser.htmlParser().parseInput(
                        entry.title, "").text();
                String desc = Parser.htmlParser().parseInput(
                        entry.summary, "").text();
                String thumbnail = entry.thumbnail;

                // get entry desc
                String entryText = String.valueOf(
                        Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));

                // A thumbnail is loaded only when there is also a title. Glide delivers the bitmap
                // to EntryNotificationTarget, which receives the builder and texts, so nothing is
                // shown synchronously on this path.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(thumbnail)) {
                    // load thumbnail, then show the notification
                    RequestBuilder<Bitmap> thumbnailRequest =
                            Glide.with(notificationHelper.getApplicationContext())
                                    .asBitmap()
                                    .load(thumbnail);
                    thumbnailRequest.into(new EntryNotificationTarget(
                                    notificationHelper, notifyBuilder,
                                    title, entryText, entry, notificationText));
                } else {
                    // show notification without thumbnail
                    notifyBuilder.setContentText(notificationText);
                    // set style
                    NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                    if (!TextUtils.isEmpty(title)) {
                        style.addLine(title);
                        notifyBuilder.setContentTitle(title);
                    }
                    notifyBuilder.setStyle(style);
                    notificationHelper.show(notifyBuilder);
                }
            } else {
                // Several entries: the content text is the plural count string, and each non-empty
                // title becomes an inbox line.
                List<String> titles = new ArrayList<>(size);

                // get title text
                String notificationText = notificationHelper.getResources().getQuantityString(
                        R.plurals.notification_new_posts, size, size);
                notifyBuilder.setContentText(notificationText);

                // build style
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

                // Empty titles are skipped, so titles can be shorter than size, and lines added
                // can be fewer than the count.
                for (int i = 0; i < size; i++) {
                    // get title
                    String title = entries.get(i).title;
                    if (TextUtils.isEmpty(title))
                        continue;

                    // base conversion
                    title = Parser.htmlParser().parseInput(title, "").text();
                    style.addLine(title);
                    titles.add(title);
                }

                // Example: 10 entries give a summary built from more_plus with 3, which assumes 7
                // visible lines; the count uses size, so skipped empty titles are still included.
                if (size > 7) {
                    style.setSummaryText(
                            notificationHelper.getString(R.string.more_plus, size - 7));
                }

                // The collapsed title joins every non-empty title with ", "; when all titles were
                // empty, no content title is set.
                if (!titles.isEmpty()) {
                    notifyBuilder.setContentTitle(
                        TextUtils.join(", ", titles));
                }
                notifyBuilder.setStyle(style);

                notificationHelper.show(notifyBuilder);
            }
        }
    }
}
