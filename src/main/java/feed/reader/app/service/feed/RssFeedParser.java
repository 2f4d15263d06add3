package feed.reader.app.service.feed;

import android.content.Context;
import android.text.TextUtils;

import app.core.DateUtils;

import feed.reader.app.db.Entry;
import feed.reader.app.db.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/** RSS, Atom and RDF feed parsing helpers. */
public class RssFeedParser {
    /** Trimmed text of the item's first element with this tag (namespaced as "dc:creator"); "" if none. */
    public static String childText(String tag, Element item) {
        Element element = item.getElementsByTag(tag).first();
        return element == null ? "" : element.text().trim();
    }

    /** Author or channel name: Atom author/name, else dc:creator, else author. */
    public static String author(Element item, boolean isRss) {
        if (!isRss) {
            Element name = item.selectFirst("author > name");
            if (name != null)
                return name.text().trim();
        }
        String creator = childText("dc:creator", item);
        return TextUtils.isEmpty(creator) ? childText("author", item) : creator;
    }

    /** Date text: pubDate, published, updated or dc:date, the first present. */
    public static String dateText(Element item) {
        for (String tag : new String[]{"pubDate", "published", "updated", "dc:date"}) {
            String date = childText(tag, item);
            if (!TextUtils.isEmpty(date))
                return date;
        }
        return "";
    }

    /** Item link: Atom's alternate (else first) link href, else the link element's text. */
    public static String link(Element item, boolean isRss) {
        if (!isRss) {
            Element link = item.selectFirst("link[rel=alternate][href]");
            if (link == null)
                link = item.selectFirst("link[href]");
            if (link != null)
                return link.attr("href");
        }
        return childText("link", item);
    }

    /** The posts of an RSS 2.0, Atom or RDF document read from the stream. */
    public ArrayList<Entry> parse(Context context, Feed feed, InputStream in) throws IOException {
        return parseResponse(context, feed, Jsoup.parse(in, null, "", Parser.xmlParser()));
    }

    /** The posts of an RSS 2.0, Atom or RDF document (RSS and RDF hold items, Atom entries). */
    public ArrayList<Entry> parseResponse(Context context, Feed feed, Document document) {
        ArrayList<Entry> entries = new ArrayList<>();
        List<Element> items = document.getElementsByTag("item");
        boolean isRss = !items.isEmpty();
        if (!isRss)
            items = document.getElementsByTag("entry");
        for (Element item : items) {
            List<String> tags = new ArrayList<>();
            for (Element category : item.getElementsByTag("category"))
                tags.add(isRss ? category.text().trim() : category.attr("term"));
            String postId = childText(isRss ? "guid" : "id", item);
            String link = link(item, isRss);
            Element media = item.selectFirst("media|thumbnail[url], media|content[url][medium=image], "
                    + "media|content[url][type^=image], enclosure[url][type^=image]");
            entries.add(entry(feed, TextUtils.isEmpty(postId) ? link : postId, childText("title", item), link,
                    DateUtils.parseDateToMillis(dateText(item), true), html(isRss ? "description" : "summary", item),
                    html(isRss ? "content:encoded" : "content", item), media == null ? "" : media.attr("url"), tags));
        }
        return entries;
    }

    /** The element's HTML: its text (escaped or CDATA HTML) or, when it holds elements, its markup. */
    private static String html(String tag, Element item) {
        Element element = item.getElementsByTag(tag).first();
        return element == null ? "" : element.children().isEmpty() ? element.text().trim() : element.html();
    }

    /**
     * A post of the feed, with the feed's id and title. The content defaults to the description,
     * the summary is the description's (else the content's) text, the thumbnail defaults to the
     * first image of the content or description, the first four tags are kept and an unknown date
     * is now.
     */
    public static Entry entry(Feed feed, String postId, String title, String link, long date,
                              String description, String content, String thumbnail, List<String> tags) {
        Entry entry = new Entry();
        entry.feedId = feed.id;
        entry.feedTitle = feed.title;
        entry.postId = postId;
        entry.title = title;
        entry.link = link;
        entry.pubDate = date > 0 ? date : System.currentTimeMillis();
        entry.description = description;
        entry.content = TextUtils.isEmpty(content) ? description : content;
        entry.summary = Jsoup.parse(TextUtils.isEmpty(description) ? entry.content : description).text();
        if (TextUtils.isEmpty(thumbnail)) {
            Element image = Jsoup.parseBodyFragment(entry.content + description).selectFirst("img[src]");
            thumbnail = image == null ? "" : image.attr("src");
        }
        entry.thumbnail = thumbnail;
        String[] tag = new String[4];
        for (int n = 0; n < 4 && n < tags.size(); n++)
            tag[n] = tags.get(n);
        entry.tag1 = tag[0];
        entry.tag2 = tag[1];
        entry.tag3 = tag[2];
        entry.tag4 = tag[3];
        return entry;
    }
}
