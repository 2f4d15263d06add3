package youtube

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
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
    private val server = MockWebServer()
    private val requests = CopyOnWriteArrayList<String>()
    private lateinit var app: MyApplication

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                requests.add(request.path!!)
                val body = when (url.encodedPath) {
                    "/yt/search" -> if (url.queryParameter("pageToken") == "P2") ids(20, 25, "") else ids(0, 20, "P2")
                    "/yt/videos" -> url.queryParameter("id")!!.split(",").joinToString(",", "{\"items\":[", "]}") {
                        "{\"id\":\"$it\",\"snippet\":{\"publishedAt\":\"2024-01-02T03:04:05Z\",\"channelId\":\"UC1\"," +
                            "\"channelTitle\":\"Chan\",\"title\":\"Video $it\"}}"
                    }
                    else -> return MockResponse().setResponseCode(404)
                }
                return MockResponse().setBody(body)
            }
        }
        server.start()
        RemoteConfig.getInstance().setValue("api_youtube_base_url", server.url("/yt/").toString())
        YoutubeRestClient.reset()
        app = ApplicationProvider.getApplicationContext()
        // The factory keeps the first test's application in a static field.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
            WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
        onDisk { app.getAppComponent().database.openHelper.writableDatabase.execSQL(
            "INSERT INTO mav_module (id, position, uniqueId, title, thumbnail, type) VALUES (5, 9, 'UC1', 'Chan', '', 1)") }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun ids(from: Int, to: Int, next: String) =
        (from until to).joinToString(",", "{\"nextPageToken\":\"$next\",\"items\":[", "]}") { "{\"id\":{\"videoId\":\"v$it\"}}" }

    /** Runs [block] on the app's disk executor (Room refuses the main thread) and waits for it. */
    private fun <T> onDisk(block: () -> T): T {
        val task = FutureTask(block)
        app.getAppComponent().executors.diskIO.execute(task)
        return task.get()
    }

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
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val fragment = MavListFragment()
        fragment.arguments = Bundle().apply { putInt("kind_id", 5); putString("unique_id", "UC1"); putInt("is_channel", 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return controller to fragment
    }

    private fun showsFirstPage(fragment: MavListFragment): RecyclerView {
        val list = fragment.recyclerView!!
        waitFor("20 videos") { list.adapter!!.itemCount == 20 && !fragment.swipeRefreshLayout!!.isRefreshing }
        return list
    }

    @Test
    fun kindListShowsTheServersVideosLoadsMoreAtTheEndAndOpensAClick() {
        val (controller, fragment) = kindList()
        val activity = controller.get()
        val list = showsFirstPage(fragment)
        assertTrue(requests[0].startsWith("/yt/search") && requests[0].contains("channelId=UC1"))
        activity.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.menu_youtube_terms).isVisible)

        list.smoothScrollToPosition(19)
        waitFor("second page") { list.adapter!!.itemCount == 25 }
        assertTrue(requests.any { it.contains("pageToken=P2") })

        list.scrollToPosition(0)
        waitFor("first row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MyWebViewActivity::class.java.name, started.component!!.className)
        assertEquals("https://youtu.be/v0", started.getStringExtra("b_url"))
        waitFor("history row") {
            onDisk { app.getAppComponent().database.query("SELECT title, url FROM history", null).use {
                it.moveToFirst() && it.getString(0) + " " + it.getString(1) == "Video v0 https://youtu.be/v0" } }
        }
    }

    @Test
    fun heldLiveVideoPlaysTheChannelsLiveEmbedOnceTheAdHasClosed() {
        val (controller, fragment) = kindList()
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
    fun endOfListWithoutNetworkShowsTheToast() {
        val (_, fragment) = kindList()
        val list = showsFirstPage(fragment)
        list.smoothScrollToPosition(19)
        waitFor("second page") { list.adapter!!.itemCount == 25 && fragment.loadMoreBar!!.visibility == View.GONE }
        list.scrollToPosition(0)
        waitFor("top") { list.canScrollVertically(1) }
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        list.smoothScrollToPosition(24)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "No network connection" }
    }
}
