/*
 * Puts a banner into the current screen's ad_container, replacing whatever it held, and then
 * starts its load for AdMob, ironSource or Facebook; the interstitial methods only start a load.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.camerounactulites.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/** Loads banners into the screen's ad_container and interstitials from the three ad networks. */
public final class AdLoader {

    private static void addToContainer(Activity activity, View banner) {
        // With no ad_container on the screen the banner is not added, yet the callers still start
        // its load.
        ViewGroup container = activity.findViewById(R.id.ad_container);
        if (container != null) {
            container.removeAllViews();
            container.addView(banner);
        }
    }

    /**
     * Unit id and size are set before loadAd, which needs both.
     */
    public static void loadAdmobBanner(Activity activity, AdView adView, String adUnitId) {
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        addToContainer(activity, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadIronSourceBanner(Activity activity, IronSourceBannerLayout banner, String placementName) {
        // The banner is attached before IronSource.loadBanner starts filling it.
        addToContainer(activity, banner);
        IronSource.loadBanner(banner, placementName);
    }

    public static void loadFacebookBanner(Activity activity, com.facebook.ads.AdView adView) {
        addToContainer(activity, adView);
        adView.loadAd();
    }

    public static void loadIronSourceInterstitial(Activity activity) {
        IronSource.loadInterstitial();
    }

    public static void loadFacebookInterstitial(Activity activity, com.facebook.ads.InterstitialAd interstitialAd) {
        interstitialAd.loadAd();
    }
}
