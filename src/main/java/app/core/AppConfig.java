package app.core;

import android.content.Context;
import android.webkit.WebSettings;

import config.RemoteConfig;

public class AppConfig {
    /** YouTube Data API key, set through the remote-config key "api_youtube_developer_key". */
    public static String getApiDeveloperKey() {
        return RemoteConfig.getInstance().getString("api_youtube_developer_key");
    }

    /** The device's default web user agent; empty when no WebView is available. */
    public static String getUserAgent(Context context) {
        try {
            String userAgent = WebSettings.getDefaultUserAgent(context);
            return userAgent == null ? "" : userAgent;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppPackageName() {
        return "com.app.camerounactulites";
    }

    /** AdMob banner unit of the lists, from the remote-config key "admob_banner_id"; "" when unset. */
    public static String getBannerAdUnitId() {
        return RemoteConfig.getInstance().getString("admob_banner_id");
    }

    /** AdMob native-ad unit of the lists, from the remote-config key "admob_native_id"; "" when unset. */
    public static String getNativeAdUnitId() {
        return RemoteConfig.getInstance().getString("admob_native_id");
    }

    /** Whether interstitials may show, from the remote-config key "is_interstitial_enabled". */
    public static boolean isInterstitialEnabled() {
        return RemoteConfig.getInstance().getBoolean("is_interstitial_enabled");
    }
}
