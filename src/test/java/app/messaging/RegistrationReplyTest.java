/*
 * Runs EntryPagerListener as a continuation over ready-made Task results, to pin down how a
 * registration reply Bundle turns into an id or an error.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import app.scheduling.EntryPagerListener;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EntryPagerListener.then reading the registration reply Bundle. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationReplyTest {

  private static String register(String key, String value) {
    // A null key stands for a null reply; a null value leaves the Bundle empty.
    Bundle reply = key == null ? null : new Bundle();
    if (value != null) {
      reply.putString(key, value);
    }
    // Runnable::run as the executor runs the continuation on this thread, so the task is already
    // complete when read.
    Task<?> id = Tasks.forResult(reply)
        .continueWith(Runnable::run, new EntryPagerListener(new RegistrationClient()));
    return id.isSuccessful() ? "id " + id.getResult() : "error " + id.getException().getMessage();
  }

  @Test
  public void readsTheIdOrTurnsTheReplyIntoItsError() {
    assertEquals("id reg-1", register("registration_id", "reg-1"));
    // An unregistered reply yields its value as the id; RST maps to INSTANCE_ID_RESET, while other
    // error text passes through unchanged.
    assertEquals("id com.app", register("unregistered", "com.app"));
    assertEquals("error INSTANCE_ID_RESET", register("error", "RST"));
    assertEquals("error PHONE_REGISTRATION_ERROR", register("error", "PHONE_REGISTRATION_ERROR"));
    // An error key without a value and a null reply both become SERVICE_NOT_AVAILABLE.
    assertEquals("error SERVICE_NOT_AVAILABLE", register("error", null));
    assertEquals("error SERVICE_NOT_AVAILABLE", register(null, null));
    // A failed source task keeps its own IOException instead of being mapped.
    Task<?> failed = Tasks.forException(new IOException("TIMEOUT"))
        .continueWith(Runnable::run, new EntryPagerListener(new RegistrationClient()));
    assertEquals(IOException.class, failed.getException().getClass());
  }
}
