/*
 * Builds an in-memory Room database whose queries run on the calling thread and observes a
 * LiveData list of notes. It then writes a row through the raw SQLite helper and prints the list
 * before and after DispatchRunnable runs with 2 and that LiveData. Next it builds a paged LiveData
 * over the same table and feeds it into two MediatorLiveData, one through CallbackAdapter and one
 * through EntryPagerListener, and prints what each ends up holding. Each step is followed by
 * idling the Robolectric main looper, so posted LiveData values and observer calls have run before
 * anything is printed.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.test.core.app.ApplicationProvider;

import app.gesture.DispatchRunnable;
import app.scheduling.CallbackAdapter;
import app.scheduling.EntryPagerListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays Room's invalidation: a write behind Room's back, then DispatchRunnable 2 refreshes. */
@RunWith(RobolectricTestRunner.class)
public class RoomRefreshExample {

  @Entity
  public static class Note {
    @PrimaryKey public long id;
    public String text;

    @Override
    public String toString() {
      return text;
    }
  }

  @Dao
  public interface NoteDao {
    @Query("SELECT * FROM Note ORDER BY id")
    LiveData<List<Note>> all();

    @Query("SELECT * FROM Note ORDER BY id")
    DataSource.Factory<Integer, Note> paged();
  }

  @Database(entities = Note.class, version = 1, exportSchema = false)
  public abstract static class NoteDb extends RoomDatabase {
    public abstract NoteDao notes();
  }

  @Test
  public void run() {
    // Runnable::run as query and transaction executor makes Room's work run inline on the test
    // thread, and allowMainThreadQueries keeps Room from rejecting that, since Robolectric runs
    // the test on the main thread.
    NoteDb db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(),
        NoteDb.class).allowMainThreadQueries().setQueryExecutor(Runnable::run)
        .setTransactionExecutor(Runnable::run).build();
    // Row 1 is seeded before anything observes the table, so the first delivery to the observer
    // can already contain it.
    db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO Note VALUES (1, 'first')");
    LiveData<List<Note>> notes = db.notes().all();
    // observeForever makes the LiveData active, which is what starts Room's query; with no
    // observer getValue would stay null.
    notes.observeForever(list -> System.out.println("observer sees " + list));
    shadowOf(Looper.getMainLooper()).idle();

    // Row 2 goes in through the open helper, not a DAO method, and the print after it shows what
    // the observed list holds at that point.
    db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO Note VALUES (2, 'second')");
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("after a write behind Room's back: " + notes.getValue());
    new DispatchRunnable(2, notes).run();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("after DispatchRunnable 2: " + notes.getValue());

    // Page size 10 covers both rows in the first load, and the direct fetch executor runs that
    // load on the calling thread.
    LiveData<PagedList<Note>> pages = new LivePagedListBuilder<>(db.notes().paged(), 10)
        .setFetchExecutor(Runnable::run).build();
    MediatorLiveData<PagedList<Note>> viaAdapter = new MediatorLiveData<>();
    viaAdapter.addSource(pages, new CallbackAdapter(0, viaAdapter));
    MediatorLiveData<PagedList<Note>> viaListener = new MediatorLiveData<>();
    viaListener.addSource(pages, new EntryPagerListener(viaListener));
    // MediatorLiveData only subscribes to its sources while it has an active observer, so both
    // mediators get an observer before the looper is idled.
    viaAdapter.observeForever(p -> { });
    viaListener.observeForever(p -> { });
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("forwarded by CallbackAdapter: " + viaAdapter.getValue()
        + ", by EntryPagerListener: " + viaListener.getValue());
  }
}
