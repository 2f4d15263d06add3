/*
 * Runs upload attempts through MemoryTransport, with an in-memory event store, metrics and
 * backend. Each test checks what is sent, kept, dropped and rescheduled, for each backend answer
 * and for a device with no network.
 */
package app.scheduling;

import static examples.MemoryTransport.JOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import app.persistence.StoredEvent;

import examples.MemoryTransport;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TaskRunnable and Uploader against in-memory stores and backend. */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

  private final MemoryTransport t = new MemoryTransport();

  @Before
  public void storeTwoEvents() {
    // Store time 50_000 and two waiting events under one job are the starting point of every test.
    t.store.now = 50_000;
    t.store.waiting.put(new StoredEvent("opened", "1"), JOB);
    t.store.waiting.put(new StoredEvent("shared", "2"), JOB);
  }

  @Test
  public void uploadSendsClearsAndResetsSentMetrics() {
    t.metrics.dropped.put("x", 2L);
    // Success sends both events together with the dropped counts. It clears the waiting and
    // in-flight events and the counts, schedules nothing and completes once.
    t.attempt(1);
    assertEquals(List.of("2 events + metrics {x=2}"), t.sent);
    assertTrue(t.store.waiting.isEmpty() && t.store.inFlight.isEmpty());
    assertTrue(t.metrics.dropped.isEmpty());
    assertEquals(List.of(), t.scheduled);
    assertEquals(1, t.completed);
  }

  @Test
  public void offlineSchedulesTheNextAttemptWithoutSending() {
    ConnectivityManager cm = (ConnectivityManager) ApplicationProvider
        .<Context>getApplicationContext().getSystemService("connectivity");
    // A null active network makes the device offline.
    shadowOf(cm).setActiveNetworkInfo(null);
    t.attempt(2);
    assertEquals(List.of(), t.sent);
    // Offline, attempt 2 schedules attempt 3 and keeps both events waiting.
    assertEquals(List.of(JOB + " attempt 3"), t.scheduled);
    assertEquals(2, t.store.waiting.size());
    assertEquals(1, t.completed);
  }

  @Test
  public void transientFailureStoresBackWithTheBackoffDelay() {
    t.answer = Uploader.Backend.Result.TRANSIENT_ERROR;
    t.attempt(2);
    assertEquals(2, t.store.waiting.size());
    // 54_000 is the store time 50_000 plus a 4000 delay for attempt 2.
    assertEquals(54_000L, (long) t.store.nextCallTime.get(JOB));
    assertEquals(List.of(JOB + " attempt 3"), t.scheduled);
  }

  @Test
  public void invalidPayloadIsClearedAndCountedPerKey() {
    // A third event gives two opened events, so the drop counts become 2 for opened and 1 for
    // shared, keyed by event name and reason.
    t.store.waiting.put(new StoredEvent("opened", "3"), JOB);
    t.answer = Uploader.Backend.Result.INVALID_PAYLOAD;
    t.attempt(1);
    assertEquals(Map.of("opened/INVALID_PAYLOD", 2L, "shared/INVALID_PAYLOD", 1L),
        t.metrics.dropped);
    // Invalid events are removed rather than kept for a retry.
    assertTrue(t.store.waiting.isEmpty() && t.store.inFlight.isEmpty());
  }
}
