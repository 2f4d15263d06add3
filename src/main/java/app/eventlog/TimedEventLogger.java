package app.eventlog;

import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/** Logs events through its target, each stamped with the time it was logged in the given unit. */
public final class TimedEventLogger {

  private final CrashOriginEventLogger target;
  private final TimeUnit unit;

  public TimedEventLogger(CrashOriginEventLogger target, TimeUnit unit) {
    this.target = target;
    this.unit = unit;
  }

  public void logEvent(String name, Bundle params) {
    Bundle stamped = new Bundle(params);
    stamped.putLong("timestamp", unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS));
    target.logEvent(name, stamped);
  }
}
