package feed.reader.app.api.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import config.RemoteConfig;

import feed.reader.app.api.youtube.model.kind.YoutubeKind;
import feed.reader.app.api.youtube.model.playlistitems.Playlist;
import feed.reader.app.api.youtube.model.search.YoutubeSearch;
import feed.reader.app.api.youtube.model.search.channel.Channel;
import feed.reader.app.api.youtube.model.videos.Item;
import feed.reader.app.api.youtube.model.videos.Video;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

import retrofit2.Call;

public class YoutubeRestClientTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        RemoteConfig.getInstance().setValue("api_youtube_base_url", "");
        YoutubeRestClient.reset();
    }

    private YoutubeInterface api() {
        RemoteConfig.getInstance().setValue("api_youtube_base_url", server.url("/yt/v3/").toString());
        YoutubeRestClient.reset();
        return YoutubeRestClient.getYoutubeInterface();
    }

    /** Runs the call against a canned body and checks the request's path and query parameters. */
    private <T> T run(Call<T> call, String body, String path, String... params) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        T result = call.execute().body();
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/yt/v3/" + path, url.encodedPath());
        for (int i = 0; i < params.length; i += 2) {
            assertEquals(params[i], params[i + 1], url.queryParameter(params[i]));
        }
        return result;
    }

    @Test
    public void eachCallSendsItsPathAndQueryAndParsesTheBody() throws Exception {
        YoutubeInterface api = api();
        String kinds = "{\"items\":[{\"id\":\"C1\",\"kind\":\"youtube#channel\",\"snippet\":{\"title\":\"Chan\"}}]}";
        YoutubeKind k = run(api.getChannelDetails("C1,C2", "K"), kinds, "channels",
                "id", "C1,C2", "key", "K", "part", "snippet", "fields", "items(id,kind,snippet/title)");
        assertEquals("Chan", k.items.get(0).snippet.title);
        assertEquals("youtube#channel", k.items.get(0).kind);
        k = run(api.getPlaylistDetails("P1", "K"), kinds, "playlists", "id", "P1", "key", "K");
        assertEquals("C1", k.items.get(0).id);

        String ids = "{\"nextPageToken\":\"N\",\"items\":[{\"id\":{\"videoId\":\"v1\"}}]}";
        Channel c = run(api.getChannelVideos("C1", "K", "CM", 20), ids, "search", "channelId", "C1",
                "regionCode", "CM", "maxResults", "20", "order", "date", "type", "video", "pageToken", null);
        assertEquals("v1", c.items.get(0).id.videoId);
        c = run(api.getChannelVideos("C1", "K", "CM", "T", 20), ids, "search", "pageToken", "T", "key", "K");
        assertEquals("N", c.nextPageToken);
        YoutubeSearch s = run(api.getSearchedVideos("a b", "K", "US", 20), ids, "search", "q", "a b",
                "order", null, "pageToken", null);
        assertEquals("v1", s.items.get(0).id.videoId);
        s = run(api.getSearchedVideos("a", "K", "US", "T", 20), ids, "search", "pageToken", "T", "maxResults", "20");
        assertEquals("N", s.nextPageToken);

        String items = "{\"nextPageToken\":\"M\",\"items\":[{\"contentDetails\":{\"videoId\":\"v2\"}}]}";
        Playlist p = run(api.getPlaylistVideos("P1", "K", "US", 20), items, "playlistItems", "playlistId", "P1",
                "part", "contentDetails", "pageToken", null);
        assertEquals("v2", p.items.get(0).contentDetails.videoId);
        p = run(api.getPlaylistVideos("P1", "K", "US", "T", 20), items, "playlistItems", "pageToken", "T");
        assertEquals("M", p.nextPageToken);

        Video v = run(api.getVideoDetails("v1,v2", "K"), "{\"items\":[{\"id\":\"v1\",\"snippet\":{"
                + "\"publishedAt\":\"2024-01-02T03:04:05Z\",\"channelId\":\"C1\",\"title\":\"T\",\"channelTitle\":\"Chan\","
                + "\"liveBroadcastContent\":\"live\",\"thumbnails\":{\"high\":{\"url\":\"h\"},\"maxres\":{\"url\":\"m\"}}},"
                + "\"contentDetails\":{\"duration\":\"PT4M13S\"},\"statistics\":{\"viewCount\":\"1234\"}}]}",
                "videos", "id", "v1,v2", "part", "snippet,contentDetails,statistics");
        Item item = v.items.get(0);
        assertEquals("live", item.snippet.liveBroadcastContent);
        assertEquals("m", item.snippet.thumbnails.maxres.url);
        assertEquals("h", item.snippet.thumbnails.high.url);
        assertEquals("PT4M13S", item.contentDetails.duration);
        assertEquals("1234", item.statistics.viewCount);
        assertEquals("2024-01-02T03:04:05Z", item.snippet.publishedAt);
    }

    @Test
    public void baseUrlDefaultsAndMustEndInSlash() {
        YoutubeRestClient.reset();
        assertEquals("https://www.googleapis.com/youtube/v3/channels",
                YoutubeRestClient.getYoutubeInterface().getChannelDetails("C", "K").request().url().toString()
                        .replaceAll("\\?.*", ""));
        RemoteConfig.getInstance().setValue("api_youtube_base_url", server.url("/yt/v3").toString());
        YoutubeRestClient.reset();
        assertThrows(IllegalArgumentException.class, YoutubeRestClient::getYoutubeInterface);
    }
}
