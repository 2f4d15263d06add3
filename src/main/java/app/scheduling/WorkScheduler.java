package app.scheduling;

import app.runtime.JobContext;

/** Schedules an upload attempt of a job (it runs {@link TaskRunnable} when due). */
public interface WorkScheduler {

  void schedule(JobContext job, int attempt);
}
