/*
 * Boots the app under Robolectric against a local MockWebServer and walks the chain of activities
 * it launches. Remote-config URLs and every feed row are first pointed at that server. start
 * builds the resolved launcher activity, and each intent waitForStart catches is built the same
 * way until none appears. waitForStart and waitFor step the main looper's clock in 100 ms
 * increments between real sleeps, so posted delays elapse while other threads get real time. The
 * settled screen's decor view is then walked by printTexts and drawn into a bitmap.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import config.RemoteConfig;

import feed.reader.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the app's launcher activity as Android does, lets the
 * splash delay pass, follows the started activities to the main screen, prints its visible texts
 * and writes target/start-screen.png. The seeded sources point at a local server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Every path other than /feed.xml, including the configured video URLs, gets a 404, so
        // only the RSS feed returns content.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/feed.xml")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Dates are taken per request, so the first item is always current and the second
                // one hour (3,600,000 ms) older.
                long now = System.currentTimeMillis();
                return new MockResponse().setHeader("Content-Type", "application/rss+xml").setBody(
                        "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Example News</title>"
                        + item("Local server is up", "https://example.com/news/1", now)
                        + item("Second example story", "https://example.com/news/2", now - 3600_000)
                        + "</channel></rss>");
            }
        });
        server.start();
        // server.url("/") ends in a slash, so base + "feed.xml" requests /feed.xml, the one path
        // the dispatcher serves.
        String base = server.url("/").toString();
        RemoteConfig config = RemoteConfig.getInstance();
        config.setValue("api_youtube_base_url", base + "youtube/v3/");
        config.setValue("youtube_channel_rss_url", base + "channel?id=%s");
        config.setValue("youtube_playlist_rss_url", base + "playlist?id=%s");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // UPDATE without WHERE rewrites the url of every feed row; the statement is only queued on
        // the disk executor and nothing here waits for it.
        app.getAppComponent().executors.diskIO.execute(() -> app.getAppComponent().database.getOpenHelper()
                .getWritableDatabase().execSQL("UPDATE feed SET url = ?", new Object[]{base + "feed.xml"}));

        // Resolves the entry activity as the launcher would, with MAIN plus LAUNCHER inside this
        // package, taking the first match; get(0) throws if the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Making the intent explicit gives it the component whose class name start() loads.
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = start(launch);
        // Each pass builds the activity the previous one started; the loop ends once waitForStart
        // sees no start within its 200 rounds.
        for (Intent next; (next = waitForStart(activity)) != null; ) {
            activity = start(next);
        }
        // Up to 12 s of real time; at 50 ms of sleep per round that is at most 240 rounds, moving
        // the looper clock by up to 24 s.
        waitFor(12_000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream throws if target/ does not
        // exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.shutdown();
    }

    /**
     * Title and link are inserted unescaped, so they must not contain XML markup characters;
     * Locale.US keeps day and month names in English whatever the default locale.
     */
    private static String item(String title, String link, long date) {
        return "<item><title>" + title + "</title><link>" + link + "</link><pubDate>"
                + new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(date)
                + "</pubDate><description>" + title + ".</description></item>";
    }

    /**
     * Builds the activity named by the intent's component and takes it through create, start,
     * resume and visible; an intent without a component throws, and the cast holds only if that
     * class is an Activity.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (its clock too) until the activity starts another one; null if none. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // At most 200 rounds: 20 s of looper time plus about 4 s of real sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // getNextStartedActivity removes the intent from the shadow's queue, so each start is
            // reported once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real sleep gives other threads time to progress between looper steps.
            Thread.sleep(20);
        }
        return null;
    }

    private static void waitFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk; isShown is false when the view or any ancestor is not visible, so hidden
     * subtrees are skipped whole.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and every text gets the same two-space indent whatever its
        // depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
