/*
 * Turns JSON Feed text into Entry posts. Both entry points read the whole text, from a stream or
 * from a fetched document, and then share parseJson. For each object in the top-level items array,
 * parseJson calls RssFeedParser.entry, the builder the XML parser also uses, so the defaults for
 * content, summary, thumbnail, tags and date are the same. Malformed JSON throws JSONException.
 */
package feed.reader.app.service.feed;

import android.content.Context;

import app.core.DateUtils;

import feed.reader.app.db.Entry;
import feed.reader.app.db.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

/** JSON Feed (jsonfeed.org) parser. */
public class JsonFeedParser {
    public static ArrayList<Entry> parse(Context context, Feed feed, InputStream in) throws IOException, JSONException {
        // Okio reads the entire stream into one UTF-8 string before parsing.
        return parseJson(feed, Okio.buffer(Okio.source(in)).readUtf8());
    }

    /** The posts of a JSON feed fetched as a document (its whole text is the JSON). */
    public static ArrayList<Entry> parseResponse(Context context, Feed feed, Document document) throws JSONException {
        return parseJson(feed, document.wholeText());
    }

    private static ArrayList<Entry> parseJson(Feed feed, String json) throws JSONException {
        ArrayList<Entry> entries = new ArrayList<>();
        // optJSONArray returns null when items is missing or is not an array, so the loop ends at
        // once and the result is an empty list.
        JSONArray items = new JSONObject(json).optJSONArray("items");
        for (int n = 0; items != null && n < items.length(); n++) {
            JSONObject item = items.getJSONObject(n);
            List<String> tags = new ArrayList<>();
            JSONArray itemTags = item.optJSONArray("tags");
            for (int t = 0; itemTags != null && t < itemTags.length(); t++)
                tags.add(itemTags.getString(t));
            // The link is url, else external_url, else an empty string.
            String link = item.optString("url", item.optString("external_url"));
            // The post id falls back to the link, content prefers content_html over content_text,
            // and the thumbnail prefers image over banner_image. entry replaces a date of zero or
            // less with the current time.
            entries.add(RssFeedParser.entry(feed, item.optString("id", link), item.optString("title"), link,
                    DateUtils.parseDateToMillis(item.optString("date_published"), true), item.optString("summary"),
                    item.optString("content_html", item.optString("content_text")),
                    item.optString("image", item.optString("banner_image")), tags));
        }
        return entries;
    }
}
