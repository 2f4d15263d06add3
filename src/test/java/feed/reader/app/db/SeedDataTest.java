package feed.reader.app.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeedDataTest {

    @Test
    public void newDatabaseHoldsTheSeededTabs() {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = Room.inMemoryDatabaseBuilder(context, AppDatabase.class)
                .addCallback(new SeedCallback(context)).allowMainThreadQueries().build();
        assertEquals("News", db.categoryDao().getAll().get(0).title);
        assertEquals(1, db.moduleDao().getFirst().id);
        android.database.Cursor kinds = db.query("SELECT uniqueId FROM mav_module ORDER BY position", null);
        assertEquals(2, kinds.getCount());
        kinds.close();
        db.close();
    }
}
