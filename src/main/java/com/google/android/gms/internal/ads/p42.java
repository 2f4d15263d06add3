package com.google.android.gms.internal.ads;

import android.text.TextUtils;

import java.util.List;

/** Stream-data helpers. */
public final class p42 {
    private p42() {
    }

    /** The items joined with commas; "" for null. */
    public static String r(List<String> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }
}
