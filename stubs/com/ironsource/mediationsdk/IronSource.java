/*
 * Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk): no ad service here,
 * banners and interstitials never load, so no interstitial is ever ready.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
    }

    public static void loadInterstitial() {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }

    public static void showInterstitial(String placementName) {
    }
}
