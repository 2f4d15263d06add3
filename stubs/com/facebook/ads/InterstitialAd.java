/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): no ad service here, an interstitial
 * never loads, so it is never shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
