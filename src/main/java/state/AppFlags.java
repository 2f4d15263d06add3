package state;

/** Process-wide flags (also named ae.AppFlags). */
public final class AppFlags {
    /** True from the moment the app's last visible screen stops until a screen resumes again. */
    public static volatile boolean wasInBackground;
}
