/*
 * Checks that MyWebViewActivity loads the address from the "b_url" extra. When remote config names
 * admob it places an AdView first in the ad container. Once is_premium is set, the container stays
 * empty.
 */
package feed.reader.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.app.camerounactulites.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Idling the main looper runs posted work, such as the page load and banner setup, before the
     * test asserts.
     */
    private MyWebViewActivity open() {
        Intent intent = new Intent(context, MyWebViewActivity.class).putExtra("b_url", "http://127.0.0.1:8080/post/1");
        MyWebViewActivity activity = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void tearDown() {
        // Clears the banner network so later tests start without it.
        RemoteConfig.getInstance().setValue("default_banner_ads_fullscreen_webview", "");
    }

    @Test
    public void showsTheUrlWithTheRemoteNetworksBannerUnlessAdFree() {
        RemoteConfig.getInstance().setValue("default_banner_ads_fullscreen_webview", "admob");
        MyWebViewActivity activity = open();
        assertEquals("http://127.0.0.1:8080/post/1", shadowOf(activity.webView).getLastLoadedUrl());
        ViewGroup banner = activity.findViewById(R.id.ad_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // commit() writes at once, so the next launch sees the premium flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_premium", true).commit();
        assertEquals(0, ((ViewGroup) open().findViewById(R.id.ad_container)).getChildCount());
    }
}
