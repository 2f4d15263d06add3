package app.analytics;

import android.os.Bundle;

import app.analytics.connector.AnalyticsBridge;
import app.eventlog.TimedEventLogger;
import app.events.BlockingEventLogger;

/**
 * The listener registered with the analytics bridge: passes each event on to its breadcrumb
 * receiver and its event logger, once they are set.
 */
public final class BreadcrumbHandler implements AnalyticsBridge.Listener {

  public volatile BlockingEventLogger breadcrumbReceiver;
  public volatile TimedEventLogger eventLogger;

  @Override
  public void onEvent(String name, Bundle params) {
    BlockingEventLogger receiver = breadcrumbReceiver;
    TimedEventLogger logger = eventLogger;
    if (receiver != null) {
      receiver.onEvent(name, params);
    }
    if (logger != null) {
      logger.logEvent(name, params);
    }
  }
}
