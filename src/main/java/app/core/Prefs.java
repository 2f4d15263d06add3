package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class Prefs {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Next-page token of the YouTube search; "" when none. */
    public static String getYoutubeNextPageToken(Context context) {
        return prefs(context).getString("youtube_next_page_token", "");
    }

    public static void setYoutubeNextPageToken(Context context, String token) {
        prefs(context).edit().putString("youtube_next_page_token", token).apply();
    }

    /** Next-page token of one kind's video list; "" when none. */
    public static String getYoutubeNextPageTokenAt(Context context, int kindId) {
        return prefs(context).getString("youtube_next_page_token_" + kindId, "");
    }

    public static void setYoutubeNextPageTokenAt(Context context, String token, int kindId) {
        prefs(context).edit().putString("youtube_next_page_token_" + kindId, token).apply();
    }

    /** The key YoutubeSearchFragment reads. */
    public static void setYoutubeSearching(Context context, boolean searching) {
        prefs(context).edit().putBoolean("is_youtube_searching", searching).apply();
    }

    public static void setYoutubeSearchingAt(Context context, int kindId, boolean searching) {
        prefs(context).edit().putBoolean("is_youtube_searching_" + kindId, searching).apply();
    }
}
