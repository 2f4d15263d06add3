/*
 * Checks the video DAO against an in-memory AppDatabase in one test that inserts three videos,
 * looks them up by kind and video id, counts them, pages by kind, and then updates and deletes
 * them. Lookups take both kindId and videoId, so the same id "a" under kinds 3 and 0 counts as two
 * separate rows.
 */
package fe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.paging.PagedList;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import feed.reader.app.db.AppDatabase;

import feed.reader.app.db.VideoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDaoTest {
    /**
     * JUnit makes a fresh instance for each test, so each test gets its own empty in-memory
     * database, which close shuts again afterwards.
     */
    private final AppDatabase db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(),
            AppDatabase.class).allowMainThreadQueries().build();
    private final VideoDao dao = db.videoDao();

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a minimal video with a title derived from its id and a fixed date, leaving fields
     * such as channel unset.
     */
    private static VideoEntity video(int kindId, String videoId) {
        VideoEntity v = new VideoEntity();
        v.kindId = kindId;
        v.videoId = videoId;
        v.title = "t " + videoId;
        v.dateMillis = 42L;
        return v;
    }

    @Test
    public void storesLooksUpPagesUpdatesAndDeletesVideos() {
        long[] ids = dao.insertAll(new ArrayList<>(Arrays.asList(video(3, "a"), video(3, "b"), video(0, "a"))));
        assertEquals(3, ids.length);
        assertEquals(3, dao.getAll().size());

        VideoEntity a = dao.getByVideoId(3, "a");
        assertEquals(ids[0], a.id);
        assertEquals("t a", a.title);
        assertNull(a.channel);
        assertEquals(42L, a.dateMillis);
        // A matching videoId under another kind finds nothing, and so does a null videoId.
        assertNull(dao.getByVideoId(4, "a"));
        assertNull(dao.getByVideoId(3, null));
        assertEquals(1, dao.countByVideoId(0, "a"));
        assertEquals(0, dao.countByVideoId(3, "c"));

        List<VideoEntity> kind3 = page(3);
        assertEquals(2, kind3.size());
        assertEquals("b", kind3.get(1).videoId);
        assertEquals(1, page(0).size());

        a.views = "1,000";
        a.isLive = 1;
        assertEquals(1, dao.updateAll(Arrays.asList(a)));
        VideoEntity updated = dao.getByVideoId(3, "a");
        assertEquals("1,000", updated.views);
        assertEquals(1, updated.isLive);

        assertEquals(1, dao.delete(new ArrayList<>(Arrays.asList(updated))));
        // ids holds row ids as long and deleteById takes an int, which these small ids fit. After
        // both deletes only the kind-0 row remains.
        dao.deleteById((int) ids[1]);
        assertEquals(0, page(3).size());
        assertEquals(1, dao.getAll().size());
    }

    /**
     * The direct fetch and notify executors make the PagedList run its first load during build, so
     * the copy returns up to the first ten rows of that kind.
     */
    private List<VideoEntity> page(int kindId) {
        PagedList<VideoEntity> list = new PagedList.Builder<>(dao.getVideosByKind(kindId).create(), 10)
                .setFetchExecutor(Runnable::run).setNotifyExecutor(Runnable::run).build();
        return new ArrayList<>(list);
    }
}
