/*
 * Robolectric tests of BreadcrumbExample.connect wiring a listener into a Bridge. With an origin
 * accepted, a tracked event reaches both the breadcrumb list and the bridge's log. With none
 * accepted, nothing is wired and the subscriber is kept waiting.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import examples.BreadcrumbExample;
import examples.BreadcrumbExample.Bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CallbackAdapter.handle registering the crash log's listener with the analytics bridge. */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbRegistrationTest {

  @Test
  public void fallsBackToTheCrashOriginAndSwapsTheReceivers() {
    // This bridge accepts only the crash origin, so the listener must end up registered under that
    // key alone.
    Bridge bridge = new Bridge("crash");
    List<String> breadcrumbs = new ArrayList<>();
    AnalyticsDeferredProxy proxy = BreadcrumbExample.connect(bridge, breadcrumbs);
    assertEquals(Set.of("crash"), bridge.listeners.keySet());
    // One tracked event gives one breadcrumb in the form name key=value and one logged entry.
    bridge.track("search", "query", "news");
    assertEquals(List.of("search query=news"), breadcrumbs);
    assertEquals(1, bridge.logged.size());
    assertSame(((BreadcrumbHandler) bridge.listeners.get("crash")).breadcrumbReceiver,
        proxy.breadcrumbReceiver);
  }

  @Test
  public void keepsTheReceiversWhenBothOriginsAreRefused() {
    // A bridge with no accepted origin leaves both receivers null and keeps the one subscriber
    // pending.
    AnalyticsDeferredProxy proxy = BreadcrumbExample.connect(new Bridge(), new ArrayList<>());
    assertNull(proxy.breadcrumbReceiver);
    assertNull(proxy.eventLogger);
    assertEquals(1, proxy.pendingSubscribers.size());
  }
}
