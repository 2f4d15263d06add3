package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.paging.PagedList
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.core.Prefs
import feed.reader.app.MyApplication
import feed.reader.app.service.modules.youtube.YoutubeKindVideoWorker
import feed.reader.app.service.modules.youtube.YoutubeSearchWorker
import feed.reader.app.db.VideoEntity
import tasks.ViewModelTask

/** View model of the kind video list and of the YouTube search: paged videos and their work. */
class SearchViewModel(application: Application) : AndroidViewModel(application) {
    val repository = (application as MyApplication).getAppComponent()
    val executors = repository.executors
    val workManager = WorkManager.getInstance(application)
    val videos = MediatorLiveData<PagedList<VideoEntity>>()
    val results = MediatorLiveData<PagedList<VideoEntity>>()
    var query: String? = null

    fun refresh(kindId: Int, uniqueId: String?, isChannel: Boolean) =
        enqueueKindWork("tag_kind_video_refresh_work$kindId", kindId, uniqueId, isChannel, false)

    /** Only while the kind has a next page (without its token the worker would fetch page 1 again). */
    fun loadMore(kindId: Int, uniqueId: String?, isChannel: Boolean) {
        if (Prefs.getYoutubeNextPageTokenAt(getApplication(), kindId).isNotEmpty())
            enqueueKindWork("tag_kind_load_more_work$kindId", kindId, uniqueId, isChannel, true)
    }

    /** Work of the kind already queued or running is kept, so one runs at a time. */
    private fun enqueueKindWork(tag: String, kindId: Int, uniqueId: String?, isChannel: Boolean, loadMore: Boolean) {
        val input = Data.Builder().putInt("id", kindId).putString("unique_id", uniqueId)
            .putBoolean("is_channel", isChannel).putBoolean("is_load_more", loadMore).build()
        val request = OneTimeWorkRequest.Builder(YoutubeKindVideoWorker::class.java).setInputData(input).addTag(tag).build()
        workManager.enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, request)
    }

    /** The next page of the search results, when the query has one. */
    fun loadMore(query: String?) {
        if (query.isNullOrEmpty() || Prefs.getYoutubeNextPageToken(getApplication()).isEmpty()) return
        val input = Data.Builder().putString("search_query", query).putBoolean("is_load_more", true).build()
        val request = OneTimeWorkRequest.Builder(YoutubeSearchWorker::class.java).setInputData(input)
            .addTag("tag_search_load_more_work").build()
        workManager.enqueueUniqueWork("tag_search_load_more_work", ExistingWorkPolicy.KEEP, request)
    }

    /** Cancels the pending search and load-more work and removes the earlier search's results (kind 0). */
    fun cancelWork() {
        executors.diskIO.execute(ViewModelTask(0, 1, this))
        workManager.cancelUniqueWork("video_search_work")
        workManager.cancelUniqueWork("tag_search_load_more_work")
    }
}
