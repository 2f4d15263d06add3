/*
 * Carries one upload attempt from start to end. It reads the job's due events, sends them along
 * with the pending dropped counts, and then does one of two things. It either requeues the events
 * with a backoff delay and schedules the next attempt, or it clears them and updates the metrics.
 * Each store access runs as its own guarded section, so each step is a unit but the whole attempt
 * is not.
 */
package app.scheduling;

import android.content.Context;

import app.metrics.MetricsStore;
import app.persistence.EventStore;
import app.persistence.StoredEvent;
import app.runtime.JobContext;
import app.sync.Guard;
import app.time.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Uploads a job's stored events to a backend and records the outcome in the stores. */
public final class Uploader {

  /** Where the events go. */
  public interface Backend {

    enum Result { OK, TRANSIENT_ERROR, INVALID_PAYLOAD }

    /** Sends the events, with the dropped counts of the metrics store. */
    Result send(JobContext job, List<StoredEvent> events, Map<String, Long> metrics);
  }

  public final Context context;
  public final EventStore eventStore;
  public final WorkScheduler workScheduler;
  public final Clock clock;
  public final Guard guard;
  public final MetricsStore metricsStore;
  private final Backend backend;
  private final BackoffPolicy policy;

  public Uploader(Context context, Backend backend, EventStore eventStore,
      WorkScheduler workScheduler, BackoffPolicy policy, Clock clock, Guard guard,
      MetricsStore metricsStore) {
    this.context = context;
    this.backend = backend;
    this.eventStore = eventStore;
    this.workScheduler = workScheduler;
    this.policy = policy;
    this.clock = clock;
    this.guard = guard;
    this.metricsStore = metricsStore;
  }

  /** Uploads the job's due events; called by {@link TaskRunnable} when the network is up. */
  public void upload(JobContext job, int attempt) {
    List<StoredEvent> events = new ArrayList<>();
    // runCritical returns Object, so the result is cast to Iterable and each element back to
    // StoredEvent.
    for (Object event : (Iterable<?>) guard.runCritical(new LookupAction(this, job))) {
      events.add((StoredEvent) event);
    }
    // When nothing is due, no request is sent, but the purge below still runs.
    if (!events.isEmpty()) {
      Map<String, Long> metrics = metricsStore.loadMetrics();
      Backend.Result result = backend.send(job, events, metrics);
      if (result == Backend.Result.TRANSIENT_ERROR) {
        // The delay comes from the work type's policy, the current clock time and this attempt
        // number. The events are stored again before attempt + 1 is scheduled, and returning here
        // skips both the clear and the purge.
        long delay = policy.computeDelay(job.getWorkType(), clock.getTime(), attempt);
        guard.runCritical(new EnqueueAction(this, events, job, delay));
        workScheduler.schedule(job, attempt + 1);
        return;
      }
      // Reached for both OK and INVALID_PAYLOAD: the events leave the store whether they were sent
      // or would be refused again.
      guard.runCritical(new ClearAction(this, events));
      if (result == Backend.Result.INVALID_PAYLOAD) {
        // Counts the rejected events per key; for example, keys a, a, b give {a=2, b=1}.
        HashMap<String, Integer> dropped = new HashMap<>();
        for (StoredEvent event : events) {
          dropped.merge(event.key, 1, Integer::sum);
        }
        guard.runCritical(new ChannelLinkAction(this, dropped));
      } else if (!metrics.isEmpty()) {
        guard.runCritical(new EntryPagerListener(this));
      }
    }
    // The Boolean cast unboxes the purge result. When events of the job remain, a fresh chain
    // starts at attempt 1.
    if ((Boolean) guard.runCritical(new PurgeAction(this, job))) {
      workScheduler.schedule(job, 1);
    }
  }
}
