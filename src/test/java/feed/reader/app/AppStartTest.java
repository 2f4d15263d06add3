package feed.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import be.AppComponent;

import feed.reader.app.db.AppDatabase;
import feed.reader.app.ui.activities.SettingsActivity;

import java.util.concurrent.CompletableFuture;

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
    public void applicationDatabaseStartsWithTheSeededTabs() throws Exception {
        AppComponent component = ((MyApplication) RuntimeEnvironment.getApplication()).getAppComponent();
        AppDatabase db = component.database;
        String tabs = CompletableFuture.supplyAsync(() -> component.getCategories().get(0).title
                + "," + db.moduleDao().getFirst().title
                + "," + db.kindDao().getAll().size(), component.executors.diskIO).get();
        assertEquals("News,Example News,2", tabs);
    }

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
