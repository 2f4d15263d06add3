package app.scheduling;

import app.runtime.JobContext;
import app.sync.Guard;

/**
 * A {@link Guard.Section} that schedules the job again with the next
 * attempt number.
 */
public final class DeferredRetry implements Guard.Section {

  public final Uploader uploader;
  public final JobContext job;
  public final int attempt;

  public DeferredRetry(
      Uploader uploader, JobContext job, int attempt) {
    this.uploader = uploader;
    this.job = job;
    this.attempt = attempt;
  }

  @Override
  public final Object execute() {
    // Always schedules the next attempt, never the same one again, and the section returns null.
    uploader.workScheduler.schedule(
        job, attempt + 1);
    return null;
  }
}
