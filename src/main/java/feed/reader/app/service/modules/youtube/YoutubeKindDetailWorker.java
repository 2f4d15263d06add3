/*
 * Fills in the titles and channel-or-playlist type of the stored kind records through the YouTube
 * REST client, as unique one-time background work. enqueueOnce schedules the worker only while the
 * "is_youtube_kinds_updated" preference is false. doWork reads every kind row and splits their
 * unique IDs into channel and playlist groups. It sends one batched details request per non-empty
 * group and passes each response to updateKindDetails, which rewrites the matched rows. The
 * preference is set once the requests return, which stops later enqueues.
 */
package feed.reader.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import feed.reader.app.AppComponent;

import retrofit2.Response;

import feed.reader.app.MyApplication;
import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.api.youtube.model.kind.KindItem;
import feed.reader.app.api.youtube.model.kind.YoutubeKind;

import feed.reader.app.db.KindRecord;

import app.core.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class YoutubeKindDetailWorker extends Worker {
    public YoutubeKindDetailWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /** The app's start refreshes the kinds' titles (unique work) until a run has stored them. */
    public static void enqueueOnce(Context context) {
        // With KEEP, a request is dropped while work named "youtube_kind_details" is already
        // pending or running, so repeated starts queue at most one run.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_youtube_kinds_updated", false))
            WorkManager.getInstance(context).enqueueUniqueWork("youtube_kind_details", ExistingWorkPolicy.KEEP,
                    new OneTimeWorkRequest.Builder(YoutubeKindDetailWorker.class).build());
    }

    /**
     * Returns Failure on an empty table or on any exception, including a network error from
     * execute. The flag then stays false, so the next enqueueOnce schedules another run.
     */
    @Override public final ListenableWorker.Result doWork() {
        try {
            Context context = getApplicationContext();
            AppComponent appComponent = ((MyApplication)context).getAppComponent();
            String apiKey = AppConfig.getApiDeveloperKey();

            List<KindRecord> items = appComponent.database.kindDao().getAll();

            if (items != null && !items.isEmpty()) {
                List<String> stringChannelIds = new ArrayList<>();
                List<String> stringPlaylistIds = new ArrayList<>();

                for (KindRecord item : items) {
                    // Type 1 marks a channel and any other value is taken as a playlist, which
                    // matches the 1/0 that updateKindDetails writes back.
                    boolean isChannel = item.type == 1;

                    if (isChannel)
                        stringChannelIds.add(item.uniqueId);
                    else
                        stringPlaylistIds.add(item.uniqueId);
                }

                if (!stringChannelIds.isEmpty()) {
                    // A group's IDs go in one comma-joined request, e.g. channels "A" and "B"
                    // become "A,B", so at most two calls are made.
                    String ids = TextUtils.join(",", stringChannelIds);
                    updateKindDetails(context, appComponent, YoutubeRestClient.getYoutubeInterface().getChannelDetails(ids, apiKey).execute());
                }

                if (!stringPlaylistIds.isEmpty()) {
                    String ids = TextUtils.join(",", stringPlaylistIds);
                    updateKindDetails(context, appComponent, YoutubeRestClient.getYoutubeInterface().getPlaylistDetails(ids, apiKey).execute());
                }
                // Reached even after an unsuccessful response, which just writes nothing; only an
                // exception keeps the flag false.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_youtube_kinds_updated", true).apply();
            }
            else {
                return new ListenableWorker.Result.Failure();
            }
        }
        catch (Exception ignored) {
            return new ListenableWorker.Result.Failure();
        }

        return new ListenableWorker.Result.Success();
    }

    /**
     * An item whose row lookup or copy throws is skipped on its own by the per-item catch, and the
     * other items are still written.
     */
    public static void updateKindDetails(Context context, AppComponent appComponent, Response<YoutubeKind> apiResponse) {
        if (apiResponse.isSuccessful() && apiResponse.body() != null) {
            YoutubeKind jsonResponse = apiResponse.body();
            List<KindItem> items = jsonResponse.items;

            if (items != null && !items.isEmpty()) {
                List<KindRecord> itemList = new ArrayList<>();
                int kind;
                String title;
                KindRecord recordEntity, kindRecord;

                for (KindItem item : items) {
                    try {
                        // Title
                        title = item.snippet != null ? item.snippet.title : "";
                        // A missing snippet or blank title falls back to the platform's untitled
                        // string with angle brackets stripped, or to "untitled" if reading it
                        // throws.
                        if (TextUtils.isEmpty(title)) {
                            try { title = context.getString(android.R.string.untitled).replaceAll("<", "").replaceAll(">", ""); }
                            catch (Exception ignored) { title = "untitled"; }
                        }

                        // Kind
                        kind = (!TextUtils.isEmpty(item.kind) && "playlist".equalsIgnoreCase(item.kind.replace("youtube#", ""))) ? 0 : 1;

                        recordEntity = appComponent.database.kindDao().getByUniqueId(item.id);
                        // Id, position, unique ID and thumbnail are copied from the stored row, so
                        // only the title and the type change. The type is 0 when the item's kind
                        // without its "youtube#" prefix equals "playlist" (ignoring case), and 1
                        // otherwise.
                        kindRecord = new KindRecord();
                        kindRecord.id = recordEntity.id;
                        kindRecord.position = recordEntity.position;
                        kindRecord.uniqueId = recordEntity.uniqueId;
                        kindRecord.title = title;
                        kindRecord.thumbnail = recordEntity.thumbnail;
                        kindRecord.type = kind;

                        itemList.add(kindRecord);
                    }
                    catch (Exception ignored) { }
                }

                if (!itemList.isEmpty())
                    appComponent.database.kindDao().updateAll(itemList);
            }
        }
    }
}
