/*
 * Writes the crash reporter's diagnostic messages to logcat under one fixed tag, through a single
 * shared instance.
 */
package app.logging;

import android.util.Log;

/** The crash log's own log lines. */
public final class CrashLogger {

  public static final CrashLogger instance = new CrashLogger();

  private static final String TAG = "FirebaseCrashlytics";

  public void debug(String message) {
    Log.d(TAG, message);
  }

  public void warn(String message, Throwable error) {
    Log.w(TAG, message, error);
  }
}
