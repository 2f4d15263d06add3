package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.app.camerounactulites.R;
import com.google.gson.Gson;

import config.RemoteConfig;

import feed.reader.app.ui.activities.MyWebViewActivity;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class AppUtils {
    /** Upper-case ISO country of the network, else of the SIM, else of the locale; "" when unknown. */
    public static String getCountryCode(Context context) {
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getNetworkCountryIso();
                if (TextUtils.isEmpty(country))
                    country = tm.getSimCountryIso();
            }
        } catch (Exception ignored) { }
        if (TextUtils.isEmpty(country))
            country = Locale.getDefault().getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /** Formats a whole number given as text; throws NumberFormatException when it is none. */
    public static String formatNumber(DecimalFormat decimalFormat, String number) {
        return decimalFormat.format(Long.parseLong(number.trim()));
    }

    /** Opens the URL in the app that handles it; a URL nothing handles is ignored. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }

    /** Colour of the refresh spinner (scheme) or of its background. */
    public static int getRefreshColorRes(Context context, boolean scheme) {
        return scheme ? R.color.colorAccent : android.R.color.white;
    }

    /** True when the URL contains an entry of the deny list, a JSON array of URL parts. */
    public static boolean isUrlBlocked(String url, String denyListJson) {
        String[] parts = new Gson().fromJson(denyListJson, String[].class);
        if (url == null || parts == null) return false;
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && url.contains(part)) return true;
        }
        return false;
    }

    /** Opens the bundle's b_url in the in-app browser, which reads the bundle's other keys too. */
    public static void openInAppBrowser(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** Applies the app theme; called before the activity's super.onCreate. */
    public static void setupTheme(AppCompatActivity activity, boolean withActionBar) {
        activity.setTheme(R.style.AppTheme);
        if (!withActionBar) {
            activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isDarkTheme(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether value is one of the comma-separated items of list (trimmed, case ignored). */
    public static boolean isInList(String value, String list) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(list)) return false;
        for (String item : list.split(",")) {
            if (item.trim().equalsIgnoreCase(value.trim())) return true;
        }
        return false;
    }

    /** The bundle that ShareBottomSheet and ShareWorker read. */
    public static Bundle buildShareData(String postId, String subject, String body, String image,
                                        String customUri, String customScheme) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putString("shareSubject", subject);
        bundle.putString("shareBody", body);
        bundle.putString("shareImage", image);
        bundle.putString("shareCustomUri", customUri);
        bundle.putString("shareCustomScheme", customScheme);
        return bundle;
    }

    /** The feed URL trimmed, read as https when it names no scheme. */
    public static String normalizeUrl(String url) {
        url = url.trim();
        return url.contains("://") ? url : "https://" + url;
    }

    /**
     * Options of the feeds of one host (such as "is_enabled", "open_in_browser"): the object under
     * the URL's host in the remote-config JSON "feed_options_json"; null when none.
     */
    public static Bundle getFeedOptions(String url) {
        try {
            JSONObject options = new JSONObject(RemoteConfig.getInstance().getString("feed_options_json"))
                    .optJSONObject(Uri.parse(url).getHost());
            if (options == null)
                return null;
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putBoolean(key, options.optBoolean(key));
            }
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    /** No decoder here (hidden strings stay hidden): always throws. */
    public static String decrypt(String data, String key, String algorithm) {
        throw new UnsupportedOperationException("no decoder");
    }
}
