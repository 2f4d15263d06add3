/*
 * Calls several app classes directly with objects from the ironSource package: DispatchRunnable
 * built with codes 3 to 6, CallbackAdapter built with code 0, and EntryPagerListener. It then
 * prints every message logged under the "ironSource" tag and the classes of the two values the
 * adapters returned.
 */
package examples;

import app.gesture.DispatchRunnable;
import app.scheduling.CallbackAdapter;
import app.scheduling.EntryPagerListener;

import com.ironsource.af_2;
import com.ironsource.m5_2;
import com.ironsource.ob_2;
import com.ironsource.sp;
import com.ironsource.th;
import com.ironsource.w4_2;
import com.ironsource.w_2;
import com.ironsource.y4_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the ad SDK: runs the app's pieces that it calls back (the SDK is a stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AdInternalsExample {

  @Test
  public void run() {
    new DispatchRunnable(3, new af_2()).run();
    new DispatchRunnable(4, new sp()).run();
    new DispatchRunnable(5, new th()).run();
    new DispatchRunnable(6, new y4_2()).run();
    // CallbackAdapter takes a code first; the other examples build it with codes 1, 3 and 5 around
    // different objects.
    Object m5 = new CallbackAdapter(0, new w4_2()).a(true);
    Object v = new CallbackAdapter(0, new m5_2()).a(new w_2());
    new EntryPagerListener(new com.ironsource.sdk.controller.v_2()).a(new ob_2());
    // ShadowLog keeps the messages logged during the test, so this lists those tagged "ironSource"
    // in order.
    ShadowLog.getLogsForTag("ironSource").forEach(l -> System.out.println("SDK call: " + l.msg));
    System.out.println("CallbackAdapter.a gave " + m5.getClass().getName() + " and "
        + v.getClass().getName());
    try {
      new DispatchRunnable(1, "payload").run();
    } catch (NullPointerException e) {
      System.out.println("DispatchRunnable 1 throws after checkPayload, as written");
    }
  }
}
