/*
 * Tests what a received push does, and the TemplateClients worker. MyNotificationServiceExtension
 * handles a push that has an action button by marking the event as default-prevented and posting
 * its own notification; that notification's action, delivered through ActionReceiver, opens the
 * push URL and removes the notification. A push without buttons enqueues unique work named
 * one_time. The worker test checks that TemplateClients contacts the server only once the app's
 * installer is in the configured list, and that it then writes the fetched package list back with
 * one more entry.
 */
package feed.reader.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import feed.reader.app.MyApplication;
import feed.reader.app.receiver.ActionReceiver;

import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import push.ActionButton;
import push.NotificationReceivedEvent;
import push.ReceivedNotification;

@RunWith(RobolectricTestRunner.class)
public class PushAndTemplateTest {
    private MyApplication app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // SynchronousExecutor runs enqueued work inline, so work state is settled by the time a
        // test queries it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Builds event n1 with a title, a body and the URL the button should open, runs it through the
     * service extension and returns it so its flags can be checked.
     */
    private NotificationReceivedEvent push(List<ActionButton> buttons) {
        NotificationReceivedEvent event = new NotificationReceivedEvent(app, new ReceivedNotification("n1", "Hello",
                "Body", null, null, null, "https://example.org/x", buttons));
        new MyNotificationServiceExtension().onNotificationReceived(event);
        return event;
    }

    @Test
    public void pushWithButtonPostsNotificationWhoseCtaOpensTheUrl() {
        assertTrue(push(List.of(new ActionButton("Open"))).defaultPrevented);
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The posted notification is looked up by tag n1 and id 2.
        Notification n = manager.getNotification("n1", 2);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Open", n.actions[0].title.toString());
        // The saved intent is the one the action's PendingIntent wraps, so handing it to
        // ActionReceiver directly plays a tap on the button.
        new ActionReceiver().onReceive(app, shadowOf(n.actions[0].actionIntent).getSavedIntent());
        Intent view = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/x", view.getDataString());
        assertNull(manager.getNotification("n1", 2));
    }

    @Test
    public void pushWithoutButtonEnqueuesTheSync() throws Exception {
        // The feed table is emptied on a separate thread, and get waits for that before the push
        // arrives.
        Executors.newSingleThreadExecutor().submit(() ->
                app.getAppComponent().database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM feed")).get();
        push(null);
        // Exactly one WorkInfo under one_time shows that the push queued the sync.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("one_time").get();
        assertEquals(1, infos.size());
    }

    @Test
    public void templateClientsRegistersThePackageWhenTheInstallerIsAllowed() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"packages\":[\"other.app\"]}"));
        server.enqueue(new MockResponse());
        server.start();
        // is_check_installer with com.android.vending as the only listed installer makes the
        // installer decide whether the worker goes on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("template_client_json", "{\"blob_url\":\""
                + server.url("/blob") + "\",\"is_check_installer\":true,\"installers\":[\"com.android.vending\"]}").commit();
        TemplateClients worker = TestListenableWorkerBuilder.from(app, TemplateClients.class).build();
        // With no installer recorded for the package, the worker fails before making any request,
        // so the server has seen nothing.
        assertTrue(worker.doWork() instanceof ListenableWorker.Result.Failure);
        assertEquals(0, server.getRequestCount());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(worker.doWork() instanceof ListenableWorker.Result.Success);
        // The first request fetches the list with GET, and the second writes it back with PUT to
        // the same blob path, keeping other.app first.
        assertEquals("GET", server.takeRequest().getMethod());
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT /blob", put.getMethod() + " " + put.getPath());
        assertEquals("{\"packages\":[\"other.app\",\"com.app.camerounactulites\"]}", put.getBody().readUtf8());
        server.shutdown();
    }
}
