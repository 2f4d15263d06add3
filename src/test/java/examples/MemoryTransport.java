/*
 * Builds in-memory versions of the event store, metrics store and guard that the Uploader takes.
 * It wires them into one Uploader whose backend lambda records each send and returns the settable
 * answer. The store's now field is the clock for both the BackoffPolicy and the Uploader, so
 * callers move time by setting store.now. attempt() clears the per-attempt logs and runs the
 * upload through TaskRunnable, whose callback increments completed.
 */
package examples;

import androidx.test.core.app.ApplicationProvider;

import app.metrics.DropRecord;
import app.metrics.MetricsStore;
import app.persistence.EventStore;
import app.persistence.StoredEvent;
import app.runtime.JobContext;
import app.runtime.JobContextValue;
import app.scheduling.BackoffPolicy;
import app.scheduling.TaskRunnable;
import app.scheduling.Uploader;
import app.sync.Guard;
import app.sync.GuardException;
import app.transport.WorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What the transport runtime hands the Uploader, in memory; the backend answers {@code answer}. */
public class MemoryTransport {

  /** Events per job; lookup moves due events in flight until cleared or enqueued back. */
  public static class MemoryStore implements EventStore {
    /**
     * Insertion order is kept, so lookup returns a job's events in the order they were added. Each
     * event maps to its job.
     */
    public final Map<StoredEvent, JobContext> waiting = new LinkedHashMap<>();
    public final Map<StoredEvent, JobContext> inFlight = new HashMap<>();
    /**
     * A job with no entry counts as due from time 0.
     */
    public final Map<JobContext, Long> nextCallTime = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    public long now;

    public int cleanUp() {
      int before = waiting.size();
      // Drops waiting events with an empty payload. With three waiting and one empty, it returns 1
      // and logs "cleanUp removed 1".
      waiting.keySet().removeIf(e -> e.payload.isEmpty());
      log.add("cleanUp removed " + (before - waiting.size()));
      return before - waiting.size();
    }

    public Iterable<StoredEvent> lookup(JobContext job) {
      List<StoredEvent> due = new ArrayList<>();
      // Nothing is handed out before the job's next call time. With nextCallTime 2000 and now 1500
      // the result is empty and nothing moves; at 2000 or later, every waiting event of that job
      // moves to inFlight.
      if (now >= nextCallTime.getOrDefault(job, 0L)) {
        waiting.forEach((e, j) -> { if (j.equals(job)) due.add(e); });
      }
      // The moves happen after the forEach, because removing from waiting while iterating it would
      // throw ConcurrentModificationException.
      due.forEach(e -> inFlight.put(e, waiting.remove(e)));
      return due;
    }

    public void enqueue(Iterable<StoredEvent> events) {
      // Puts in-flight events back into waiting under the job they had, so they are expected to
      // come from lookup.
      events.forEach(e -> waiting.put(e, inFlight.remove(e)));
    }

    public void setNextCallTime(long time, JobContext job) {
      nextCallTime.put(job, time);
    }

    public void clear(Iterable<StoredEvent> events) {
      // Cleared events leave inFlight and are not put back into waiting.
      events.forEach(inFlight::remove);
    }

    public boolean purge(JobContext job) {
      // Only reports whether the job still has waiting events; nothing is removed.
      return waiting.containsValue(job);
    }
  }

  public static class MemoryMetrics implements MetricsStore {
    public final Map<String, Long> dropped = new HashMap<>();

    public void recordDropped(long count, DropRecord.Reason reason, String key) {
      // Counts add up per "key/reason" string: drops of 2 and 3 under the same key and reason give
      // 5.
      dropped.merge(key + "/" + reason, count, Long::sum);
    }

    public Map<String, Long> loadMetrics() {
      // Returns a copy, so a later resetMetrics does not empty a map already handed out.
      return new HashMap<>(dropped);
    }

    public void resetMetrics() {
      dropped.clear();
    }
  }

  /** One section at a time; a locked guard refuses every section. */
  public static class MemoryGuard implements Guard {
    public boolean locked;

    /**
     * synchronized lets one section run at a time. A locked guard throws GuardException before the
     * section starts.
     */
    public synchronized Object runCritical(Section section) {
      if (locked) {
        throw new GuardException("store locked");
      }
      return section.execute();
    }
  }

  /**
   * The retry config below is keyed by this job's work type, "reader-events".
   */
  public static final JobContextValue JOB = new JobContextValue(WorkType.create("reader-events"));
  public final MemoryStore store = new MemoryStore();
  public final MemoryMetrics metrics = new MemoryMetrics();
  public final MemoryGuard guard = new MemoryGuard();
  public final List<String> scheduled = new ArrayList<>();
  public final List<String> sent = new ArrayList<>();
  public Uploader.Backend.Result answer = Uploader.Backend.Result.OK;
  public int completed;
  public final Uploader uploader = new Uploader(ApplicationProvider.getApplicationContext(),
      (job, events, m) -> {
        // Records "N events", plus " + metrics {…}" only when the metrics map is non-empty.
        sent.add(events.size() + " events" + (m.isEmpty() ? "" : " + metrics " + m));
        return answer;
      },
      store, (job, attempt) -> scheduled.add(job + " attempt " + attempt),
      BackoffPolicy.create(() -> store.now, Map.of(JOB.getWorkType(), BackoffPolicy.RetryConfig
          .builder().setConstraints(Set.of()).setInitialBackoff(1000).setMaxDelay(60_000).build())),
      () -> store.now, guard, metrics);

  /** Runs the attempt as the transport runtime does, through TaskRunnable. */
  public void attempt(int attempt) {
    store.log.clear();
    scheduled.clear();
    sent.clear();
    // The logs are cleared first, so after the call they hold only this attempt's store calls,
    // schedules and sends.
    new TaskRunnable(uploader, JOB, attempt, () -> completed++).run();
  }
}
