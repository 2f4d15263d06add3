package state;

/** Process-wide flags. */
public final class AppFlags {
    /** True from the moment the app's last visible screen stops until a screen resumes again. */
    public static volatile boolean wasInBackground;

    /** True once push notifications are set up (no push service in this build: stays false). */
    public static volatile boolean pushEnabled;
}
