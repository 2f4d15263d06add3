/*
 * Tests the YouTube background workers under Robolectric, with a MockWebServer answering both the
 * Data API paths and the playlist Atom feed path. setUp points the remote config URLs and key at
 * that server and resets the REST client. It then seeds two module rows with empty titles: channel
 * UC1 as id 5 and playlist PL1 as id 6. Each test fills the shared bodies map and runs one worker
 * to completion. It then checks the recorded request paths, the search flags and page tokens in
 * preferences, and the Room rows.
 */
package feed.reader.app.service.modules.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import app.core.Prefs;
import config.RemoteConfig;
import feed.reader.app.MyApplication;
import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.db.KindRecord;
import feed.reader.app.db.VideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeWorkersTest {
    /**
     * Live video with all three thumbnail sizes and channel fields; duration P0D plus
     * liveBroadcastContent "live" should give the "LIVE" duration and the maxres thumbnail.
     */
    private static final String V1 = "{\"id\":\"v1\",\"snippet\":{\"publishedAt\":\"2024-01-02T03:04:05Z\",\"channelId\":\"UC1\","
            + "\"title\":\"One\",\"channelTitle\":\"Chan\",\"liveBroadcastContent\":\"live\",\"thumbnails\":{\"maxres\":{\"url\":\"m1\"},"
            + "\"standard\":{\"url\":\"s1\"},\"high\":{\"url\":\"h1\"}}},\"contentDetails\":{\"duration\":\"P0D\"},\"statistics\":{\"viewCount\":\"5\"}}";
    /**
     * Format template: the first %s is the title and the second the ISO 8601 duration, so one
     * fixture serves the insert pass and the update pass with different values; without maxres the
     * standard thumbnail s2 is expected.
     */
    private static final String V2 = "{\"id\":\"v2\",\"snippet\":{\"publishedAt\":\"2024-01-02T03:04:05Z\",\"title\":\"%s\","
            + "\"thumbnails\":{\"standard\":{\"url\":\"s2\"},\"high\":{\"url\":\"h2\"}}},\"contentDetails\":{\"duration\":\"%s\"},"
            + "\"statistics\":{\"viewCount\":\"1234567\"}}";
    /**
     * No publishedAt, no statistics and only a high thumbnail, so the worker's handling of missing
     * fields is exercised.
     */
    private static final String V3 = "{\"id\":\"v3\",\"snippet\":{\"title\":\"Three\",\"thumbnails\":{\"high\":{\"url\":\"h3\"}}},"
            + "\"contentDetails\":{\"duration\":\"PT5M30S\"}}";
    /**
     * Two entries: r1 has author, published time, thumbnail and view count, while r2 has only id
     * and title, so its thumbnail and date must be filled in by the worker.
     */
    private static final String ATOM = "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\" "
            + "xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" xmlns:media=\"http://search.yahoo.com/mrss/\"><entry>"
            + "<id>yt:video:r1</id><yt:videoId>r1</yt:videoId><title>Rss One</title><link rel=\"alternate\" href=\"x\"/>"
            + "<author><name>Feed Chan</name></author><published>2024-01-02T03:04:05+00:00</published><media:group>"
            + "<media:thumbnail url=\"t1\"/><media:community><media:statistics views=\"2500\"/></media:community></media:group>"
            + "</entry><entry><id>yt:video:r2</id><title>Rss Two</title></entry></feed>";

    /**
     * Path fragment to response body; the dispatcher answers with the first key found in the path,
     * and HashMap order is undefined, so no two keys may match one path.
     */
    private final Map<String, String> bodies = new HashMap<>();
    /**
     * Every request path in arrival order, so tests can check call order and query parameters by
     * index; cleared by hand between runs.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * One thread runs the workers and the Room queries alike.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private MockWebServer server;
    private MyApplication app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Records each path before matching, so requests that get a 500 are still listed.
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requests.add(path);
                for (Map.Entry<String, String> e : bodies.entrySet())
                    if (path.contains(e.getKey()))
                        return new MockResponse().setBody(e.getValue()).setHeader("Content-Type",
                                path.startsWith("/rss") ? "application/atom+xml" : "application/json");
                // Unmatched paths get a 500, which is how a test makes an API call fail, as with
                // playlistItems in the Atom fallback test.
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        RemoteConfig config = RemoteConfig.getInstance();
        // Trailing "/yt/" makes API calls arrive as /yt/channels, /yt/search and so on, which the
        // bodies keys match.
        config.setValue("api_youtube_base_url", server.url("/yt/").toString());
        config.setValue("api_youtube_developer_key", "KEY");
        // The %s takes the playlist id, giving "/rss?playlist_id=PL1" in the fallback test.
        config.setValue("youtube_playlist_rss_url", server.url("/rss").toString() + "?playlist_id=%s");
        // Called after the config values are set, so the client is built from this test's server
        // address.
        YoutubeRestClient.reset();
        app = ApplicationProvider.getApplicationContext();
        db = app.getAppComponent().database;
        // Empties the module table so the worker only sees the two rows inserted next.
        sql("DELETE FROM mav_module");
        // Channel module: id 5, position 2, type 1, thumbnail th5, empty title.
        sql("INSERT INTO mav_module (id, position, uniqueId, title, thumbnail, type) VALUES (5, 2, 'UC1', '', 'th5', 1)");
        // Playlist module: id 6, position 3, type 0, thumbnail th6, empty title.
        sql("INSERT INTO mav_module (id, position, uniqueId, title, thumbnail, type) VALUES (6, 3, 'PL1', '', 'th6', 0)");
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        server.shutdown();
    }

    private void sql(String statement) {
        db.getOpenHelper().getWritableDatabase().execSQL(statement);
    }

    /**
     * Blocks on startWork, so the returned Result is final; the input keys must be the ones the
     * worker reads.
     */
    private ListenableWorker.Result run(Class<? extends Worker> type, Data input) throws Exception {
        return TestWorkerBuilder.from(app, type, io)
                .setInputData(input).build().startWork().get();
    }

    /** Room refuses the main thread. */
    private <T> T io(Callable<T> query) throws Exception {
        // Blocks until the query has run on the io thread and returns its result.
        return io.submit(query).get();
    }

    private VideoEntity video(int kindId, String videoId) throws Exception {
        // Rows are keyed by module id and video id; search results are stored under id 0.
        return io(() -> db.videoDao().getByVideoId(kindId, videoId));
    }

    private Data kindInput(int id, String uniqueId, boolean isChannel, boolean isLoadMore) {
        return new Data.Builder().putInt("id", id).putString("unique_id", uniqueId)
                .putBoolean("is_channel", isChannel).putBoolean("is_load_more", isLoadMore).build();
    }

    /**
     * Read directly so tests can check raw flag keys such as is_youtube_searching_5, with true as
     * default so a missing key fails the check.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void kindDetailsUpdateTitlesAndTypesAndKeepTheRest() throws Exception {
        // Channel response gives the title "Chan One" for UC1.
        bodies.put("/yt/channels", "{\"items\":[{\"id\":\"UC1\",\"kind\":\"youtube#channel\",\"snippet\":{\"title\":\"Chan One\"}}]}");
        // Playlist response has an empty title for PL1 and an extra id that matches no module.
        bodies.put("/yt/playlists", "{\"items\":[{\"id\":\"PL1\",\"kind\":\"youtube#playlist\",\"snippet\":{\"title\":\"\"}},"
                + "{\"id\":\"unknown\",\"kind\":\"youtube#playlist\",\"snippet\":{\"title\":\"Nope\"}}]}");
        assertTrue(run(YoutubeKindDetailWorker.class, Data.EMPTY) instanceof ListenableWorker.Result.Success);
        // One request per module type: channels first, playlists second, each with the module ids
        // and the key.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).contains("id=UC1") && requests.get(0).contains("key=KEY"));
        assertTrue(requests.get(1).startsWith("/yt/playlists") && requests.get(1).contains("id=PL1"));
        List<KindRecord> kinds = io(() -> db.kindDao().getAll());
        // Still two rows, so the unknown playlist id adds none.
        assertEquals(2, kinds.size());
        assertEquals("Chan One", kinds.get(0).title);
        assertEquals(1, kinds.get(0).type);
        // Thumbnail th5 from the seed survives the update.
        assertEquals("th5", kinds.get(0).thumbnail);
        // An empty API title is stored as "Untitled".
        assertEquals("Untitled", kinds.get(1).title);
        assertEquals(0, kinds.get(1).type);
        // Position 3 from the seed survives the update.
        assertEquals(3, kinds.get(1).position);

        sql("DELETE FROM mav_module");
        // With no modules the worker returns Failure.
        assertTrue(run(YoutubeKindDetailWorker.class, Data.EMPTY) instanceof ListenableWorker.Result.Failure);
    }

    @Test
    public void kindVideosPageThroughTokensInsertThenUpdate() throws Exception {
        bodies.put("/yt/search", "{\"nextPageToken\":\"T2\",\"items\":[{\"id\":{\"videoId\":\"v1\"}},{\"id\":{\"videoId\":\"v2\"}}]}");
        bodies.put("/yt/videos", "{\"items\":[" + V1 + "," + String.format(V2, "Two", "PT1H2M3S") + "]}");
        // Flag set beforehand, so the later false read proves the worker cleared it.
        Prefs.setYoutubeSearchingAt(app, 5, true);
        assertTrue(run(YoutubeKindVideoWorker.class, kindInput(5, "UC1", true, false)) instanceof ListenableWorker.Result.Success);
        // A first page sends no pageToken.
        assertTrue(requests.get(0).contains("channelId=UC1") && !requests.get(0).contains("pageToken"));
        // Both ids go into one videos call, comma-joined, with the comma encoded or not.
        assertTrue(requests.get(1).contains("id=v1%2Cv2") || requests.get(1).contains("id=v1,v2"));
        assertEquals("T2", Prefs.getYoutubeNextPageTokenAt(app, 5));
        assertFalse(prefs().getBoolean("is_youtube_searching_5", true));
        VideoEntity v1 = video(5, "v1");
        assertEquals("LIVE", v1.duration);
        assertEquals(1, v1.isLive);
        assertEquals("m1", v1.thumbUrl);
        assertEquals("Chan", v1.channel);
        // Epoch milliseconds of the UTC publishedAt value.
        assertEquals(1704164645000L, v1.dateMillis);
        VideoEntity v2 = video(5, "v2");
        // PT1H2M3S becomes "1:02:03": hours unpadded, minutes and seconds two digits.
        assertEquals("1:02:03", v2.duration);
        assertEquals("s2", v2.thumbUrl);
        // View count 1234567 is grouped with commas.
        assertEquals("1,234,567", v2.views);

        // Load more: the stored token is sent; no token in the answer clears it; v1 and v2 are updated in place.
        requests.clear();
        // This search answer has no nextPageToken.
        bodies.put("/yt/search", "{\"items\":[{\"id\":{\"videoId\":\"v2\"}},{\"id\":{\"videoId\":\"v3\"}}]}");
        bodies.put("/yt/videos", "{\"items\":[" + V1 + "," + String.format(V2, "Two again", "PT9S") + "," + V3 + "]}");
        assertTrue(run(YoutubeKindVideoWorker.class, kindInput(5, "UC1", true, true)) instanceof ListenableWorker.Result.Success);
        assertTrue(requests.get(0).contains("pageToken=T2"));
        // A missing token is stored as an empty string.
        assertEquals("", Prefs.getYoutubeNextPageTokenAt(app, 5));
        // v1 and v2 are updated and only v3 is new, giving three rows.
        assertEquals(3, io(() -> db.videoDao().getAll()).size());
        VideoEntity updated = video(5, "v2");
        // Same row id, so v2 was updated in place.
        assertEquals(v2.id, updated.id);
        assertEquals("Two again", updated.title);
        // Still "1:02:03" though PT9S was served: the update takes the new title but not the new
        // duration.
        assertEquals("1:02:03", updated.duration);
        VideoEntity liveAgain = video(5, "v1");
        // Channel id and live flag still hold after the update.
        assertEquals("UC1 1", liveAgain.channelId + " " + liveAgain.isLive);
        VideoEntity v3 = video(5, "v3");
        assertEquals("h3", v3.thumbUrl);
        // PT5M30S becomes "5:30", with no hour part.
        assertEquals("5:30", v3.duration);
    }

    @Test
    public void kindVideosFallBackToTheAtomFeedWhenTheApiFails() throws Exception {
        bodies.put("/rss", ATOM);
        Prefs.setYoutubeSearchingAt(app, 6, true);
        // No playlistItems body is set, so that call gets a 500 and the worker reads the Atom
        // feed.
        assertTrue(run(YoutubeKindVideoWorker.class, kindInput(6, "PL1", false, false)) instanceof ListenableWorker.Result.Success);
        assertTrue(requests.get(0).startsWith("/yt/playlistItems?"));
        assertEquals("/rss?playlist_id=PL1", requests.get(1));
        VideoEntity r1 = video(6, "r1");
        assertEquals("Rss One", r1.title);
        assertEquals("Feed Chan", r1.channel);
        assertEquals("t1", r1.thumbUrl);
        // The views attribute "2500" is grouped as "2,500".
        assertEquals("2,500", r1.views);
        // A +00:00 offset gives the same milliseconds as V1's Z form.
        assertEquals(1704164645000L, r1.dateMillis);
        VideoEntity r2 = video(6, "r2");
        // r2 has no thumbnail, so a URL is built from its video id.
        assertEquals("http://img.youtube.com/vi/r2/0.jpg", r2.thumbUrl);
        // r2 has no published element, yet its date is still positive.
        assertTrue(r2.dateMillis > 0);
        assertFalse(prefs().getBoolean("is_youtube_searching_6", true));
    }

    @Test
    public void searchStoresResultsAndFailsToTheWebviewWhenEmpty() throws Exception {
        Data first = new Data.Builder().putString("search_query", "cats").build();
        Data more = new Data.Builder().putString("search_query", "cats").putBoolean("is_load_more", true).build();
        // The second item's id has no videoId, so only v3 is sent to the videos call.
        bodies.put("/yt/search", "{\"nextPageToken\":\"S2\",\"items\":[{\"id\":{\"videoId\":\"v3\"}},{\"id\":{}}]}");
        bodies.put("/yt/videos", "{\"items\":[" + V3 + "]}");
        Prefs.setYoutubeSearching(app, true);
        assertTrue(run(YoutubeSearchWorker.class, first) instanceof ListenableWorker.Result.Success);
        assertTrue(requests.get(0).contains("q=cats") && requests.get(1).contains("id=v3"));
        assertEquals("S2", Prefs.getYoutubeNextPageToken(app));
        // Search results land under module id 0.
        assertEquals("Three", video(0, "v3").title);
        assertFalse(prefs().getBoolean("is_youtube_searching", true));

        // From here on, searches return no items.
        bodies.put("/yt/search", "{\"items\":[]}");
        Prefs.setYoutubeSearching(app, true);
        assertTrue(run(YoutubeSearchWorker.class, more) instanceof ListenableWorker.Result.Success);
        // Index 2 is this run's search request, after the first run's search and videos calls.
        assertTrue(requests.get(2).contains("pageToken=S2"));
        // An empty load-more answer clears the token and still succeeds.
        assertEquals("", Prefs.getYoutubeNextPageToken(app));
        assertFalse(prefs().getBoolean("is_youtube_searching", true));

        Prefs.setYoutubeSearching(app, true);
        // Same empty answer for a fresh query (not load more).
        ListenableWorker.Result result = run(YoutubeSearchWorker.class, first);
        assertTrue(result instanceof ListenableWorker.Result.Failure);
        // The failure carries is_search_with_webview in its output data.
        assertTrue(result.getOutputData().getBoolean("is_search_with_webview", false));
        // Nothing was stored for the failed search.
        assertNull(video(0, "v1"));
    }
}
