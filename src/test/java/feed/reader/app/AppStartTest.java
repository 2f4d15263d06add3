package feed.reader.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.WorkManager;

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
        controller.pause().stop();
        assertTrue(AppFlags.wasInBackground);
        controller.restart().start().resume();
        assertFalse(AppFlags.wasInBackground);
    }

    @Test
    public void theAppsWorkManagerRunsTheWorkItsStartEnqueues() throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500 && !workManager.getWorkInfosForUniqueWork("template_clients").get().get(0)
                .getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(workManager.getWorkInfosForUniqueWork("template_clients").get().get(0).getState().isFinished());
    }
}
