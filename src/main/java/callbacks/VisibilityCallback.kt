package callbacks

/** The entry detail's name for the one preference-change listener. */
class VisibilityCallback(type: Int, target: Any) : prefs.PreferenceListener(type, target)
