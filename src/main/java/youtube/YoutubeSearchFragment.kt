/*
 * Searches YouTube inside a hidden WebView and shows the results as a paged list. Typing fetches
 * XML suggestions on a worker thread and posts them to the search field's cursor. Submitting goes
 * through performSearch, which stores the query in the view model and queues a unique background
 * work request. Each page load hands the rendered HTML to HtmlResultCallback. parseSearchHtml and
 * saveSearchResults turn such HTML into video rows in the database, using selectors read from
 * remote config, and the LivePagedList built in onViewCreated pages those rows into the adapter.
 * The view model is set in onViewCreated, and performSearch and the scroll listener use it with
 * !!, so they depend on the view having been created first.
 */
package youtube

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.app.camerounactulites.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import feed.reader.app.MyApplication
import feed.reader.app.model.youtube.YoutubeWebSearch
import feed.reader.app.service.modules.youtube.YoutubeSearchWorker
import feed.reader.app.db.VideoEntity

import adapter.ResultsAdapter
import adapter.SuggestionsAdapter
import config.RemoteConfig
import focus.QueryFocusListener
import history.History
import observer.ResultsObserver
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.parser.Parser
import org.jsoup.select.Elements
import prefs.PreferenceListener
import app.scheduling.EntryPagerListener
import app.core.AppConfig
import app.core.AppUtils
import app.core.ElementHelper
import app.core.NetworkUtils
import app.core.Prefs
import viewmodel.ResultsBoundaryCallback
import viewmodel.SearchViewModel

import java.io.ByteArrayInputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Acts as the results adapter's listener, receiving taps through openVideo, and as a menu provider
 * registered against the view lifecycle.
 */
open class YoutubeSearchFragment : Fragment(), ResultsAdapter.Listener, MenuProvider {

    /**
     * Registered in onResume and unregistered only in onDestroy.
     */
    @JvmField
    val preferenceListener: PreferenceListener = PreferenceListener(1, this)
    /**
     * Set in onViewCreated. It is scoped to this fragment, so it survives view recreation but not
     * the fragment.
     */
    @JvmField
    var viewModel: SearchViewModel? = null
    @JvmField
    var resultsAdapter: ResultsAdapter? = null
    /**
     * Restored from saved state or the launching intent, or set by performSearch to the last query
     * of two or more characters. It is saved in onSaveInstanceState and passed to loadMore.
     */
    @JvmField
    var searchQuery: String? = null
    @JvmField
    var searchView: SearchView? = null
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var webViewContainer: FrameLayout? = null
    /**
     * Stays null if setup in onCreateView failed, and is set back to null after onDestroyView
     * destroys it.
     */
    @JvmField
    var webView: WebView? = null
    @JvmField
    var progressBar: ProgressBar? = null
    /**
     * While this bar is visible, the scroll listener does not start another load-more. onPause
     * hides it.
     */
    @JvmField
    var loadMoreBar: ProgressBar? = null
    /**
     * Replaced on every onPrepareMenu. SuggestionCursorUpdater swaps its cursor.
     */
    @JvmField
    var suggestionsAdapter: SuggestionsAdapter? = null
    /**
     * Any queued callbacks are dropped and the field is set to null in onDestroy.
     */
    @JvmField
    var handler: Handler? = null
    /** The paged source this view added to the view model's results; removed with the view. */
    @JvmField
    var resultsSource: LiveData<PagedList<VideoEntity>>? = null
    /**
     * True until the first onPrepareMenu that finds a search view. Only that call submits the
     * restored query.
     */
    @JvmField
    var firstQueryPending = true
    /**
     * Read from the launching intent's bundle. When true, openVideo flags every opened video for
     * an interstitial.
     */
    @JvmField
    var interstitialLoaded = false
    /**
     * Read and reset by openVideo.
     */
    @JvmField
    var interstitialPending = false
    /**
     * Cleared each time a video is opened.
     */
    @JvmField
    var pendingBundle: Bundle? = null

    /**
     * Turns a tapped suggestion into a search. setQuery with submit set to true fires
     * onQueryTextSubmit, which calls performSearch.
     */
    inner class SuggestionClickListener(
        @JvmField val searchView: SearchView
    ) : SearchView.OnSuggestionListener {

        /**
         * Returning false leaves keyboard highlighting of suggestions to the SearchView's own
         * handling.
         */
        override fun onSuggestionSelect(position: Int): Boolean {
            return false
        }

        /**
         * Returning false lets the SearchView run its own click handling after the query has been
         * set and submitted.
         */
        override fun onSuggestionClick(position: Int): Boolean {
            // Column 1 of the suggestion cursor holds the suggestion text.
            val cursor = searchView.suggestionsAdapter.getItem(position) as Cursor
            searchView.setQuery(cursor.getString(1), true)
            return false
        }
    }

    /**
     * Rebuilds the suggestion cursor from a finished list. It touches the adapter, so
     * SuggestionFetcher posts it to the main thread.
     */
    inner class SuggestionCursorUpdater(
        @JvmField val suggestions: ArrayList<String>
    ) : Runnable {

        override fun run() {
            val adapter = suggestionsAdapter!!
            // Each row must have as many values as the adapter has columns; here that is two: a
            // running position as the id, then the text. For ["cat", "cats"] the rows are ("0",
            // "cat") and ("1", "cats").
            val matrixCursor = MatrixCursor(adapter.columns)
            val iterator = suggestions.iterator()
            var i = 0
            while (iterator.hasNext()) {
                val row = arrayOfNulls<String>(2)
                val item = iterator.next()
                row[0] = Integer.toString(i)
                row[1] = item
                i++
                matrixCursor.addRow(row)
            }
            adapter.changeCursor(matrixCursor)
        }
    }

    /**
     * Fetches suggestions for one query. A new instance and a new thread are started for every
     * nonblank change of the search text, and earlier fetches are not cancelled.
     */
    inner class SuggestionFetcher(
        @JvmField val query: String
    ) : Runnable {
        /**
         * Each fetch gets its own client with two-second limits. run() derives another client from
         * it that also has a two-second call timeout.
         */
        @JvmField
        val httpClient: OkHttpClient = NetworkUtils.createClient(2L, 2L)
        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())

        override fun run() {
            try {
                val list = ArrayList<String>()
                // The service's address is a setting ("youtube_suggest_url"), by default Google's.
                val service = Uri.parse(RemoteConfig.getInstance().getString("youtube_suggest_url")
                    .ifEmpty { "https://suggestqueries.google.com/complete" })
                val builder = Uri.Builder()
                builder.scheme(service.scheme).encodedAuthority(service.encodedAuthority).encodedPath(service.encodedPath)
                    .appendPath("search").appendQueryParameter("ds", "yt").appendQueryParameter("client", "toolbar")
                    .appendQueryParameter("q", query)
                val url = builder.build().toString()
                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                val request = requestBuilder.build()
                val clientBuilder = httpClient.newBuilder()
                val unit = TimeUnit.SECONDS
                clientBuilder.callTimeout(2L, unit)
                clientBuilder.connectTimeout(2L, unit)
                val client = clientBuilder.build()
                // execute() blocks until the answer arrives or a timeout fires, which is why this
                // runs on its own thread.
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val body = response.body!!.string()
                    // The answer is read as XML. Each CompleteSuggestion under toplevel
                    // contributes the data attribute of its suggestion element, in document order.
                    val iterator = Parser.xmlParser().parseInput(body, "").select("toplevel").select("CompleteSuggestion")
                        .iterator()
                    while (iterator.hasNext()) {
                        list.add(iterator.next().select("suggestion").attr("data"))
                    }
                    // The cursor is updated only after a successful response, even if the list
                    // came back empty.
                    // Only while the field still holds this query: a late answer to an older
                    // prefix does not replace newer suggestions.
                    mainHandler.post { if (searchView?.query?.toString()?.trim { it <= ' ' } == query) SuggestionCursorUpdater(list).run() }
                }
                // This close is reached only if nothing threw. Any failure, timeouts included, is
                // swallowed, and the previously shown suggestions stay in place.
                response.close()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Watches the hidden WebView. It holds the fragment weakly so the WebView does not keep a
     * destroyed fragment alive. Each callback acts only while the fragment is added and not being
     * removed.
     */
    class SearchWebViewClient(fragment: YoutubeSearchFragment) : WebViewClient() {

        @JvmField
        val fragmentRef: WeakReference<YoutubeSearchFragment> = WeakReference(fragment)

        /**
         * Runs once for every resource the page loads, so the HTML of one page is read back many
         * times while it is loading, not only when it finishes. Empty URLs and those not starting
         * with http are skipped.
         */
        override fun onLoadResource(webView: WebView, url: String?) {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isAdded && !fragment.isRemoving && !TextUtils.isEmpty(url) && url!!.startsWith("http")) {
                // Read back the rendered page so the results can be parsed.
                webView.evaluateJavascript(
                    "(function() {return document.getElementsByTagName('html')[0].outerHTML;})();",
                    HtmlResultCallback(fragment)
                )
            }
            super.onLoadResource(webView, url)
        }

        /**
         * Completion work happens in onPageLoaded, which also clears the searching flag.
         */
        override fun onPageFinished(webView: WebView, url: String?) {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                onPageLoaded(fragment, webView, url)
            }
            super.onPageFinished(webView, url)
        }

        override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)
        }

        /**
         * WebView calls this off the main thread. Once the fragment is gone, the default behaviour
         * is used. While the fragment is present, null lets the request load normally, and only a
         * match against the configured deny list gets an empty body. A failure while reading the
         * setting or matching also ends in null.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                try {
                    val byteArrayInputStream = ByteArrayInputStream("".toByteArray())
                    val uri = request.url.toString()
                    val disallowedUrls = RemoteConfig.getInstance().getString("webview_disallow_urls_json")
                    // Requests matching the configured deny list get an empty response.
                    if (!TextUtils.isEmpty(disallowedUrls) && AppUtils.isUrlBlocked(uri, disallowedUrls)) {
                        return WebResourceResponse("text/plain", "UTF-8", byteArrayInputStream)
                    }
                } catch (ignored: Exception) {
                }
                return null
            }
            return super.shouldInterceptRequest(view, request)
        }

        /**
         * Returning false keeps every navigation inside the hidden WebView rather than handing
         * links elsewhere.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val fragment = fragmentRef.get()
            return if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                false
            } else super.shouldOverrideUrlLoading(view, request)
        }
    }

    companion object {
        @JvmField
        val NO_POSITION = 0

        /**
         * Clears the searching flag. For an http(s) page it reads the HTML back; for a non-http
         * URL such as about:blank it clears the back history. In every case it ends by scrolling
         * the page to its bottom with pageDown(true).
         */
        @JvmStatic
        fun onPageLoaded(fragment: YoutubeSearchFragment, view: WebView, url: String?) {
            Prefs.setYoutubeSearching(fragment.requireContext(), false)
            if (!TextUtils.isEmpty(url)) {
                if (url!!.startsWith("http")) {
                    view.evaluateJavascript(
                        "(function() {return document.getElementsByTagName('html')[0].outerHTML;})();",
                        HtmlResultCallback(fragment)
                    )
                } else {
                    view.clearHistory()
                }
            }
            view.pageDown(true)
        }

        /**
         * Empty and one-character queries are ignored: "a" does nothing, while "ab" proceeds. It
         * clears the status, cancels the view model's work and turns the searching flag off before
         * handing the query to the view model. A new search is queued only when the
         * is_youtube_searching preference is false and the stored status is empty.
         */
        @JvmStatic
        fun performSearch(fragment: YoutubeSearchFragment, query: String?) {
            if (!TextUtils.isEmpty(query) && query!!.length > 1) {
                fragment.searchQuery = query
                Prefs.setSearchStatus(fragment.requireContext(), "")
                fragment.viewModel!!.cancelWork()
                Prefs.setYoutubeSearching(fragment.requireContext(), false)
                val searchViewModel = fragment.viewModel!!
                searchViewModel.query = query
                val applicationContext = searchViewModel.getApplication<Application>().applicationContext
                val searchStatus = Prefs.getSearchStatus(applicationContext)
                if (!PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        .getBoolean("is_youtube_searching", false) && TextUtils.isEmpty(searchStatus)
                ) {
                    // The flag is set before the work is queued. onPageLoaded and onDestroy turn
                    // it off again.
                    Prefs.setYoutubeSearching(applicationContext, true)
                    val map = HashMap<String, Any>()
                    map["search_query"] = query
                    map["is_load_more"] = false
                    // Input for YoutubeSearchWorker: the query under search_query, and
                    // is_load_more set to false.
                    val inputData = Data(map)
                    Data.toByteArrayInternal(inputData)
                    val requestBuilder = OneTimeWorkRequest.Builder(YoutubeSearchWorker::class.java)
                    requestBuilder.setInputData(inputData)
                    // The tag is the one observed in onViewCreated, so this work reaches
                    // ResultsObserver.
                    val workRequest = requestBuilder.addTag("tag_video_search_work").build()
                    // REPLACE under the unique name video_search_work cancels any work still
                    // pending or running under that name, so only the latest query's work goes on.
                    // The tag is what onViewCreated observes.
                    WorkManager.getInstance(applicationContext)
                        .beginUniqueWork("video_search_work", ExistingWorkPolicy.REPLACE, workRequest).enqueue()
                }
                val context = fragment.requireContext()
                // A failure to log the analytics event is swallowed; the search has already been
                // queued by then.
                try {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    val bundle = Bundle()
                    bundle.putString("search_term", query)
                    firebaseAnalytics.logEvent("search", bundle)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Splits each "key:value" string at its first colon and trims both sides. Strings that are
         * empty or have no colon are skipped, and a later duplicate key overwrites an earlier one.
         * For example, ["a: b:c", "x", "a :d"] gives {a=d}. It returns null, not an empty map, for
         * a null or empty list, when no pair is found, or on any exception.
         */
        @JvmStatic
        fun parseKeyValues(list: ArrayList<String?>?): HashMap<String, String>? {
            try {
                val map = HashMap<String, String>()
                if (list != null && !list.isEmpty()) {
                    for (str in list) {
                        if (!TextUtils.isEmpty(str) && str!!.contains(":")) {
                            val strArr = str.split(":", limit = 2)
                            map[strArr[0].trim { it <= ' ' }] = strArr[1].trim { it <= ' ' }
                        }
                    }
                    if (!map.isEmpty()) {
                        return map
                    }
                }
            } catch (ignored: Exception) {
            }
            return null
        }

        /**
         * Turns each result element into a VideoEntity using the CSS selectors in search. A field
         * whose selector is empty stays "". An exception inside one element drops only that
         * element. The database is written once, in a single insertAll, and only if at least one
         * entity was built. parseSearchHtml calls this through a background executor.
         */
        @JvmStatic
        fun saveSearchResults(context: Context, search: YoutubeWebSearch, elements: Elements) {
            val videoResultItems = ArrayList<VideoEntity>()
            for (element in elements) {
                try {
                    var searchMetadata = ""

                    var searchResultTitle = ""
                    // Takes the first match with text. If a match's text is empty, its title
                    // attribute is tried before moving on to the next match.
                    if (!TextUtils.isEmpty(search.title)) {
                        for (titleElement in element.select(search.title)) {
                            if (titleElement != null) {
                                searchResultTitle = titleElement.text()
                                if (TextUtils.isEmpty(searchResultTitle)) {
                                    searchResultTitle = titleElement.attr("title")
                                }
                                if (!TextUtils.isEmpty(searchResultTitle)) {
                                    break
                                }
                            }
                        }
                    }

                    var searchResultDuration = ""
                    // Takes the first match whose text is non-empty; unlike channel, views and
                    // date, the text is not trimmed.
                    if (!TextUtils.isEmpty(search.duration)) {
                        for (durationElement in element.select(search.duration)) {
                            if (durationElement != null) {
                                searchResultDuration = durationElement.text()
                                if (!TextUtils.isEmpty(searchResultDuration)) {
                                    break
                                }
                            }
                        }
                    }

                    var searchResultUrl = ""
                    if (!TextUtils.isEmpty(search.url)) {
                        for (urlElement in element.select(search.url)) {
                            if (urlElement != null) {
                                searchResultUrl = urlElement.attr("abs:href").trim { it <= ' ' }
                                if (!TextUtils.isEmpty(searchResultUrl)) {
                                    break
                                }
                            }
                        }
                    }

                    // Channel, views and date only take texts longer than one character.
                    var searchResultChannel = ""
                    if (!TextUtils.isEmpty(search.channel)) {
                        for (channelElement in element.select(search.channel)) {
                            if (channelElement != null) {
                                val text = channelElement.text().trim { it <= ' ' }
                                if (!TextUtils.isEmpty(text) && text.length > 1) {
                                    searchResultChannel = text
                                    break
                                }
                            }
                        }
                    }

                    var searchResultViews = ""
                    if (!TextUtils.isEmpty(search.views)) {
                        for (viewsElement in element.select(search.views)) {
                            if (viewsElement != null) {
                                val text = viewsElement.text().trim { it <= ' ' }
                                if (!TextUtils.isEmpty(text) && text.length > 1) {
                                    searchResultViews = text
                                    break
                                }
                            }
                        }
                    }

                    var searchResultDate = ""
                    if (!TextUtils.isEmpty(search.date)) {
                        for (dateElement in element.select(search.date)) {
                            if (dateElement != null) {
                                val text = dateElement.text().trim { it <= ' ' }
                                if (!TextUtils.isEmpty(text) && text.length > 1) {
                                    searchResultDate = text
                                    break
                                }
                            }
                        }
                    }

                    // Joins every metadata text longer than one character that differs from the
                    // channel, ignoring case. With channel "News" and texts News, 1K views, 2 days
                    // ago and x, the result is "1K views • 2 days ago".
                    if (!TextUtils.isEmpty(search.metadata)) {
                        val options = element.select(search.metadata)
                        val metadataList = ArrayList<String>()
                        if (!options.isEmpty()) {
                            for (metadataElement in options) {
                                if (metadataElement != null) {
                                    val trimmed = metadataElement.text().trim { it <= ' ' }
                                    if (!TextUtils.isEmpty(trimmed) && !trimmed.equals(searchResultChannel, ignoreCase = true) && trimmed.length > 1) {
                                        metadataList.add(trimmed)
                                    }
                                }
                            }
                            if (!metadataList.isEmpty()) {
                                searchMetadata = TextUtils.join(" • ", metadataList)
                            }
                        }
                    }

                    // The element is kept only if its link is absolute http or https; a result
                    // with an empty or relative link is dropped.
                    val isHttpUrl = searchResultUrl.startsWith("https://") || searchResultUrl.startsWith("http://")

                    val videoId = ElementHelper.getVideoId(searchResultUrl)
                    val thumbnailUrl = String.format("http://img.youtube.com/vi/%s/0.jpg", videoId)

                    if (isHttpUrl) {
                        val videoResultItem = VideoEntity()
                        videoResultItem.videoId = videoId
                        videoResultItem.title = searchResultTitle
                        videoResultItem.duration = searchResultDuration
                        videoResultItem.thumbUrl = thumbnailUrl
                        videoResultItem.channel = searchResultChannel
                        videoResultItem.date = searchResultDate
                        videoResultItem.views = searchResultViews
                        videoResultItem.metadata = searchMetadata
                        videoResultItems.add(videoResultItem)
                    }
                } catch (ignored: Exception) {
                }
            }

            if (!videoResultItems.isEmpty()) {
                val appRoomDb = (context.applicationContext as MyApplication).getAppComponent().database
                appRoomDb.videoDao().insertAll(videoResultItems)
            }
        }
    }

    /**
     * Saved state comes first. Only when there is none does it read the launching intent's
     * i_bundle, which also supplies the interstitial flag.
     */
    final override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate = inflater.inflate(R.layout.fragment_youtube_search, viewGroup, false)
        if (bundle != null) {
            searchQuery = bundle.getString("search_query", "")
        } else {
            val intent = requireActivity().intent
            if (intent != null && intent.extras != null) {
                val bundleExtra = intent.getBundleExtra("i_bundle")
                searchQuery = bundleExtra!!.getString("search_query", "")
                interstitialLoaded = bundleExtra.getBoolean("is_interstitial_loaded", false)
            }
        }
        recyclerView = inflate.findViewById<View>(R.id.recycler_view_list) as RecyclerView
        progressBar = inflate.findViewById<View>(R.id.progress) as ProgressBar
        loadMoreBar = inflate.findViewById<View>(R.id.loadMoreBar) as ProgressBar
        // The fragment is the adapter's listener, so a tapped result reaches openVideo.
        val resultsAdapter = ResultsAdapter(requireContext(), this)
        this.resultsAdapter = resultsAdapter
        resultsAdapter.showHeader = false
        resultsAdapter.viewType = 3
        resultsAdapter.notifyDataSetChanged()
        val recyclerView = this.recyclerView
        recyclerView!!.setLayoutManager(LinearLayoutManager(requireContext()))
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setVerticalScrollBarEnabled(true)
        recyclerView.setAdapter(this.resultsAdapter)
        // The WebView is created in code with the application context rather than inflated. If any
        // step here throws, the exception is swallowed and webView may still be null.
        try {
            webViewContainer = inflate.findViewById<View>(R.id.webViewContainer) as FrameLayout
            val applicationContext = requireContext().applicationContext
            val webView = WebView(applicationContext)
            webView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.webView = webView
            val frameLayout = webViewContainer
            frameLayout!!.removeAllViews()
            frameLayout.addView(this.webView)
            // INVISIBLE, unlike GONE, still lays the WebView out at full size, while nothing of it
            // is drawn.
            webViewContainer!!.visibility = View.INVISIBLE
            // setAcceptCookie is process-wide, so it affects every WebView in the app. Third-party
            // cookies are enabled for this WebView only.
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            val userAgent = AppConfig.getUserAgent(requireContext())
            // Falls back to a fixed desktop Chrome user agent when none is configured.
            val defaultUserAgent = if (TextUtils.isEmpty(userAgent)) {
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Safari/537.36"
            } else {
                userAgent
            }
            val settings = webView.getSettings()
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.userAgentString = defaultUserAgent
            settings.displayZoomControls = false
            settings.useWideViewPort = true
            settings.javaScriptCanOpenWindowsAutomatically = false
            settings.setSupportMultipleWindows(false)
            // Images are not fetched automatically, pages cannot open windows, and media waits for
            // a user gesture.
            settings.loadsImagesAutomatically = false
            settings.mediaPlaybackRequiresUserGesture = true
            webView.setHapticFeedbackEnabled(false)
            webView.setOnLongClickListener(WebViewLongClickListener())
            WebView.setWebContentsDebuggingEnabled(false)
            // The client holds this fragment weakly; see SearchWebViewClient.
            webView.setWebViewClient(SearchWebViewClient(this))
        } catch (ignored: Exception) {
        }

        return inflate
    }

    /**
     * Stops search work and clears the searching flag. It also drops the handler's queued
     * callbacks, so none run after destruction, and removes the listener registered in onResume.
     */
    final override fun onDestroy() {
        viewModel?.cancelWork()
        Prefs.setYoutubeSearching(requireContext(), false)
        val handler = this.handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null)
            this.handler = null
        }
        Prefs.unregisterListener(requireContext(), preferenceListener)
        super.onDestroy()
    }

    /**
     * The WebView is detached from its parent, blanked, paused and destroyed, in that order, then
     * set to null. WebView.destroy must come after removal from the view tree. Errors are
     * swallowed so super.onDestroyView is always reached.
     */
    final override fun onDestroyView() {
        try {
            val webViewContainer: ViewGroup? = this.webViewContainer
            if (webViewContainer != null && webView != null) {
                webViewContainer.removeAllViews()
                webView!!.clearHistory()
                webView!!.clearCache(true)
                webView!!.loadUrl("about:blank")
                webView!!.onPause()
                webView!!.removeAllViews()
                webView!!.destroyDrawingCache()
                webView!!.destroy()
                webView = null
            }
        } catch (e: Exception) {
        }
        // The view model outlives the view. Removing this view's paged source stops its results
        // from gaining one more source each time the view is recreated.
        resultsSource?.let { viewModel?.results?.removeSource(it) }

        super.onDestroyView()
    }

    final override fun onPause() {
        super.onPause()
        loadMoreBar?.setVisibility(View.GONE)
    }

    final override fun onResume() {
        super.onResume()
        Prefs.registerListener(requireContext(), preferenceListener)
    }

    /**
     * Only the query is saved. onCreateView reads it back before it looks at the intent.
     */
    final override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString("search_query", searchQuery)
    }

    final override fun onViewCreated(view: View, bundle: Bundle?) {
        // Loads the next page once the list is scrolled to the bottom.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                // canScrollVertically(1) being false means the bottom has been reached. The check
                // runs only once scrolling has stopped.
                if (!recyclerView.canScrollVertically(1) && state == RecyclerView.SCROLL_STATE_IDLE) {
                    val progress: View? = progressBar
                    if (!(progress != null && progress.visibility == View.VISIBLE)) {
                        val loadMore: View? = loadMoreBar
                        // No load starts while either bar is shown, and a list shorter than 20
                        // items (one page) never asks for more. For example, with 12 results,
                        // reaching the bottom does nothing.
                        if (!(loadMore != null && loadMore.visibility == View.VISIBLE) && recyclerView.adapter != null
                            && recyclerView.adapter!!.itemCount >= 20 && viewModel != null
                        ) {
                            if (NetworkUtils.isConnected(requireContext())) {
                                viewModel!!.loadMore(searchQuery)
                            } else {
                                val message = getString(R.string.error_msg_not_network_connection)
                                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        })
        val searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        viewModel = searchViewModel
        try {
            // Pages of 20 rows come from the video table, 20 are loaded first, and the next page
            // is requested when 5 unread rows remain. Placeholders let the list take its full size
            // before the rows arrive.
            val configBuilder = PagedList.Config.Builder()
            configBuilder.setEnablePlaceholders(true)
            configBuilder.setPrefetchDistance(5)
            configBuilder.setInitialLoadSizeHint(20)
            configBuilder.setPageSize(20)
            val videoDataSourceFactory = searchViewModel.repository.database.videoDao().getVideos()
            val config = configBuilder.build()
            // Pages are read on the view model's disk executor. The boundary callback gets the
            // view model, so it can react when the list reaches the end of the stored rows.
            val fetchExecutor = searchViewModel.executors.diskIO
            val boundaryCallback = ResultsBoundaryCallback(searchViewModel)
            val pagedList = LivePagedListBuilder(videoDataSourceFactory, config)
                .setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchExecutor).build()
            val results = searchViewModel.results
            // results is the view model's mediator, and this list becomes one of its sources
            // through EntryPagerListener.
            results.addSource(pagedList, EntryPagerListener(results))
            resultsSource = pagedList
        } catch (ignored: Exception) {
        }

        val model = viewModel!!
        // Three observers are bound to the view lifecycle: the paged results, the search work
        // tagged in performSearch, and the load-more work.
        model.results.observe(viewLifecycleOwner, ResultsObserver(4, this))
        val workManager = model.workManager
        workManager.getWorkInfosByTagLiveData("tag_video_search_work").observe(viewLifecycleOwner, ResultsObserver(6, this))
        workManager.getWorkInfosByTagLiveData("tag_search_load_more_work").observe(viewLifecycleOwner, ResultsObserver(12, this))
        // Bound to the view lifecycle owner, so these menu hooks are removed when the view is
        // destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
    }

    /**
     * Returning false leaves every item to other handlers.
     */
    final override fun onMenuItemSelected(item: MenuItem): Boolean {
        return false
    }

    final override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

    /**
     * Runs each time the menu is prepared. The listeners, the suggestions adapter and the query
     * are therefore set again on every call, and firstQueryPending keeps the saved query from
     * being submitted more than once.
     */
    final override fun onPrepareMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_search_view)
        if (searchItem != null) {
            // The search field opens expanded. Collapsing it triggers the activity's back
            // handling.
            searchItem.expandActionView()
            searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    requireActivity().onBackPressed()
                    return false
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }
            })
            searchView = searchItem.actionView as SearchView?
            if (searchView != null) {
                val format = String.format("%s — %s", getString(R.string.search), getString(R.string.social_youtube))
                searchView!!.setQueryHint(format)
                searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(str: String?): Boolean {
                        // Each nonblank change starts a new thread. The query check in
                        // SuggestionFetcher keeps stale answers out of the cursor.
                        val trim = str!!.trim { it <= ' ' }
                        if (!TextUtils.isEmpty(trim)) {
                            Thread(SuggestionFetcher(trim)).start()
                        }
                        return false
                    }

                    // performSearch gets the trimmed text, and its errors are swallowed. Returning
                    // true marks the submit as handled, and clearing focus takes the cursor out of
                    // the field.
                    override fun onQueryTextSubmit(str: String?): Boolean {
                        try {
                            performSearch(this@YoutubeSearchFragment, str!!.trim { it <= ' ' })
                        } catch (ignored: Exception) {
                        }

                        if (searchView != null) {
                            searchView!!.clearFocus()
                        }
                        return true
                    }
                })
                searchView!!.setOnQueryTextFocusChangeListener(QueryFocusListener(1, this))
                val suggestionsAdapter = SuggestionsAdapter(requireContext())
                this.suggestionsAdapter = suggestionsAdapter
                searchView!!.setSuggestionsAdapter(suggestionsAdapter)
                searchView!!.setOnSuggestionListener(SuggestionClickListener(searchView!!))
                // For example, when the screen opens with "cats", the first call sets and submits
                // it, which starts performSearch. Later calls only put "cats" back into the field.
                val submitQuery = firstQueryPending
                if (!TextUtils.isEmpty(searchQuery)) {
                    searchView?.setQuery(searchQuery, submitQuery)
                }
                firstQueryPending = false
            }
        }
    }

    /**
     * Builds a short youtu.be link from videoId. For a live video that has a channel id, it
     * instead opens the privacy-enhanced live embed for that channel, with autoplay.
     */
    override fun openVideo(resultDataBundle: Bundle) {
        val isLiveVideo = resultDataBundle.getBoolean("is_live")
        val channelId = resultDataBundle.getString("channelId")
        val title = resultDataBundle.getString("title")
        var url = String.format("https://youtu.be/%s", resultDataBundle.getString("videoId"))
        if (isLiveVideo && !TextUtils.isEmpty(channelId)) {
            url = String.format(
                "https://www.youtube-nocookie.com/embed/live_stream?channel=%s&modestbranding=1&autoplay=1&rel=0",
                channelId
            )
        }
        // Evaluates as (enabled and pending) or loaded. With interstitials disabled but
        // interstitialLoaded true, every video is still flagged. pending is reset whatever the
        // outcome.
        val shouldLoadInterstitial = AppConfig.isInterstitialEnabled() && interstitialPending || interstitialLoaded
        interstitialPending = false
        val videoBundle = Bundle()
        videoBundle.putString("b_url", url)
        videoBundle.putBoolean("is_interstitial_loaded", shouldLoadInterstitial)
        AppUtils.openInAppBrowser(requireActivity(), videoBundle)
        pendingBundle = null
        // The opened URL, not the video id, is recorded in history together with the title.
        History.add(requireContext(), title, url, "f")
    }

    /**
     * Selectors are read from the youtube_search_json setting on every call. The HTML is parsed
     * with the configured base URL, so links can be made absolute later. Nothing happens if the
     * root selector matches nothing or the list selector finds no results.
     */
    fun parseSearchHtml(html: String) {
        val json = RemoteConfig.getInstance().getString("youtube_search_json")
        val search = Gson().fromJson(json, YoutubeWebSearch::class.java)
        val baseUrl = search.baseUrl
        val root = Parser.htmlParser().parseInput(html, baseUrl).selectFirst(search.root)
        if (root == null) {
            return
        }
        val results = root.select(search.list)
        if (results.isEmpty()) {
            return
        }
        // A new single-thread executor is created for each page. shutdown() lets the queued save
        // run to the end and then releases the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(SaveSearchResultsTask(this, search, results, 2))
        executor.shutdown()
    }
}
