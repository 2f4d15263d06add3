/*
 * Checks the YouTube REST client as configured through RemoteConfig's api_youtube_base_url. A call
 * against a MockWebServer must send the expected path and query and parse the JSON body. With no
 * configured value the base URL is the public googleapis endpoint, and a base URL without a
 * trailing slash is rejected.
 */
package feed.reader.app.api.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import config.RemoteConfig;

import feed.reader.app.api.youtube.model.kind.YoutubeKind;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

public class YoutubeRestClientTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Emptying the config value and resetting the client puts the next test back on the
        // default base URL.
        RemoteConfig.getInstance().setValue("api_youtube_base_url", "");
        YoutubeRestClient.reset();
    }

    /**
     * Points the client at the server's /yt/v3/ path and resets it, so getYoutubeInterface builds
     * a new client on that URL.
     */
    private YoutubeInterface api() {
        RemoteConfig.getInstance().setValue("api_youtube_base_url", server.url("/yt/v3/").toString());
        YoutubeRestClient.reset();
        return YoutubeRestClient.getYoutubeInterface();
    }

    @Test
    public void callSendsItsPathAndQueryAndParsesTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"items\":[{\"id\":\"C1\",\"kind\":\"youtube#channel\",\"snippet\":{\"title\":\"Chan\"}}]}"));
        YoutubeKind k = api().getChannelDetails("C1,C2", "K").execute().body();
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/yt/v3/channels", url.encodedPath());
        assertEquals("C1,C2", url.queryParameter("id"));
        assertEquals("K", url.queryParameter("key"));
        // The fields parameter limits the response to id, kind and snippet title, the only parts
        // the parsed model is checked for.
        assertEquals("items(id,kind,snippet/title)", url.queryParameter("fields"));
        assertEquals("Chan", k.items.get(0).snippet.title);
        assertEquals("youtube#channel", k.items.get(0).kind);
    }

    @Test
    public void baseUrlDefaultsAndMustEndInSlash() {
        YoutubeRestClient.reset();
        assertEquals("https://www.googleapis.com/youtube/v3/channels",
                YoutubeRestClient.getYoutubeInterface().getChannelDetails("C", "K").request().url().toString()
                        .replaceAll("\\?.*", ""));
        RemoteConfig.getInstance().setValue("api_youtube_base_url", server.url("/yt/v3").toString());
        YoutubeRestClient.reset();
        // Retrofit requires a base URL that ends in a slash, so building the client on /yt/v3
        // throws.
        assertThrows(IllegalArgumentException.class, YoutubeRestClient::getYoutubeInterface);
    }
}
