package feed.reader.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import feed.reader.app.api.blogger.model.BloggerPost;
import feed.reader.app.api.wordpress.model.Post;
import feed.reader.app.model.streaming.replace.ReplaceUrls;
import feed.reader.app.model.template.TempClients;
import feed.reader.app.model.youtube.YoutubeWebSearch;
import org.junit.Test;

public class ModelsJsonTest {
    private final Gson gson = new Gson();

    @Test
    public void templateClientsParseTheirKeys() {
        TempClients t = gson.fromJson("{\"blob_url\":\"http://h/b\",\"is_check_installer\":true,"
                + "\"installers\":[\"a\"],\"packages\":[{\"id\":\"p\",\"pct\":5,\"shutdown\":true}],"
                + "\"shortener\":{\"is_enabled\":true,\"method\":\"POST\",\"shortened_url_key\":\"short\","
                + "\"form_body_params\":[{\"name\":\"url\",\"value\":\"LONG_X_URL\"}],\"remove_scheme\":true,"
                + "\"countries_blocked\":[\"CM\"]}}", TempClients.class);
        assertEquals("http://h/b", t.blobUrl);
        assertTrue(t.isCheckInstaller);
        assertEquals(5, t.packages.get(0).pct);
        assertTrue(t.packages.get(0).shutdown);
        assertTrue(t.shortener.isEnabled);
        assertTrue(t.shortener.removeScheme);
        assertEquals("short", t.shortener.shortenedUrlKey);
        assertEquals(1, t.shortener.formBodyParams.size());
        assertEquals("CM", t.shortener.countriesBlocked.get(0));
    }

    @Test
    public void wordpressPostReadsEmbeddedMediaAndHyphenatedSizes() {
        Post p = gson.fromJson("{\"id\":7,\"title\":{\"rendered\":\"T\"},\"_embedded\":{\"wp:featuredmedia\":"
                + "[{\"media_details\":{\"sizes\":{\"medium-thumb\":{\"source_url\":\"u1\"},"
                + "\"medium_large\":{\"source_url\":\"u2\"}}}}]}}", Post.class);
        assertEquals(Integer.valueOf(7), p.id);
        assertEquals(1, p.embedded.wpFeaturedMedia.size());
        assertNull(p.categories);
        assertEquals("u1", p.embedded.wpFeaturedMedia.get(0).mediaDetails.sizes.mediumThumb.sourceUrl);
        assertEquals("u2", p.embedded.wpFeaturedMedia.get(0).mediaDetails.sizes.mediumLarge.sourceUrl);
    }

    @Test
    public void bloggerStreamingAndWebSearchModelsParse() {
        BloggerPost b = gson.fromJson("{\"items\":[{\"id\":\"1\",\"url\":\"u\",\"author\":{\"displayName\":\"A\"}}],"
                + "\"nextPageToken\":\"n\"}", BloggerPost.class);
        assertEquals("u", b.items.get(0).url);
        assertEquals("n", b.nextPageToken);
        ReplaceUrls r = gson.fromJson("{\"replace_urls\":[{\"target\":\"a\",\"replacement\":\"b\"}]}", ReplaceUrls.class);
        assertEquals("b", r.replaceUrls.get(0).replacement);
        YoutubeWebSearch w = gson.fromJson("{\"search_url\":\"s\",\"replace_space\":\"+\",\"headers\":[\"h: v\"]}",
                YoutubeWebSearch.class);
        assertEquals("s", w.searchUrl);
        assertEquals("+", w.replaceSpace);
        assertEquals(1, w.headers.size());
    }
}
