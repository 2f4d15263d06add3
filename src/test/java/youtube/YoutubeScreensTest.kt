/*
 * Drives the channel video list and the search screen end to end under Robolectric, with a
 * MockWebServer whose dispatcher answers the search, videos and suggestion paths and logs every
 * request path. setUp points remote config at that server, installs a test WorkManager on a real
 * single-thread executor, seeds one module row (id 5, channel UC1) and empties the feed table.
 * kindList hosts a MavListFragment for that row in MainActivity, and searchScreen opens the search
 * activity with a query. Each test then polls with waitFor, which steps the main looper 50 ms at a
 * time until its condition holds or 30 s of real time pass.
 */
package youtube

import adapter.ResultsAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.PopupMenu
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.Prefs
import com.app.camerounactulites.R
import config.RemoteConfig
import feed.reader.app.MyApplication
import feed.reader.app.api.youtube.YoutubeRestClient
import feed.reader.app.ui.activities.MainActivity
import feed.reader.app.ui.activities.MyWebViewActivity
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class YoutubeScreensTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server and request log; the
     * list is copy-on-write because the dispatcher adds from server threads while the test thread
     * reads.
     */
    private val server = MockWebServer()
    private val requests = CopyOnWriteArrayList<String>()
    private lateinit var app: MyApplication

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The path is logged with its query string before routing, so assertions can look
                // for parameters such as pageToken=P2.
                val url = request.requestUrl!!
                requests.add(request.path!!)
                // Search takes the first matching case: q=news gives v0–v2, q=sport gives v30–v31,
                // any other q gives an empty list, no q with pageToken=P2 gives v20–v24 with an
                // empty next token, and no q otherwise gives v0–v19 with next token P2. A channel
                // list therefore shows 20 rows, then 25, and stops there.
                val body = when (url.encodedPath) {
                    "/yt/search" -> when {
                        url.queryParameter("q") == "news" -> ids(0, 3, "")
                        url.queryParameter("q") == "sport" -> ids(30, 32, "")
                        url.queryParameter("q") != null -> "{\"items\":[]}"
                        url.queryParameter("pageToken") == "P2" -> ids(20, 25, "")
                        else -> ids(0, 20, "P2")
                    }
                    "/yt/videos" -> url.queryParameter("id")!!.split(",").joinToString(",", "{\"items\":[", "]}") {
                        "{\"id\":\"$it\",\"snippet\":{\"publishedAt\":\"2024-01-02T03:04:05Z\",\"channelId\":\"UC1\"," +
                            "\"channelTitle\":\"Chan\",\"title\":\"Video $it\"}}"
                    }
                    "/complete/search" -> "<toplevel><CompleteSuggestion><suggestion data=\"${url.queryParameter("q")} today\"/>" +
                        "</CompleteSuggestion></toplevel>"
                    else -> return MockResponse().setResponseCode(404)
                }
                // Videos answer one item per comma-separated id, titled "Video <id>" with channel
                // UC1, so v0 becomes "Video v0"; suggestions echo the query plus " today", so
                // "cats" gives "cats today". Unknown paths have already returned a 404 from inside
                // the when.
                return MockResponse().setBody(body)
            }
        }
        server.start()
        // The dispatcher's paths sit under /yt/ and /complete/search, matching these two base
        // URLs.
        RemoteConfig.getInstance().setValue("api_youtube_base_url", server.url("/yt/").toString())
        RemoteConfig.getInstance().setValue("youtube_suggest_url", server.url("/complete").toString())
        YoutubeRestClient.reset()
        app = ApplicationProvider.getApplicationContext()
        // The factory keeps the first test's application in a static field.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // PRESERVE_EXECUTORS keeps the given executor instead of running work synchronously, so
        // enqueued work finishes on its own thread and tests have to poll for its effects.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
            WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
        // This row's id 5 and uniqueId UC1 are the kind_id and unique_id that kindList passes to
        // the fragment.
        onDisk { app.getAppComponent().database.openHelper.writableDatabase.execSQL(
            "INSERT INTO mav_module (id, position, uniqueId, title, thumbnail, type) VALUES (5, 9, 'UC1', 'Chan', '', 1)") }
        // The main screen's entry tabs sync the seeded feed: without feeds that stays off the network.
        onDisk { app.getAppComponent().database.openHelper.writableDatabase.execSQL("DELETE FROM feed") }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds a search response for v<from> up to but excluding v<to>; ids(20, 25, "") gives v20 to
     * v24 with an empty next page token.
     */
    private fun ids(from: Int, to: Int, next: String) =
        (from until to).joinToString(",", "{\"nextPageToken\":\"$next\",\"items\":[", "]}") { "{\"id\":{\"videoId\":\"v$it\"}}" }

    /** Runs [block] on the app's disk executor (Room refuses the main thread) and waits for it. */
    private fun <T> onDisk(block: () -> T): T {
        // get() blocks the caller until the block has run and rethrows its failure wrapped in an
        // ExecutionException.
        val task = FutureTask(block)
        app.getAppComponent().executors.diskIO.execute(task)
        return task.get()
    }

    /**
     * The condition is checked on the test thread after each 50 ms looper step; once 30 s of real
     * time pass, the test fails with the given description.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out: $what")
    }

    private fun kindList(): Pair<ActivityController<MainActivity>, MavListFragment> {
        // setup() takes MainActivity through create, start and resume before the fragment is
        // added; commitNow attaches the fragment synchronously, so its views exist on return.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val fragment = MavListFragment()
        fragment.arguments = Bundle().apply { putInt("kind_id", 5); putString("unique_id", "UC1"); putInt("is_channel", 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return controller to fragment
    }

    private fun showsFirstPage(fragment: MavListFragment): RecyclerView {
        val list = fragment.recyclerView!!
        // Requiring the refresh indicator to be off as well as 20 rows makes the wait end only
        // after the first load has finished.
        waitFor("20 videos") { list.adapter!!.itemCount == 20 && !fragment.swipeRefreshLayout!!.isRefreshing }
        return list
    }

    private fun showsLastPage(fragment: MavListFragment): RecyclerView {
        val list = showsFirstPage(fragment)
        list.smoothScrollToPosition(19)
        // Scrolling to row 19, the last of page one, triggers page two; the hidden load-more bar
        // marks that load as finished.
        waitFor("second page") { list.adapter!!.itemCount == 25 && fragment.loadMoreBar!!.visibility == View.GONE }
        return list
    }

    @Test
    fun kindListShowsTheServersVideosLoadsMoreAtTheEndAndOpensAClick() {
        val (controller, fragment) = kindList()
        val activity = controller.get()
        val list = showsFirstPage(fragment)
        // requests[0] is the first request this test's fresh server received, so the list's
        // opening call must be a search for channel UC1.
        assertTrue(requests[0].startsWith("/yt/search") && requests[0].contains("channelId=UC1"))
        // PopupMenu only supplies a Menu object; onPreparePanel then runs the activity's
        // preparation step on it, as happens before a menu is shown.
        val menu = PopupMenu(activity, list).menu
        activity.onCreateOptionsMenu(menu)
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)
        assertTrue(menu.findItem(R.id.menu_youtube_terms).isVisible)

        list.smoothScrollToPosition(19)
        waitFor("second page") { list.adapter!!.itemCount == 25 }
        // P2 appears only in the first page's response, so finding it shows the second load
        // followed nextPageToken.
        assertTrue(requests.any { it.contains("pageToken=P2") })

        list.scrollToPosition(0)
        // findViewHolderForAdapterPosition stays null until row 0 is laid out again after the
        // scroll back.
        waitFor("first row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MyWebViewActivity::class.java.name, started.component!!.className)
        assertEquals("https://youtu.be/v0", started.getStringExtra("b_url"))
        // The history row is written off the main thread, so it is polled through onDisk; its
        // title comes from the videos response.
        waitFor("history row") {
            onDisk { app.getAppComponent().database.query("SELECT title, url FROM history", null).use {
                it.moveToFirst() && it.getString(0) + " " + it.getString(1) == "Video v0 https://youtu.be/v0" } }
        }
    }

    @Test
    fun heldLiveVideoPlaysTheChannelsLiveEmbedOnceTheAdHasClosed() {
        val (controller, fragment) = kindList()
        // The held live item is placed directly in pendingBundle, and the interstitial is recorded
        // as closed while the activity is paused. The embed URL takes its channel from the bundle,
        // and the null pendingBundle afterwards shows the held item is used once.
        fragment.pendingBundle = Bundle().apply {
            putString("videoId", "v9"); putString("channelId", "UC1"); putBoolean("is_live", true) }
        controller.pause()
        Prefs.recordInterstitialAdClosed(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://www.youtube-nocookie.com/embed/live_stream?channel=UC1&modestbranding=1&autoplay=1&rel=0",
            shadowOf(controller.get()).nextStartedActivity.getStringExtra("b_url"))
        assertNull(fragment.pendingBundle)
    }

    @Test
    fun aRecreatedListViewLeavesOneSourceOfVideos() {
        val (controller, fragment) = kindList()
        showsFirstPage(fragment)
        val fragments = controller.get().supportFragmentManager
        // Detaching and attaching destroys and rebuilds the fragment's view while the fragment and
        // its view model stay.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        // mSources is a private MediatorLiveData field read by reflection; exactly one entry after
        // the rebuild means observing again added no second source.
        val sources = MediatorLiveData::class.java.getDeclaredField("mSources").apply { isAccessible = true }
        assertEquals(1, (sources.get(fragment.viewModel!!.videos) as SafeIterableMap<*, *>).size())
    }

    @Test
    fun endOfListWithoutNetworkShowsTheToast() {
        val list = showsLastPage(kindList().second)
        list.scrollToPosition(0)
        // canScrollVertically(1) is true while content remains below, so the end can be scrolled
        // to again.
        waitFor("top") { list.canScrollVertically(1) }
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network info makes ConnectivityManager report no active network.
        shadowOf(cm).setActiveNetworkInfo(null)
        waitFor("toast") {
            // A list update stops a smooth scroll; it is started again until it reaches the end.
            if (list.scrollState == RecyclerView.SCROLL_STATE_IDLE && list.canScrollVertically(1)) list.smoothScrollToPosition(24)
            ShadowToast.getTextOfLatestToast() == "No network connection"
        }
    }

    @Test
    fun endOfTheLastPageLoadsNothingMore() {
        val list = showsLastPage(kindList().second)
        // Collects the ids of work under the unique name ending in 5, the fragment's kind_id; an
        // unchanged list after reaching the end means no further load-more work was enqueued.
        val loadMoreWork = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("tag_kind_load_more_work5").get().map { it.id } }
        val pageTwoWork = loadMoreWork()
        waitFor("end of the list") {
            if (list.scrollState == RecyclerView.SCROLL_STATE_IDLE && list.canScrollVertically(1)) list.smoothScrollToPosition(24)
            list.scrollState == RecyclerView.SCROLL_STATE_IDLE && !list.canScrollVertically(1)
        }
        assertEquals(pageTwoWork, loadMoreWork())
        // Page two's response has an empty next token, and the list keeps exactly its 25 rows.
        assertEquals(25, list.adapter!!.itemCount)
    }

    private fun searchScreen(query: String): YoutubeSearchFragment {
        // The query travels in a nested bundle under i_bundle, and the search fragment is taken to
        // be the activity's first fragment.
        val intent = Intent(app, YoutubeSearchActivity::class.java).putExtra("i_bundle", Bundle().apply { putString("search_query", query) })
        val activity = Robolectric.buildActivity(YoutubeSearchActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.fragments[0] as YoutubeSearchFragment
    }

    private fun searchWorks() = WorkManager.getInstance(app).getWorkInfosByTag("tag_video_search_work").get()

    @Test
    fun searchShowsTheServersResultsIgnoresShortQueriesAndOpensAClick() {
        val fragment = searchScreen("news")
        val list = fragment.recyclerView!!
        waitFor("3 results") { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(0) != null }
        assertTrue(requests.any { it.startsWith("/yt/search") && it.contains("q=news") })
        // A one-character query must not enqueue work: the count stays at the single search for
        // news.
        YoutubeSearchFragment.performSearch(fragment, "n")
        assertEquals(1, searchWorks().size)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("https://youtu.be/v0", shadowOf(fragment.requireActivity()).nextStartedActivity.getStringExtra("b_url"))
    }

    @Test
    fun aNewSearchListsOnlyItsOwnResults() {
        val fragment = searchScreen("news")
        val list = fragment.recyclerView!!
        waitFor("3 results") { list.adapter!!.itemCount == 3 }
        // sport answers v30 and v31; waiting for exactly two rows led by v30 shows the news rows
        // were replaced, not kept.
        YoutubeSearchFragment.performSearch(fragment, "sport")
        waitFor("only the second query's 2 results") {
            list.adapter!!.itemCount == 2 && (list.adapter as ResultsAdapter).currentList!![0]!!.videoId == "v30" }
    }

    @Test
    fun typingShowsTheSuggestServersSuggestions() {
        val fragment = searchScreen("")
        // Passing false sets the text without submitting, so only suggestions are requested; the
        // assertion reads the cursor's column 1.
        fragment.searchView!!.setQuery("cats", false)
        val suggestions = fragment.searchView!!.suggestionsAdapter
        waitFor("a suggestion") { suggestions.count == 1 }
        assertEquals("cats today", (suggestions.getItem(0) as android.database.Cursor).getString(1))
    }

    @Test
    fun heldResultOpensOnceTheAdHasClosedAndUpClosesTheScreen() {
        val fragment = searchScreen("")
        fragment.pendingBundle = Bundle().apply { putString("videoId", "h1") }
        // Recording the interstitial as opened marks the held result as pending; closing it and
        // draining the looper then opens that result.
        Prefs.recordInterstitialAdOpened(app)
        assertTrue(fragment.interstitialPending)
        Prefs.recordInterstitialAdClosed(app)
        shadowOf(Looper.getMainLooper()).idle()
        val activity = fragment.requireActivity() as YoutubeSearchActivity
        assertEquals("https://youtu.be/h1", shadowOf(activity).nextStartedActivity.getStringExtra("b_url"))
        // The finish requested by up navigation is checked only after the looper has run.
        activity.onSupportNavigateUp()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchWithoutApiResultsReadsTheWebPage() {
        // The config supplies the web search URL and the CSS selectors for the scraped page;
        // replace_space turns "empty page" into "empty+page" in the loaded URL. Any query other
        // than news or sport gets an empty API answer.
        RemoteConfig.getInstance().setValue("youtube_search_json", "{\"base_url\":\"https://www.youtube.com\"," +
            "\"search_url\":\"https://www.youtube.com/results?search_query=%s\",\"replace_space\":\"+\"," +
            "\"root\":\"div#contents\",\"list\":\"div.video\",\"title\":\"a.title\",\"url\":\"a.title\",\"channel\":\"span\"}")
        val fragment = searchScreen("empty page")
        val webView = shadowOf(fragment.webView)
        waitFor("web search") { webView.lastLoadedUrl == "https://www.youtube.com/results?search_query=empty+page" }
        // The HTML is passed JSON-encoded, the form in which WebView.evaluateJavascript hands
        // results to its callback; the first div.video has a title link and a span, the second has
        // no span.
        HtmlResultCallback(fragment).onReceiveValue(Gson().toJson("<html><body><div id=\"contents\">" +
            "<div class=\"video\"><a class=\"title\" href=\"/watch?v=w1\">First</a><span>Chan</span></div>" +
            "<div class=\"video\"><a class=\"title\" href=\"/watch?v=w2\">Second</a></div></div></body></html>"))
        val list = fragment.recyclerView!!
        waitFor("2 scraped results") { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        val first = (list.adapter as ResultsAdapter).currentList!![0]!!
        // Expected values come from the first entry: w1 from its href, First from a.title and Chan
        // from its span.
        assertEquals("w1 First Chan", first.videoId + " " + first.title + " " + first.channel)
    }

    @Test
    fun webViewGetsEmptyAnswersForDeniedUrls() {
        RemoteConfig.getInstance().setValue("webview_disallow_urls_json", "[\"ads.example\"]")
        val fragment = searchScreen("")
        val client = YoutubeSearchFragment.SearchWebViewClient(fragment)
        // A minimal request in which only the URL varies.
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A URL on the denied host gets a non-null text/plain answer, while any other URL gets
        // null, which lets the WebView load it normally.
        assertEquals("text/plain", client.shouldInterceptRequest(fragment.webView!!, request("https://ads.example/a.js"))!!.mimeType)
        assertNull(client.shouldInterceptRequest(fragment.webView!!, request("https://www.youtube.com/s.js")))
    }
}
