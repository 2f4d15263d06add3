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

    /** Purchase flag: unpaid unless a test stores "is_premium"; no billing code here. */
    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean("is_premium", false);
    }

    public static void saveLastUpdated(Context context, String value, int kindId) {
        prefs(context).edit().putString("last_updated_" + kindId, value).apply();
    }

    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** Status of the last YouTube search; "" when none is pending. */
    public static String getSearchStatus(Context context) {
        return prefs(context).getString("youtube_search_status", "");
    }

    public static void setSearchStatus(Context context, String status) {
        prefs(context).edit().putString("youtube_search_status", status).apply();
    }
}
