/*
 * Hands a test analytics bridge to the crash log's deferred proxy and prints the outcome for
 * bridges that accept different origins. For each, it shows which listener got registered, whether
 * the proxy's breadcrumb receiver was replaced, which breadcrumbs reached the pending subscriber,
 * and what was logged back to the bridge.
 */
package examples;

import android.os.Bundle;

import app.analytics.AnalyticsDeferredProxy;
import app.analytics.connector.AnalyticsBridge;
import app.analytics.connector.ListenerHandle;
import app.deferred.Deferred;
import app.scheduling.CallbackAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the analytics service: hands its bridge to the crash log's deferred proxy. */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbExample {

  /** Accepts listeners for the given origins and tells them of the events analytics tracks. */
  public static class Bridge implements AnalyticsBridge {
    public final List<String> accepted;
    public final Map<String, Listener> listeners = new HashMap<>();
    public final List<String> logged = new ArrayList<>();

    public Bridge(String... accepted) {
      this.accepted = Arrays.asList(accepted);
    }

    public ListenerHandle registerListener(String origin, Listener listener) {
      // A refused origin gets a null handle and no stored listener.
      if (!accepted.contains(origin)) {
        return null;
      }
      listeners.put(origin, listener);
      return new ListenerHandle() { };
    }

    public void logEvent(String origin, String name, Bundle params) {
      // Bundle.getLong returns 0 when "timestamp" is absent, so such events log "at 0".
      logged.add(origin + ":" + name + " at " + params.getLong("timestamp"));
    }

    public void track(String name, String key, String value) {
      Bundle params = new Bundle();
      params.putString(key, value);
      // Each tracked event builds a one-key Bundle and goes to every registered listener; with
      // none registered, nothing happens.
      listeners.values().forEach(l -> l.onEvent(name, params));
    }
  }

  /** The proxy with one pending subscriber, after the service handed the bridge over. */
  public static AnalyticsDeferredProxy connect(Bridge bridge, List<String> breadcrumbs) {
    AnalyticsDeferredProxy proxy = new AnalyticsDeferredProxy();
    // The subscriber appends each breadcrumb string to the caller's list.
    proxy.pendingSubscribers.add(breadcrumbs::add);
    // This Deferred hands the bridge provider to its handler immediately, so the adapter below
    // runs synchronously inside whenAvailable.
    Deferred<AnalyticsBridge> service = handler -> handler.handle(() -> bridge);
    service.whenAvailable(new CallbackAdapter(1, proxy));
    return proxy;
  }

  @Test
  public void run() {
    // Three bridges accept "clx" and "crash", only "crash", and nothing, so the printout compares
    // the proxy's behaviour as origins are refused.
    for (Bridge bridge : new Bridge[] {new Bridge("clx", "crash"), new Bridge("crash"), new Bridge()}) {
      List<String> breadcrumbs = new ArrayList<>();
      AnalyticsDeferredProxy proxy = connect(bridge, breadcrumbs);
      bridge.track("screen_view", "screen", "main");
      // "kept" means breadcrumbReceiver is still null after connecting; "swapped" means the proxy
      // set one.
      System.out.println("bridge accepting " + bridge.accepted + ": listener on "
          + bridge.listeners.keySet() + ", receivers "
          + (proxy.breadcrumbReceiver == null ? "kept" : "swapped") + ", breadcrumbs "
          + breadcrumbs + ", logged back " + bridge.logged);
    }
  }
}
