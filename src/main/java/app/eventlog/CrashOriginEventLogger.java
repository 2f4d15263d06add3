package app.eventlog;

import android.os.Bundle;

import app.analytics.connector.AnalyticsBridge;

/** Logs events to the analytics bridge (target) under the crash-log origin. */
public final class CrashOriginEventLogger {

  public final Object target;

  public CrashOriginEventLogger(Object target) {
    this.target = target;
  }

  public void logEvent(String name, Bundle params) {
    ((AnalyticsBridge) target).logEvent("clx", name, params);
  }
}
