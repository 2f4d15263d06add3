/*
 * Robolectric tests of ShareBottomSheet. They check which share rows the sheet shows for the
 * remote config and the installed apps, and the download, report and copy actions. They also cover
 * the shortener, which rewrites the shared link before it is wrapped in a dynamic link. A
 * MockWebServer plays the shortener, whose settings come as JSON in the default shared
 * preferences. Each test starts a share, polls the main looper for the started Intent, and reads
 * the dynamic link from its text.
 */
package app.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.core.AppUtils
import app.platform.SharePlatform
import com.app.camerounactulites.R
import config.RemoteConfig
import feed.reader.app.model.template.FormBodyParam
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ShareBottomSheetTest {
    /**
     * The shortener endpoint; shut down after each test, and once mid-test to force a failed
     * request.
     */
    private val server = MockWebServer()
    private val config = RemoteConfig.getInstance()
    /**
     * The entry's link, which is also what every LONG_X_URL placeholder must become.
     */
    private val link = "https://news.example/post/1"
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // An empty download URL and an empty contact email hide the download and report rows by
        // default. The domain sets the dynamic link's authority.
        config.setValue("app_dynamic_link_domain", "links.example")
        config.setValue("api_youtube_pakua_url", "")
        config.setValue("contact_email", "")
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // SIM country us is what the shortener's country lists are matched against.
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setSimCountryIso("us")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The link fills both URL arguments and newsapp the last one, which later shows up as the
     * dynamic link's al scheme.
     */
    private fun entry(videoId: String = "") =
        AppUtils.buildShareData("7", "Title", link, "https://news.example/t.jpg", link, "newsapp")
            .apply { putString("videoId", videoId) }

    /**
     * Idling the main looper lets the show transaction run, so requireView works right after.
     */
    private fun open(args: Bundle) = ShareBottomSheet.newInstance(args).also {
        it.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun ShareBottomSheet.find(id: Int) = requireView().findViewById<View>(id)!!

    private fun ShareBottomSheet.visible(id: Int) = find(id).visibility == View.VISIBLE

    /**
     * Registers a package with the platform's package name, so the sheet sees that app as
     * installed.
     */
    private fun install(platform: SharePlatform) =
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = platform.packageName })

    /**
     * commit writes synchronously, so the sheet reads the new shortener settings at once.
     */
    private fun useShortener(fields: String) = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putString("template_client_json", """{"shortener":{"is_enabled":true,"url":"${server.url("/s")}",$fields}}""")
        .commit()

    private fun nextIntent(): Intent {
        // The share finishes off the main thread and posts back, so this idles and polls up to 500
        // times at 20 ms, about 10 seconds, before failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing was started")
    }

    /** The dynamic link that a started share carries (unwrapping a chooser). */
    private fun dynamicLink(started: Intent): Uri {
        // A chooser carries the send Intent in EXTRA_INTENT; a direct share is the send Intent
        // itself.
        val send = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: started
        // The dynamic link is the last line of the shared text.
        return Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)!!.lines().last())
    }

    /** Shares the entry as the detail screen does, returning the link the dynamic link points to. */
    private fun share(): String {
        ShareBottomSheet().prepareAndShare(activity, entry(), SharePlatform.FACEBOOK)
        // The link query parameter holds the original or the shortened URL.
        return dynamicLink(nextIntent()).getQueryParameter("link")!!
    }

    @Test
    fun sheetShowsDownloadAndReportAsConfigured() {
        // With the setUp defaults neither download nor report shows, and Telegram is not
        // installed.
        var sheet = open(entry("abc"))
        assertFalse(sheet.visible(R.id.downloadContainer))
        assertFalse(sheet.visible(R.id.reportContainer))
        assertFalse(sheet.visible(R.id.telegramContainer))

        // A download URL, a contact email and an installed Telegram turn those rows on; Twitter
        // stays hidden because it is not installed.
        config.setValue("api_youtube_pakua_url", "https://dl.example/get?v=%s")
        config.setValue("contact_email", "news@example.com")
        install(SharePlatform.TELEGRAM)
        sheet = open(entry("abc"))
        assertTrue(sheet.visible(R.id.downloadContainer) && sheet.visible(R.id.reportContainer))
        assertTrue(sheet.visible(R.id.telegramContainer) && !sheet.visible(R.id.twitterContainer))
        sheet.find(R.id.download_btn).performClick()
        // The %s in the download URL becomes the videoId abc.
        assertEquals("https://dl.example/get?v=abc", nextIntent().dataString)
        sheet.find(R.id.report).performClick()
        assertEquals("mailto:news@example.com", nextIntent().dataString)

        // An id ending in _live_stream, together with show_report_button false, hides both rows
        // again.
        sheet = open(entry("abc_live_stream").apply { putBoolean("show_report_button", false) })
        assertFalse(sheet.visible(R.id.downloadContainer))
        assertFalse(sheet.visible(R.id.reportContainer))
    }

    @Test
    fun whatsappSharesTheShortenedDynamicLink() {
        // The shortener answers with JSON whose short key holds the new URL.
        server.enqueue(MockResponse().setBody("""{"short":"https://s.example/x"}"""))
        // LONG_X_URL in the header and in the form field must both be replaced by the entry link.
        useShortener(""""method":"POST","format":"JSON","shortened_url_key":"short",
            "headers":["X-Long: LONG_X_URL"],"form_body_params":[{"name":"url","value":"LONG_X_URL"}]""")
        install(SharePlatform.WHATSAPP)
        val sheet = open(entry())
        sheet.find(R.id.share_whatsapp).performClick()
        val started = nextIntent()

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertEquals(link, request.getHeader("X-Long"))
        // The multipart field url carries the link's length and the link itself as its body.
        assertTrue(request.body.readUtf8().contains("name=\"url\"\r\nContent-Length: ${link.length}\r\n\r\n$link"))
        assertEquals("com.whatsapp", started.`package`)
        val dynamic = dynamicLink(started)
        assertEquals("links.example", dynamic.authority)
        assertEquals("https://s.example/x", dynamic.getQueryParameter("link"))
        assertEquals("Title", dynamic.getQueryParameter("st"))
        // st is the title, al is the entry's newsapp scheme in front of the link, and apn is the
        // app's package.
        assertEquals("newsapp://https://news.example/post/1", dynamic.getQueryParameter("al"))
        assertEquals("com.app.camerounactulites", dynamic.getQueryParameter("apn"))
        // The loading dialog is closed once the share has started.
        assertFalse(sheet.loadingDialog!!.isShowing)
    }

    @Test
    fun copyLinkPutsTheLinkOnTheClipboard() {
        open(entry()).find(R.id.copy_link).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun headersAndFormFieldsSkipIncompleteEntries() {
        // Header lines split at the first colon, so X:a:b keeps a:b. Lines with no colon, an empty
        // name or an empty value are skipped, as are empty lines.
        val headers = ShareBottomSheet.buildHeaders(
            "L", arrayListOf("Auth: Bearer LONG_X_URL", "X:a:b", "no colon", ": v", "N: ", ""))!!
        assertEquals(listOf("Auth" to "Bearer L", "X" to "a:b"), headers.toList())
        // Only skipped lines give an empty map, while a null or empty list gives null. A name
        // containing a space makes the whole result null.
        assertEquals(0, ShareBottomSheet.buildHeaders("L", arrayListOf("none"))!!.size)
        assertNull(ShareBottomSheet.buildHeaders("L", null))
        assertNull(ShareBottomSheet.buildHeaders("L", arrayListOf()))
        assertNull(ShareBottomSheet.buildHeaders("L", arrayListOf("Bad Name: v")))

        fun param(n: String, v: String) = FormBodyParam().apply { name = n; value = v }
        // A quote and a newline in a field name are percent-encoded. Params with an empty name or
        // value are dropped, which leaves one part.
        val body = ShareBottomSheet.buildMultipartBody(
            "L", listOf(param("a\"b\nc", "x=LONG_X_URL"), param("", "v"), param("n", "")))
        assertEquals(1, body.size)
        assertEquals("form-data; name=\"a%22b%0Ac\"", body.part(0).headers!!["Content-Disposition"])
        assertEquals("x=L", Buffer().also { body.part(0).body.writeTo(it) }.readUtf8())
    }

    @Test
    fun countryListsDecideWhetherToShorten() {
        // Only the last share reaches the server, so one enqueued response is enough.
        server.enqueue(MockResponse().setBody("https://s.example/us"))
        val post = """"method":"POST","form_body_params":[{"name":"u","value":"LONG_X_URL"}]"""
        // US is both blocked and allowed; the blocked list wins and the link stays unshortened.
        useShortener("""$post,"countries_blocked":["FR","US"],"countries_allowed":["US"]""")
        assertEquals(link, share())
        // An allowed list without us also keeps the original link.
        useShortener("""$post,"countries_allowed":["CM"]""")
        assertEquals(link, share())
        // The entry " us", with a leading space and in lower case, still matches the SIM country,
        // so this share is shortened.
        useShortener("""$post,"countries_allowed":["CM"," us"]""")
        assertEquals("https://s.example/us", share())
        // A single request shows that the two skipped shares never called the server.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun responseIsReadAsJsonOrPlainAndFailuresKeepTheLink() {
        server.enqueue(MockResponse().setBody("https://s.example/plain"))
        // The lowercase put goes out as PUT with the raw JSON body and the placeholder filled in.
        // The plain-text answer is taken as the short URL.
        useShortener(""""method":"put","media_type":"application/json","request_body":"{\"u\":\"LONG_X_URL\"}"""")
        assertEquals("https://s.example/plain", share())
        val put = server.takeRequest()
        assertEquals("PUT", put.method)
        assertEquals("{\"u\":\"$link\"}", put.body.readUtf8())

        server.enqueue(MockResponse().setBody("""{"other":"https://s.example/y"}"""))
        // With a lowercase json format and the short key missing from the answer, the original
        // link is kept. No method given means GET.
        useShortener(""""format":"json","shortened_url_key":"short"""")
        assertEquals(link, share())
        assertEquals("GET", server.takeRequest().method)

        // With the server down the request fails, and the share falls back to the original link.
        server.shutdown()
        // Threads alive before the failing share, so any pool thread it starts can be told apart.
        val before = Thread.getAllStackTraces().keys
        assertEquals(link, share())
        // The share's pool thread ends once its task is done.
        repeat(250) { if (Thread.getAllStackTraces().keys.none { it !in before && it.name.startsWith("pool-") }) return; Thread.sleep(20) }
        // If a new pool thread is still alive after 250 polls of 20 ms, about 5 seconds, the test
        // fails.
        throw AssertionError("a share thread is left running")
    }
}
