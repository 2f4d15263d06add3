/*
 * Load callback for a full-screen ad that writes its result straight into the entry detail
 * activity's admobInterstitial field. It holds the activity until the load finishes. Each
 * successful load overwrites the ad stored before.
 */
package callbacks;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import feed.reader.app.ui.activities.feed.EntryDetailActivity;

/** Keeps a loaded AdMob interstitial on the entry detail screen; a failed load leaves none. */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final EntryDetailActivity activity;

    public InterstitialLoadCallback(EntryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.admobInterstitial = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        activity.admobInterstitial = null;
    }
}
