package app.eventlog;

import android.os.Bundle;

import com.google.android.gms.internal.ads.ka1;

import java.util.concurrent.TimeUnit;

/** Logs events through its target, each stamped with the time it was logged in the given unit. */
public final class TimedEventLogger {

  private final ka1 target;
  private final TimeUnit unit;

  public TimedEventLogger(ka1 target, TimeUnit unit) {
    this.target = target;
    this.unit = unit;
  }

  public void logEvent(String name, Bundle params) {
    Bundle stamped = new Bundle(params);
    stamped.putLong("timestamp", unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS));
    target.logEvent(name, stamped);
  }
}
