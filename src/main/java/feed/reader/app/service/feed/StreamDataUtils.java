package com.google.android.gms.internal.ads;

import android.content.Context;
import android.text.TextUtils;

import feed.reader.app.model.streaming.StreamData;

import java.util.List;

/** Stream-data helpers. */
public final class p42 {
    private p42() {
    }

    /** The items joined with commas; "" for null. */
    public static String r(List<String> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }

    /** True when the stream data flags the post as deleted. */
    public static boolean E(Context context, StreamData data) {
        return data != null && data.isDeleted;
    }

    /** The stream data's content when it gives one, else the post's own content. */
    public static String w(StreamData data, String content) {
        return data != null && !TextUtils.isEmpty(data.content) ? data.content : content;
    }

    /** The stream data's thumbnail when it gives one, else the post's own thumbnail. */
    public static String B(StreamData data, String thumbnail) {
        return data != null && !TextUtils.isEmpty(data.thumbnail) ? data.thumbnail : thumbnail;
    }
}
