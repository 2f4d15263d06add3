/*
 * Feeds the YouTube search screen from LiveData: paged results go straight to the fragment's
 * adapter, while WorkManager states show or hide the matching progress bar. When the search work
 * fails and its output data asks for it, a fallback builds a search URL from a remote config JSON
 * and loads it, with the configured headers, in the fragment's web view. Prefs is then marked as
 * searching.
 */
package observer

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.work.WorkInfo
import app.core.Prefs
import com.google.gson.Gson
import config.RemoteConfig
import feed.reader.app.model.youtube.YoutubeWebSearch
import feed.reader.app.db.VideoEntity
import youtube.YoutubeSearchFragment

/**
 * The search screen's observer; [type] picks what it observes: 4 the results, 6 the search
 * work, 12 the load-more work.
 */
class ResultsObserver(val type: Int, val fragment: YoutubeSearchFragment) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        if (type == 4) {
            fragment.resultsAdapter?.submitList(value as PagedList<VideoEntity>?)
            return
        }
        // A null bar or a null work list ends the call with nothing changed.
        val bar = (if (type == 6) fragment.progressBar else fragment.loadMoreBar) ?: return
        for (info in value as List<WorkInfo>? ?: return) {
            if (info.state == WorkInfo.State.RUNNING) {
                bar.visibility = View.VISIBLE
            } else if (info.state.isFinished) {
                bar.visibility = View.GONE
                if (type == 6 && info.state == WorkInfo.State.FAILED &&
                    info.outputData.getBoolean("is_search_with_webview", false)) searchWithWebView()
            }
        }
    }

    /** The API found nothing: the hidden web view loads the configured search page for the query. */
    private fun searchWithWebView() {
        val webView = fragment.webView ?: return
        val search = Gson().fromJson(RemoteConfig.getInstance().getString("youtube_search_json"),
            YoutubeWebSearch::class.java) ?: return
        var query = fragment.searchQuery
        // An empty configured URL or an empty query stops the fallback before Prefs is touched.
        if (TextUtils.isEmpty(search.searchUrl) || TextUtils.isEmpty(query)) return
        // Example: with replaceChars ["#"] and replaceSpace "+", the query "news #1 today" becomes
        // "news 1 today", then "news+1+today", before it replaces %s in the URL.
        search.replaceChars?.forEach { query = query!!.replace(it, "") }
        if (!TextUtils.isEmpty(search.replaceSpace)) query = query!!.replace(" ", search.replaceSpace)
        Prefs.setYoutubeSearching(fragment.requireContext(), true)
        webView.loadUrl(search.searchUrl.replace("%s", query!!),
            YoutubeSearchFragment.parseKeyValues(search.headers) ?: HashMap())
    }
}
