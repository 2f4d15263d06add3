package app.events;

import android.os.Bundle;
import android.util.Log;

import app.breadcrumbs.BreadcrumbSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Turns analytics events into breadcrumbs for its subscribers. Delivery holds the logger's lock,
 * so a subscriber that registers meanwhile waits for it.
 */
public final class BlockingEventLogger {

  private final int logPriority;
  private final List<BreadcrumbSubscriber> subscribers = new ArrayList<>();

  /** logPriority: the android.util.Log priority each breadcrumb is logged at. */
  public BlockingEventLogger(int logPriority) {
    this.logPriority = logPriority;
  }

  public synchronized void register(BreadcrumbSubscriber subscriber) {
    subscribers.add(subscriber);
  }

  public synchronized void onEvent(String name, Bundle params) {
    StringBuilder breadcrumb = new StringBuilder(name);
    for (String key : new TreeSet<>(params.keySet())) {
      breadcrumb.append(' ').append(key).append('=').append(params.get(key));
    }
    Log.println(logPriority, "Breadcrumbs", breadcrumb.toString());
    for (BreadcrumbSubscriber subscriber : subscribers) {
      subscriber.handleBreadcrumb(breadcrumb.toString());
    }
  }
}
