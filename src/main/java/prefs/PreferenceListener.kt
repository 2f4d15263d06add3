package prefs

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.gesture.DispatchRunnable
import feed.reader.app.ui.activities.feed.EntryDetailActivity
import youtube.MavListFragment
import youtube.YoutubeSearchFragment

/**
 * The preference-change listener of the screens that wait for an interstitial; [type] picks
 * the screen.
 */
open class PreferenceListener(val type: Int, val target: Any) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (type) {
            // The entry detail: once the ad shown on a back press has closed, the back press
            // finishes the screen.
            0 -> {
                val activity = target as EntryDetailActivity
                if (key == "on_interstitial_ad_closed" && activity.isBackPressed && !activity.isFinishing) {
                    activity.finish()
                }
            }
            // The search screen: an opened ad marks the interstitial as pending; once it has
            // closed, the held video opens.
            1 -> {
                val fragment = target as YoutubeSearchFragment
                if (key == "on_interstitial_ad_opened") {
                    fragment.interstitialPending = true
                } else if (key == "on_interstitial_ad_closed" && fragment.pendingBundle != null) {
                    Handler(Looper.getMainLooper()).post(DispatchRunnable(12, fragment))
                }
            }
            // The kind list: once the ad has closed, the held video plays.
            2 -> {
                val fragment = target as MavListFragment
                val bundle = fragment.pendingBundle
                if (key == "on_interstitial_ad_closed" && bundle != null && fragment.isAdded) {
                    fragment.playVideoFromBundle(bundle)
                }
            }
        }
    }
}
