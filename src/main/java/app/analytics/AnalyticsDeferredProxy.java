package app.analytics;

import app.breadcrumbs.BreadcrumbSubscriber;
import app.eventlog.TimedEventLogger;
import app.events.BlockingEventLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics as the crash log sees it before and after the analytics service is available:
 * subscribers wait in pendingSubscribers and the receivers are null until the bridge's listener
 * is registered. Changes hold the proxy's lock.
 */
public final class AnalyticsDeferredProxy {

  public final List<BreadcrumbSubscriber> pendingSubscribers = new ArrayList<>();
  public BlockingEventLogger breadcrumbReceiver;
  public TimedEventLogger eventLogger;
}
