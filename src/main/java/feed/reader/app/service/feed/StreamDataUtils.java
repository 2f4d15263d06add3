package feed.reader.app.service.feed;

import android.content.Context;
import android.text.TextUtils;

import feed.reader.app.model.streaming.StreamData;

import java.util.List;

/** Stream-data helpers. */
public final class StreamDataUtils {
    private StreamDataUtils() {
    }

    /** The items joined with commas; "" for null. */
    public static String joinWithCommas(List<String> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }

    /** True when the stream data flags the post as deleted. */
    public static boolean isDeleted(Context context, StreamData data) {
        return data != null && data.isDeleted;
    }

    /** The stream data's content when it gives one, else the post's own content. */
    public static String streamContent(StreamData data, String content) {
        return data != null && !TextUtils.isEmpty(data.content) ? data.content : content;
    }

    /** The stream data's thumbnail when it gives one, else the post's own thumbnail. */
    public static String streamThumbnail(StreamData data, String thumbnail) {
        return data != null && !TextUtils.isEmpty(data.thumbnail) ? data.thumbnail : thumbnail;
    }
}
