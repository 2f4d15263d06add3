package util;

/** The search screen's name for the app's preferences. */
public class PrefUtils extends app.core.Prefs {
}
