/*
 * Hosts the entry pager and keeps its own interstitial for the back press. The closing signal
 * travels through shared preferences: the ad's dismissal callback records the close in Prefs, and
 * adClosedListener reacts to the on_interstitial_ad_closed key. The listener acts only after
 * isBackPressed is set, so a close recorded while no back press is pending does nothing here. The
 * listener stays registered from onCreate to onDestroy.
 */
package feed.reader.app.ui.activities.feed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import com.app.camerounactulites.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.core.AppConfig;
import app.core.AppExecutors;
import app.core.Prefs;
import app.gesture.DispatchRunnable;

import entry.list.EntryPagerFragment;

import feed.reader.app.MyApplication;

import ui.BaseActivity;

/**
 * Hosts the entry pager; the title bar shows the page indicator, such as "3/10". A back press may
 * show an interstitial first; the pager closes once it has closed (DispatchRunnable 9).
 */
public class EntryDetailsActivity extends BaseActivity {
    public ActionBar titleBar;
    public String pageIndicator;
    public AppExecutors appExecutors;
    public InterstitialAd admobInterstitial;
    /**
     * Set at the start of every back press and never reset, so it stays true after the first one.
     */
    public boolean isBackPressed;

    /**
     * Kept in a field so the same listener instance can be unregistered in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener adClosedListener = (prefs, key) -> {
        if ("on_interstitial_ad_closed".equals(key) && isBackPressed) {
            // Posted rather than run inline, so the pager closes after the preference callback has
            // returned.
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(9, this));
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_entry_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = getSupportActionBar();
        appExecutors = ((MyApplication) getApplication()).getAppComponent().executors;
        // Only on first creation; on recreation the fragment manager restores the pager with its
        // arguments.
        if (savedInstanceState == null) {
            EntryPagerFragment fragment = new EntryPagerFragment();
            // Without an i_bundle extra this passes null, and the fragment gets no arguments.
            fragment.setArguments(getIntent().getBundleExtra("i_bundle"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pager_container, fragment, "frag_entry_pager")
                    .commit();
        }
        Prefs.registerListener(this, adClosedListener);
        // No interstitial of its own when the list has just shown one.
        if (!Prefs.isAdFree(this) && !getIntent().getBooleanExtra("is_interstitial_loaded", false)) {
            InterstitialAd.load(this, AppConfig.getAdmobInterstitialId(), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // There is no failure callback, so after a failed load the field stays
                            // null and back behaves normally.
                            admobInterstitial = ad;
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        InterstitialAd ad = admobInterstitial;
        // Both a loaded ad and the config switch are needed; otherwise the normal back action runs
        // at once.
        if (ad != null && AppConfig.isShowInterstitialOnBackPressed()) {
            // Cleared before showing, so the same ad is never shown twice.
            admobInterstitial = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Only the dismissal is recorded here; leaving the screen then happens through
                    // adClosedListener.
                    Prefs.recordInterstitialAdClosed(EntryDetailsActivity.this);
                }
            });
            ad.show(this);
            // Returning skips super.onBackPressed, so the screen stays until the close signal
            // arrives.
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so later close signals no longer reach this destroyed
        // activity.
        Prefs.unregisterListener(this, adClosedListener);
        super.onDestroy();
    }
}
