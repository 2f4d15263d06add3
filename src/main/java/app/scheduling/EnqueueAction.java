package app.scheduling;

import app.persistence.EventStore;
import app.runtime.JobContext;
import app.sync.Guard;

/** Stores the given events and sets the next call time of the first job
  * to the current time plus the given delay.
  */
public final class EnqueueAction implements Guard.Section {

  public final Uploader uploader;
  public final Iterable events;
  public final JobContext firstJob;
  public final long delay;

  public EnqueueAction(
      Uploader uploader,
      Iterable events,
      JobContext firstJob,
      long delay) {
    this.uploader = uploader;
    this.events = events;
    this.firstJob = firstJob;
    this.delay = delay;
  }

  @Override
  public final Object execute() {
    EventStore store = uploader.eventStore;
    // All events are stored first, and only firstJob then gets a call time.
    store.enqueue(events);
    // The time is read from the clock when the section runs, not when it was built.
    store.setNextCallTime(uploader.clock.getTime() + delay, firstJob);

    return null;
  }
}
