package app.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import feed.reader.app.MyApplication;
import feed.reader.app.db.Entry;
import feed.reader.app.db.EntryDao;
import feed.reader.app.service.feed.FeedPeriodicSyncWorker;

/** The entries of one list (a feed, a category or all feeds), newest first, and their refresh work. */
public class EntryViewModel extends AndroidViewModel {
    public LiveData<PagedList<Entry>> entries;

    public EntryViewModel(@NonNull Application application) {
        super(application);
    }

    /** Reads feed_id and cat_id: a positive feed id wins, then a positive category id, else all. */
    public void init(Bundle args) {
        if (entries != null) {
            return;
        }
        EntryDao dao = ((MyApplication) getApplication()).getAppComponent().database.entryDao();
        int feedId = args.getInt("feed_id", -1);
        int catId = args.getInt("cat_id", -1);
        DataSource.Factory<Integer, Entry> factory = feedId > 0 ? dao.getByFeed(feedId)
                : catId > 0 ? dao.getByCategory(catId) : dao.getAllPaged();
        entries = new LivePagedListBuilder<>(factory, 20).build();
    }

    public LiveData<List<WorkInfo>> getWorkInfos(String tag) {
        return WorkManager.getInstance(getApplication()).getWorkInfosByTagLiveData(tag);
    }

    public void refreshFeed(int feedId) {
        enqueueSync("tag_feed_refresh_work" + feedId);
    }

    public void refreshCategory(int catId, boolean isCategory) {
        enqueueSync("tag_cat_feeds_refresh_work" + catId);
    }

    /** One feed sync per tag at a time: a refresh asked for while one runs joins it. */
    private void enqueueSync(String tag) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class)
                .addTag(tag).build();
        WorkManager.getInstance(getApplication()).enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, request);
    }
}
