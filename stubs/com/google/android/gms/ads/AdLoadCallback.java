/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): no ad service here, ads never load.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
