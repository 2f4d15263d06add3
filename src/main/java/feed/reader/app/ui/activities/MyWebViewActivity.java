/*
 * Loads the URL from the b_url extra in a WebView with JavaScript enabled, and posts the banner
 * setup so it runs after the view is laid out. The banner fields are filled by that setup.
 * onDestroy destroys the AdMob and Facebook banner views when they exist.
 */
package feed.reader.app.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.app.camerounactulites.R;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import app.gesture.DispatchRunnable;

/** In-app browser: shows the b_url extra in a WebView, with a banner below it. */
public class MyWebViewActivity extends AppCompatActivity {
    public WebView webView;
    public AdView admobAdView;
    public IronSourceBannerLayout ironSourceBanner;
    public com.facebook.ads.AdView facebookAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("b_url");
        // Without the extra the page stays blank, but the banner is still set up.
        if (url != null) {
            webView.loadUrl(url);
        }
        // The banner below the page, from the network the remote config names.
        webView.post(new DispatchRunnable(8, this));
    }

    @Override
    protected void onDestroy() {
        // Each view is null when that network's banner was never created.
        if (admobAdView != null) {
            admobAdView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }
}
