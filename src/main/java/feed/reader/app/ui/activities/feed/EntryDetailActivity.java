/*
 * Hosts the detail fragment of one feed entry under a backdrop image, with share buttons and a
 * full-screen ad. onCreate takes the entry bundle from the intent or from saved state, adds the
 * fragment on first creation, and starts loading an interstitial from the network that AppConfig
 * names. showInterstitial shows whichever ad is ready when the user goes back or returns from the
 * background. It reports whether an ad was shown so that back can stop there. adClosedListener is
 * registered in onResume and released, along with the Facebook ad, in onDestroy.
 */
package feed.reader.app.ui.activities.feed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.camerounactulites.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import ui.BaseActivity;

import callbacks.InterstitialLoadCallback;
import prefs.PreferenceListener;

import app.platform.SharePlatform;

import app.share.ShareBottomSheet;

import entry.list.EntryDetailFragment;

import web.FullscreenWebClient;

import config.RemoteConfig;

import state.AppFlags;

import app.core.AdLoader;
import app.core.AppConfig;
import app.core.AppUtils;
import app.core.Prefs;

public class EntryDetailActivity extends BaseActivity {
  public static final int DEFAULT_FLAG = 0;

  /**
   * Entry data from the intent extra i_bundle, read through keys such as entry_id, thumb_url,
   * title and b_url; saved and restored under key_bundle.
   */
  public Bundle entryBundle;

  public InterstitialAd admobInterstitial;
  public com.facebook.ads.InterstitialAd facebookInterstitial;

  /**
   * When true, back goes to navigateHome and no interstitial is loaded.
   */
  public boolean isGoHome = false;
  /**
   * Set from the intent when an ad was already loaded; it suppresses the load in onCreate and is
   * then reset, and it is not saved with the instance state.
   */
  public boolean isInterstitialLoaded = false;
  public boolean isBackPressed = false;

  @Override
  public final int getLayoutResId() {
    return R.layout.activity_entry_detail;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so that the inflated views use it.
    AppUtils.setupTheme(this, true);
    super.onCreate(savedInstanceState);

    if (AppUtils.isTablet(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    // On recreation the fragment manager restores the detail fragment itself, so only the fields
    // are read back and no new fragment is added.
    if (savedInstanceState != null) {
      entryBundle = savedInstanceState.getBundle("key_bundle");
      isGoHome = savedInstanceState.getBoolean("is_go_home", false);
    } else {
      Intent intent = getIntent();
      if (intent != null && intent.getExtras() != null) {
        entryBundle = intent.getBundleExtra("i_bundle");
        isGoHome = intent.getBooleanExtra("is_go_home", false);
        isInterstitialLoaded = intent.getBooleanExtra("is_interstitial_loaded", false);
      }
      if (entryBundle != null) {
        int entryId = entryBundle.getInt("entry_id");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment, 0, 0);

        Fragment fragment = new EntryDetailFragment();
        Bundle args = new Bundle();
        // The fragment gets only the entry id; its tag is how onActivityResult and onBackPressed
        // find it later.
        args.putInt("entry_id", entryId);
        fragment.setArguments(args);

        fragmentTransaction.replace(R.id.detail_fragment, fragment, "frag_entry_detail");
        fragmentTransaction.commit();
      }
    }

    ImageView backdrop = findViewById(R.id.backdrop);
    if (backdrop != null && entryBundle != null) {
      try {
        String thumbnailUrl = entryBundle.getString("thumb_url");
        // An empty thumb_url loads a fixed URL instead; any exception here hides the backdrop.
        Glide.with(EntryDetailActivity.this)
            .load(TextUtils.isEmpty(thumbnailUrl) ? "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg" : thumbnailUrl)
            .into(backdrop);
      }
      catch (Exception ignored) {
        backdrop.setVisibility(View.GONE);
      }
    }

    // Subscribers, callers that already loaded an ad, and go-home launches load nothing; a network
    // name that matches none of the cases also loads nothing.
    if (!Prefs.hasSubscription(this) && !isInterstitialLoaded && !isGoHome) {
      switch (AppConfig.getDefaultInterstitialAdsEntryDetail()) {
        case "ironSource":
          AdLoader.loadIronSourceInterstitial(this);
          break;
        case "admob":
          // The remote config id wins; an empty one falls back to the id in AppConfig.
          String admobInterstitialId = RemoteConfig.getInstance().getString("admob_interstitial_id_entry_detail");
          InterstitialAd.load(EntryDetailActivity.this,
              TextUtils.isEmpty(admobInterstitialId) ? AppConfig.getAdmobInterstitialId() : admobInterstitialId,
              new AdRequest.Builder().build(),
              new InterstitialLoadCallback(this));
          break;
        case "facebook":
          // Any earlier Facebook ad is destroyed before a new one replaces it.
          if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
          }

          String facebookInterstitialId = RemoteConfig.getInstance().getString("facebook_interstitial_id_entry_detail");
          facebookInterstitial = new com.facebook.ads.InterstitialAd(
              this, TextUtils.isEmpty(facebookInterstitialId) ? AppConfig.getFacebookInterstitialId() : facebookInterstitialId
          );
          AdLoader.loadFacebookInterstitial(this, facebookInterstitial);
          break;
      }
    } else {
      isInterstitialLoaded = false;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    Prefs.registerListener(this, adClosedListener);
  }

  @Override
  public final void onRestart() {
    super.onRestart();
    // Shows an ad on return only when the app was flagged as having been in the background and
    // remote config enables it.
    if (AppFlags.wasInBackground && RemoteConfig.getInstance().getBoolean("show_interstitial_on_restart")) {
      showInterstitial();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBundle("key_bundle", entryBundle);
    outState.putBoolean("is_go_home", isGoHome);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For these three request codes the attached detail fragment is refreshed; every code still
    // reaches super.
    if (requestCode == 1000 || requestCode == 1500 || requestCode == 303) {
      EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
      if (fragment != null && fragment.isAdded()) {
        fragment.refresh();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onBackPressed() {
    EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
    if (fragment != null) {
      boolean isDestroyed = false;
      FullscreenWebClient fullscreenWebClient = fragment.fullscreenClient;
      // Back first leaves a full-screen web view and stops there; a second back then leaves the
      // screen.
      if (fullscreenWebClient != null && fullscreenWebClient.isCustomViewShowing) {
        fullscreenWebClient.onHideCustomView();
        isDestroyed = true;
      }
      if (isDestroyed) {
        return;
      }
    }
    if (isGoHome) {
      navigateHome(this);
    } else {
      // Marks that the exit came from back, before any ad is shown.
      isBackPressed = true;
      if (AppConfig.isShowInterstitialOnBackPressed()) {
        boolean isShowingInterstitial = showInterstitial();
        // When an ad was shown, the activity stays open behind it and super.onBackPressed is
        // skipped.
        if (isShowingInterstitial) {
          return;
        }
      }
      super.onBackPressed();
      AppUtils.applyExitTransition(this);
    }
  }

  public void onClickButton(View view) {
    // entryBundle must be set here; b_url is passed both as the link and as a later argument, and
    // post_id defaults to null.
    Bundle bundle = entryBundle;
    Bundle shareBundle = AppUtils.buildShareData(
        bundle.getString("post_id", null),
        bundle.getString("title"),
        bundle.getString("b_url"),
        bundle.getString("thumb_url"),
        bundle.getString("b_url"),
        getString(R.string.scheme_my_app)
    );
    if (view.getId() == R.id.share_whatsapp) {
      // valueOf on the constant's own name yields the same constant.
      SharePlatform platform = SharePlatform.valueOf(SharePlatform.WHATSAPP.name());
      new ShareBottomSheet().prepareAndShare(this, shareBundle, platform);
    } else if (view.getId() == R.id.share_facebook) {
      SharePlatform platform = SharePlatform.valueOf(SharePlatform.FACEBOOK.name());
      new ShareBottomSheet().prepareAndShare(this, shareBundle, platform);
    } else if (view.getId() == R.id.share_telegram) {
      SharePlatform platform = SharePlatform.valueOf(SharePlatform.TELEGRAM.name());
      new ShareBottomSheet().prepareAndShare(this, shareBundle, platform);
    } else if (view.getId() == R.id.share_twitter) {
      SharePlatform platform = SharePlatform.valueOf(SharePlatform.TWITTER.name());
      new ShareBottomSheet().prepareAndShare(this, shareBundle, platform);
    } else if (view.getId() == R.id.social_more) {
      ShareBottomSheet bottomSheet = ShareBottomSheet.newInstance(shareBundle);
      bottomSheet.show(getSupportFragmentManager(), bottomSheet.sheetTag);
    }
  }

  /**
   * Returns true when a show call was made, e.g. for admob whenever an ad object exists, and for
   * Facebook the result of its own show call; returns false when nothing is ready or the network
   * name matches no case.
   */
  public final boolean showInterstitial() {
    switch (AppConfig.getDefaultInterstitialAdsEntryDetail()) {
      case "ironSource":
        if (IronSource.isInterstitialReady()) {
          // The placement id comes from remote config, then from AppConfig; if both are empty, the
          // default placement is shown.
          String ironSourceInterstitialId = RemoteConfig.getInstance().getString("ironSource_interstitial_id_entry_detail");
          if (TextUtils.isEmpty(ironSourceInterstitialId)) {
            ironSourceInterstitialId = AppConfig.getIronSourceInterstitialId();
          }
          if (!TextUtils.isEmpty(ironSourceInterstitialId)) {
            IronSource.showInterstitial(ironSourceInterstitialId);
          } else {
            IronSource.showInterstitial();
          }
          return true;
        }
        break;
      case "admob":
        if (admobInterstitial != null) {
          admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(final AdError adError) {
              // A failed show is recorded in Prefs as a close, the same as a dismissal.
              Prefs.recordInterstitialAdClosed(EntryDetailActivity.this);
            }

            @Override
            public void onAdShowedFullScreenContent() {
              // Cleared once shown, so a later call in this case returns false until another ad is
              // stored.
              admobInterstitial = null;
              Prefs.recordInterstitialAdOpened(EntryDetailActivity.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
              Prefs.recordInterstitialAdClosed(EntryDetailActivity.this);
            }
          });

          admobInterstitial.show(EntryDetailActivity.this);
          return true;
        }
        break;
      case "facebook":
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
          return facebookInterstitial.show();
        }
        break;
    }
    return false;
  }

  @Override
  public final void onDestroy() {
    Prefs.unregisterListener(this, adClosedListener);
    // The Facebook ad is destroyed and dropped along with the activity.
    if (facebookInterstitial != null) {
      facebookInterstitial.destroy();
      facebookInterstitial = null;
    }
    super.onDestroy();
  }

  /**
   * Created with the activity, so the same instance is passed to registerListener and
   * unregisterListener.
   */
  public final PreferenceListener adClosedListener = new PreferenceListener(0, this);
}
