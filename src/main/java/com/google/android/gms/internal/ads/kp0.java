package com.google.android.gms.internal.ads;

import android.text.TextUtils;

import org.jsoup.nodes.Element;

/** RSS, Atom and RDF feed parsing helpers. */
public class kp0 {
    /** Trimmed text of the item's first element with this tag (namespaced as "dc:creator"); "" if none. */
    public static String d(String tag, Element item) {
        Element element = item.getElementsByTag(tag).first();
        return element == null ? "" : element.text().trim();
    }

    /** Author or channel name: Atom author/name, else dc:creator, else author. */
    public static String e(Element item, boolean isRss) {
        if (!isRss) {
            Element name = item.selectFirst("author > name");
            if (name != null)
                return name.text().trim();
        }
        String creator = d("dc:creator", item);
        return TextUtils.isEmpty(creator) ? d("author", item) : creator;
    }

    /** Date text: pubDate, published, updated or dc:date, the first present. */
    public static String g(Element item) {
        for (String tag : new String[]{"pubDate", "published", "updated", "dc:date"}) {
            String date = d(tag, item);
            if (!TextUtils.isEmpty(date))
                return date;
        }
        return "";
    }

    /** Item link: Atom's alternate (else first) link href, else the link element's text. */
    public static String i(Element item, boolean isRss) {
        if (!isRss) {
            Element link = item.selectFirst("link[rel=alternate][href]");
            if (link == null)
                link = item.selectFirst("link[href]");
            if (link != null)
                return link.attr("href");
        }
        return d("link", item);
    }
}
