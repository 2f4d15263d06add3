package prefs

import android.content.SharedPreferences
import feed.reader.app.ui.activities.feed.EntryDetailActivity

/**
 * The preference-change listener of the screens that wait for an interstitial (also named
 * listeners.FragmentListener and callbacks.VisibilityCallback); [type] picks the screen.
 * Type 0, the entry detail: once the ad shown on a back press has closed, the back press finishes
 * the screen.
 */
class PreferenceListener(val type: Int, val target: Any) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (type) {
            0 -> {
                val activity = target as EntryDetailActivity
                if (key == "on_interstitial_ad_closed" && activity.isBackPressed && !activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }
}
