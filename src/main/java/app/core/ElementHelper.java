package app.core;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElementHelper {
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:[?&]v=|youtu\\.be/|/embed/|/shorts/|/live/|/v/)([\\w-]+)");

    /** The YouTube video id in a watch, youtu.be, embed, shorts or live URL; "" when none. */
    public static String getVideoId(String url) {
        if (url == null)
            return "";
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * The JSON of the stream-data block in a post's HTML content, a
     * {@code <script type="application/json" class="stream-data">} element; "" when none.
     */
    public static String extractStreamJson(String content) {
        if (content == null || !content.contains("stream-data"))
            return "";
        Element block = Jsoup.parseBodyFragment(content).selectFirst("script.stream-data");
        return block == null ? "" : block.data().trim();
    }
}
