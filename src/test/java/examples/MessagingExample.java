/*
 * Passes finished Play services Tasks through the app's continuation classes. CallbackAdapter with
 * code 3 gets a successful and a failed task plus a TaskCompletionSource, whose result and
 * exception are printed. CallbackAdapter with code 5 listens for a token result, and the static
 * current token and the first "FirebaseMessaging" log are printed. EntryPagerListener around a
 * RegistrationClient turns reply Bundles into an id or an error.
 */
package examples;

import android.os.Bundle;

import app.messaging.RegistrationClient;
import app.messaging.TokenUtils;
import app.scheduling.CallbackAdapter;
import app.scheduling.EntryPagerListener;
import app.tokens.TokenResult;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the messaging library: finished tasks run through the app's continuations. */
@RunWith(RobolectricTestRunner.class)
public class MessagingExample {

  /** The registration id, or the error the continuation gives, for a reply Bundle. */
  public static String register(Bundle reply) {
    // The Runnable::run executor runs the continuation on the calling thread, so the task is
    // already complete when it is checked below.
    Task<?> id = Tasks.forResult(reply)
        .continueWith(Runnable::run, new EntryPagerListener(new RegistrationClient()));
    // Success gives "id " plus the result; failure gives "error " plus the exception's message.
    return id.isSuccessful() ? "id " + id.getResult() : "error " + id.getException().getMessage();
  }

  public static Bundle bundle(String key, String value) {
    Bundle b = new Bundle();
    b.putString(key, value);
    return b;
  }

  @Test
  public void run() {
    TaskCompletionSource<Object> copy = new TaskCompletionSource<>();
    // Both continuations run inline on the calling thread, so each source is settled before the
    // print.
    Tasks.forResult("reply").continueWith(Runnable::run, new CallbackAdapter(3, copy));
    TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
    Tasks.forException(new IOException("TIMEOUT"))
        .continueWith(Runnable::run, new CallbackAdapter(3, failed));
    System.out.println("task copied: " + copy.getTask().getResult() + "; failure copied: "
        + failed.getTask().getException());

    Tasks.forResult(new TokenResult("token-1"))
        .addOnSuccessListener(Runnable::run, new CallbackAdapter(5, new FirebaseMessaging()));
    System.out.println("token updated: " + TokenUtils.current + "; messaging: "
        + ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

    // Five replies: a registration id, an unregistered key, two error values and an empty Bundle,
    // each printed with its outcome.
    for (Bundle reply : new Bundle[] {bundle("registration_id", "reg-42"),
        bundle("unregistered", "com.app"), bundle("error", "RST"), bundle("error", "TOO_MANY"),
        new Bundle()}) {
      System.out.println("registration reply " + reply + " -> " + register(reply));
    }
  }
}
