/*
 * Runs one upload attempt for a job. It first cleans up the event store inside the uploader's
 * guard. If a network is connected it then uploads with the current attempt number; otherwise it
 * schedules the job again with attempt plus one. onComplete runs on every exit.
 */
package app.scheduling;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.persistence.EventStore;
import app.runtime.JobContext;
import app.runtime.JobContextValue;
import app.sync.Guard;
import app.sync.GuardException;

/** A {@link Runnable} that cleans up the event store, then uploads the job
  * when the network is connected and otherwise schedules a retry.
  */
public final class TaskRunnable implements Runnable {

  public final Uploader uploader;
  public final JobContext job;
  public final Runnable onComplete;
  public final int attempt;

  public TaskRunnable(
      Uploader uploader,
      JobContextValue job,
      int attempt,
      Runnable onComplete) {
    this.uploader = uploader;
    this.job = job;
    this.attempt = attempt;
    this.onComplete = onComplete;
  }

  @Override
  public final void run() {
    Guard guard = uploader.guard;
    try {
      EventStore store = uploader.eventStore;
      // CallbackAdapter.execute ignores the type and only calls cleanUp on the store.
      guard.runCritical(new CallbackAdapter(0, store));
      NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.context.getSystemService(Context.CONNECTIVITY_SERVICE))
          .getActiveNetworkInfo();
      if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
        guard.runCritical(new DeferredRetry(uploader, job, attempt));
      } else {
        uploader.upload(job, attempt);
      }
    } catch (GuardException e) {
      uploader.workScheduler.schedule(job, attempt + 1);
    } finally {
      // Runs even when upload or scheduling throws, so the caller is always notified.
      onComplete.run();
    }
  }
}
