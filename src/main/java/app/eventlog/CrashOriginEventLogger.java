package com.google.android.gms.internal.ads;

import android.os.Bundle;

import app.analytics.connector.AnalyticsBridge;

/** Logs events (type 19) to the analytics bridge (target) under the crash-log origin. */
public final class ka1 {

  public final int type;
  public final Object target;

  public ka1(int type, Object target) {
    this.type = type;
    this.target = target;
  }

  public void logEvent(String name, Bundle params) {
    ((AnalyticsBridge) target).logEvent("clx", name, params);
  }
}
