package app.analytics.connector;

import android.os.Bundle;

/** The analytics service as the app reaches it (handed in by the service). */
public interface AnalyticsBridge {

  /** Told of the events that analytics logs. */
  interface Listener {
    void onEvent(String name, Bundle params);
  }

  /** Registers the listener under the origin; null when the service refuses it. */
  ListenerHandle registerListener(String origin, Listener listener);

  void logEvent(String origin, String name, Bundle params);
}
