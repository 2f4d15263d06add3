/*
 * Static accessors over the app's default SharedPreferences, used by any code that passes a
 * Context. Per-item state sits under a fixed key prefix joined with an integer id, so each feed,
 * category or video kind gets its own entry. Every setter writes with apply, which updates the
 * in-memory values at once and saves to disk in the background, so a get right after a set sees
 * the new value. Event-style keys are bumped by touch so that registered change listeners fire on
 * each event.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class Prefs {
    /**
     * Looked up on every call; the default preferences of a process are one shared instance, so
     * listeners added through registerListener see writes from these setters.
     */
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
        // Key example: kindId 3 reads youtube_next_page_token_3; a negative id gives a key such as
        // youtube_next_page_token_-1.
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
        // Stores the value as given, with no format check; anything reading it back must use the
        // same last_updated_ prefix and id.
        prefs(context).edit().putString("last_updated_" + kindId, value).apply();
    }

    /** The entry list layout, "layout_type_grid" (default) or "layout_type_large". */
    public static String getLayoutType(Context context) {
        return prefs(context).getString("entry_layout_type", "layout_type_grid");
    }

    public static boolean isFeedRefreshed(Context context, int feedId) {
        // Defaults to false, so a feed that was never marked counts as not yet refreshed.
        return prefs(context).getBoolean("is_feed_refreshed_" + feedId, false);
    }

    public static void setFeedRefreshed(Context context, int feedId, boolean refreshed) {
        prefs(context).edit().putBoolean("is_feed_refreshed_" + feedId, refreshed).apply();
    }

    public static boolean isCategoryRefreshed(Context context, int categoryId) {
        return prefs(context).getBoolean("is_category_refreshed_" + categoryId, false);
    }

    public static void setCategoryRefreshed(Context context, int categoryId, boolean refreshed) {
        prefs(context).edit().putBoolean("is_category_refreshed_" + categoryId, refreshed).apply();
    }

    /** The entry list position of a feed, written by the entry pager. */
    public static int getFeedListPosition(Context context, int feedId) {
        // Returns 0, the top of the list, for a feed whose position was never saved.
        return prefs(context).getInt("feed_list_position_" + feedId, 0);
    }

    public static void setFeedListPosition(Context context, int feedId, int position) {
        prefs(context).edit().putInt("feed_list_position_" + feedId, position).apply();
    }

    /** The entry list position of a category, written by the entry pager. */
    public static int getCategoryListPosition(Context context, int categoryId) {
        return prefs(context).getInt("category_list_position_" + categoryId, 0);
    }

    public static void setCategoryListPosition(Context context, int categoryId, int position) {
        prefs(context).edit().putInt("category_list_position_" + categoryId, position).apply();
    }

    /**
     * Android holds these listeners weakly, so the caller must keep a strong reference or the
     * listener may stop being called; pair each call with unregisterListener.
     */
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

    /** The purchase flag of isPremium. */
    public static boolean isAdFree(Context context) {
        return isPremium(context);
    }

    /**
     * Reads the same is_premium flag as isAdFree and isPremium, so all three answers always agree.
     */
    public static boolean hasSubscription(Context context) {
        return isPremium(context);
    }

    /** A new value each time, so that the listeners of the key hear of it. */
    private static void touch(Context context, String key) {
        SharedPreferences p = prefs(context);
        // Only the change matters, not the count: a missing key reads 0 and is stored as 1, and a
        // stored 4 becomes 5.
        p.edit().putLong(key, p.getLong(key, 0L) + 1).apply();
    }

    public static void recordInterstitialAdOpened(Context context) {
        touch(context, "on_interstitial_ad_opened");
    }

    public static void recordInterstitialAdClosed(Context context) {
        touch(context, "on_interstitial_ad_closed");
    }

    public static void setNavigationSelectedItem(Context context, int itemId) {
        prefs(context).edit().putInt("navigation_selected_item", itemId).apply();
    }

    public static void setTemporaryHideAd(Context context, boolean hide) {
        prefs(context).edit().putBoolean("is_temporary_hide_ad", hide).apply();
    }

    public static void setToolbarClicked(Context context) {
        // Uses touch rather than a boolean so that two clicks in a row still count as two separate
        // changes.
        touch(context, "pref_toolbar_clicked");
    }
}
