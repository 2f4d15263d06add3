/*
 * Checks where DeepLinkActivity sends the user. A link that nests two custom schemes before a web
 * address opens MyWebViewActivity with that address in "b_url". A launch with no data opens
 * MainActivity. In both cases the activity finishes itself.
 */
package feed.reader.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import feed.reader.app.StartActivityTest;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Null gives an ACTION_VIEW intent without data; the next screen is read through
     * StartActivityTest.nextScreen.
     */
    private static Intent open(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
        Intent next = StartActivityTest.nextScreen(activity);
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void linkWithBothSchemesOpensItsUrlAndNoLinkOpensTheMainScreen() throws Exception {
        // Only the https part after both scheme prefixes reaches the extra.
        Intent browser = open("newsreaderyt://newsreader://https://example.com/post/1");
        assertEquals(MyWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/post/1", browser.getStringExtra("b_url"));
        assertEquals(MainActivity.class.getName(), open(null).getComponent().getClassName());
    }
}
