/*
 * Drives upload attempts through the in-memory transport inherited from MemoryTransport, changing
 * one condition before each attempt: no network, a busy backend, a clock short of the next call
 * time, a refused payload, a new event, and a locked store. After each attempt show prints the
 * store's log, the sent and scheduled counts, the waiting events, the next call time for JOB, the
 * dropped metric and the onComplete count, so the effect of each condition can be read off the
 * output.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import app.persistence.StoredEvent;
import app.scheduling.Uploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the transport runtime: runs TaskRunnable attempts against in-memory stores. */
@RunWith(RobolectricTestRunner.class)
public class UploadExample extends MemoryTransport {

  private void show(String step) {
    System.out.println(step + ": " + store.log + ", sent " + sent + ", scheduled " + scheduled
        + ", waiting " + store.waiting.size() + ", next call " + store.nextCallTime.get(JOB)
        + ", dropped " + metrics.dropped + ", onComplete runs " + completed);
  }

  @Test
  public void run() {
    // store.now is the clock the attempts read, and later steps move it forward by hand.
    store.now = 100_000;
    store.waiting.put(new StoredEvent("opened", "{\"entry\":1}"), JOB);
    store.waiting.put(new StoredEvent("shared", "{\"entry\":2}"), JOB);
    store.waiting.put(new StoredEvent("shared", ""), JOB);
    ConnectivityManager cm = (ConnectivityManager) ApplicationProvider
        .<Context>getApplicationContext().getSystemService("connectivity");
    NetworkInfo network = cm.getActiveNetworkInfo();
    // A null active network makes the device look offline; the original NetworkInfo is kept so it
    // can be put back for the next attempt.
    shadowOf(cm).setActiveNetworkInfo(null);
    attempt(1);
    show("offline, attempt 1");
    shadowOf(cm).setActiveNetworkInfo(network);
    answer = Uploader.Backend.Result.TRANSIENT_ERROR;
    attempt(2);
    show("online, backend busy, attempt 2 (delay 4000 ms)");
    attempt(3);
    show("attempt 3 before the next call time");
    // Moves the clock forward by the 4000 ms delay named in the earlier step's label, so this
    // attempt 3 runs at or past that point.
    store.now += 4000;
    answer = Uploader.Backend.Result.INVALID_PAYLOAD;
    attempt(3);
    show("attempt 3, payload refused");
    store.waiting.put(new StoredEvent("opened", "{\"entry\":3}"), JOB);
    answer = Uploader.Backend.Result.OK;
    attempt(1);
    show("new event, backend ok");
    guard.locked = true;
    attempt(1);
    show("store locked");
  }
}
