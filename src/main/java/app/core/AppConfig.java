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
}
