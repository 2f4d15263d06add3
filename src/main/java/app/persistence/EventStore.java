package app.persistence;

import app.runtime.JobContext;

/** Where events wait for their upload. */
public interface EventStore {

  /** Removes events that can no longer be sent and returns how many went. */
  int cleanUp();

  /** The events of the job that are due for upload. */
  Iterable<StoredEvent> lookup(JobContext job);

  /** Keeps the events for a later attempt. */
  void enqueue(Iterable<StoredEvent> events);

  /** Sets the time (clock millis) before which the job's events are not sent again. */
  void setNextCallTime(long time, JobContext job);

  /** Removes the events: they were sent or can never be. */
  void clear(Iterable<StoredEvent> events);

  /** Drops the job's finished entries and tells whether events of the job remain. */
  boolean purge(JobContext job);
}
