package app.scheduling;

import app.persistence.EventStore;
import app.runtime.JobContext;
import app.sync.Guard;

/** Stores the given jobs and sets the next call time of the first job
  * to the current time plus the given delay.
  */
public final class EnqueueAction implements Guard.Section {

  public final Uploader scheduler;
  public final Iterable jobs;
  public final JobContext firstJob;
  public final long delay;

  public EnqueueAction(
      Uploader scheduler,
      Iterable jobs,
      JobContext firstJob,
      long delay) {
    this.scheduler = scheduler;
    this.jobs = jobs;
    this.firstJob = firstJob;
    this.delay = delay;
  }

  @Override
  public final Object execute() {
    Uploader scheduler = this.scheduler;
    EventStore store = scheduler.eventStore;
    // All jobs are stored first, and only firstJob then gets a call time.
    store.enqueue(jobs);
    // The time is read from the clock when the section runs, not when it was built.
    store.setNextCallTime(scheduler.clock.getTime() + delay, firstJob);

    return null;
  }
}
