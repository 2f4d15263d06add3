package feed.reader.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import feed.reader.app.ui.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
