package e6;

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
}
