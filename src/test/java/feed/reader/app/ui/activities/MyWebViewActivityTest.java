package feed.reader.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewActivityTest {

    @Test
    public void showsTheBundleUrl() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyWebViewActivity.class)
                .putExtra("b_url", "http://127.0.0.1:8080/post/1");
        MyWebViewActivity activity = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:8080/post/1", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
