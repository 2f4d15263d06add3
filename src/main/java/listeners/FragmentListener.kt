package listeners

/** The kind list's name for the one preference-change listener. */
typealias FragmentListener = prefs.PreferenceListener
