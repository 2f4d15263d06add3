package app.core;

import android.content.Context;
import android.webkit.WebSettings;

import com.app.camerounactulites.R;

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

    /** Entries open in the single detail screen instead of the entry pager. */
    public static boolean isSingleEntryDetailLayout() {
        return RemoteConfig.getInstance().getBoolean("is_single_entry_detail_layout");
    }

    /** Open-in-browser entries open in the in-app browser instead of the external one. */
    public static boolean isUseCustomWebview() {
        return RemoteConfig.getInstance().getBoolean("is_use_custom_webview");
    }

    /** Native ads in the entry grid: enabled remotely, and never for a purchased app. */
    public static boolean isShowNativeEntryGrid(Context context) {
        return !Prefs.isAdFree(context) && RemoteConfig.getInstance().getBoolean("show_native_ads_entry_grid");
    }

    public static boolean isCheckInterstitialJustShown() {
        return RemoteConfig.getInstance().getBoolean("is_check_interstitial_just_shown");
    }

    public static boolean isShowInterstitialOnBackPressed() {
        return RemoteConfig.getInstance().getBoolean("show_interstitial_on_back_pressed");
    }

    /** Ad network of the entry detail interstitial: "admob", "facebook" or "ironSource". */
    public static String getDefaultInterstitialAdsEntryDetail() {
        return RemoteConfig.getInstance().getString("default_interstitial_ads_entry_detail");
    }

    public static String getAdmobInterstitialId() {
        return RemoteConfig.getInstance().getString("admob_interstitial_id");
    }

    public static String getFacebookInterstitialId() {
        return RemoteConfig.getInstance().getString("facebook_interstitial_id");
    }

    public static String defaultFacebookBannerId() {
        return RemoteConfig.getInstance().getString("facebook_banner_id");
    }

    public static String getIronSourceInterstitialId() {
        return RemoteConfig.getInstance().getString("ironSource_interstitial_id");
    }

    public static String defaultIronSourceBannerId() {
        return RemoteConfig.getInstance().getString("ironSource_banner_id");
    }

    /** Where reports go; the share sheet hides its report button while it is empty. */
    public static String getContactEmail() {
        return RemoteConfig.getInstance().getString("contact_email");
    }

    /**
     * Refreshes the remote config. No remote service here: the XML defaults are read again; values
     * set by a test or a run stay.
     */
    public static void fetchRemoteConfig(Context context) {
        RemoteConfig.getInstance().setDefaults(context, R.xml.remote_config_defaults);
    }
}
