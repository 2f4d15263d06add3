/*
 * Tests two app start behaviours under Robolectric: the AppFlags.wasInBackground flag following a
 * screen through pause, stop and resume, and the app's own WorkManager running the work that
 * TemplateClients.enqueueOnce queues under the unique name template_clients.
 */
package feed.reader.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import feed.reader.app.service.TemplateClients;

import feed.reader.app.ui.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import state.AppFlags;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void goingToBackgroundSetsTheFlagUntilAScreenResumes() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertFalse(AppFlags.wasInBackground);
        // Pausing and stopping the only started activity sets the flag, and restarting and
        // resuming it clears the flag again.
        controller.pause().stop();
        assertTrue(AppFlags.wasInBackground);
        controller.restart().start().resume();
        assertFalse(AppFlags.wasInBackground);
    }

    /** A WorkManager on the app's own configuration (other tests leave their test instances behind). */
    @Test
    public void theAppsWorkManagerRunsTheWorkItsStartEnqueues() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Replaces the WorkManager singleton with one built from the application's own
        // configuration, so WorkManager.getInstance below returns it.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, app.getWorkManagerConfiguration()));
        TemplateClients.enqueueOnce(app);
        WorkManager workManager = WorkManager.getInstance(app);
        // Polls at most 500 times, idling the main looper and sleeping 10 ms each round, which
        // gives the work roughly five seconds; get(0) reads the first WorkInfo under the unique
        // name.
        for (int i = 0; i < 500 && !workManager.getWorkInfosForUniqueWork("template_clients").get().get(0)
                .getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(workManager.getWorkInfosForUniqueWork("template_clients").get().get(0).getState().isFinished());
    }
}
