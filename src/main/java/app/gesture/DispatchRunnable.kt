/*
 * Carries a type code and a payload and, when run, performs one deferred action chosen by that
 * code. Each branch casts the payload to the class it expects, so code and payload must be paired
 * by whoever builds the runnable, and a mismatch throws ClassCastException. Branches that act on
 * an activity or fragment first return if the target is finishing, destroyed, not added or being
 * removed. Several branches only start work elsewhere, on a database executor, a new single-thread
 * executor or an ad loader, rather than finishing it here.
 */
package app.gesture

import android.app.Activity
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.facebook.ads.AdSize
import com.google.android.gms.ads.AdView
import com.ironsource.af_2
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.sp
import com.ironsource.th
import com.ironsource.y4_2
import common.ReleaseHelper
import app.core.AdLoader
import app.core.AppConfig
import app.core.Prefs
import entry.list.EntryListFragment
import feed.reader.app.StartActivity
import feed.reader.app.ui.activities.MainActivity
import feed.reader.app.ui.activities.MyWebViewActivity
import feed.reader.app.ui.activities.feed.EntryDetailsActivity
import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity
import task.TaskRunnable
import config.RemoteConfig
import youtube.YoutubeSearchFragment
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs one of several deferred actions on [payload], selected by [type]. */
class DispatchRunnable(
    val type: Int,
    val payload: Any
) : Runnable {

    override fun run() {
        // Codes 0 to 11 have their own branch; any other value, including negative ones, falls to
        // the last branch and is treated as a YoutubeSearchFragment payload.
        when (type) {
            0 -> {
                val activity = payload as MainActivity
                activity.invalidateOptionsMenu()
            }

            1 -> {
                ReleaseHelper.checkPayload(payload)
                throw NullPointerException()
            }

            2 -> {
                val liveData = TrackingLiveData(payload)
                val isActive = liveData.hasActiveObservers()
                // compareAndSet runs before the observer check, so the invalid flag is set even
                // when no observer is active; while it stays true, later dispatches schedule no
                // second refresh.
                if (liveData.invalid.compareAndSet(false, true) && isActive) {
                    val inTransaction = liveData.inTransaction
                    val database = liveData.database
                    // The refresh goes to the database's transaction executor when the live data
                    // is in a transaction, otherwise to its query executor.
                    val executor: Executor = if (inTransaction) {
                        database.transactionExecutor
                    } else {
                        database.queryExecutor
                    }
                    executor.execute(liveData.refreshRunnable)
                }
            }

            3 -> {
                af_2.e(payload as af_2)
            }

            4 -> {
                sp.f(payload as sp)
            }

            5 -> {
                th.o(payload as th)
            }

            6 -> {
                y4_2.J(payload as y4_2)
            }

            7 -> {
                val activity = payload as StartActivity
                if (activity.isDestroyed || activity.isFinishing) return

                // The first-run splash flag is cleared here, before the checks below, so it stays
                // cleared even if the task is never started.
                PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit()
                    .putBoolean("is_splash_delay_first_run", false)
                    .apply()

                val activityRef = StartActivity.ActivityRef(activity)
                // Any exception thrown while starting the task is swallowed, so this branch never
                // fails the caller.
                try {
                    // The activity is read back through the ref and checked again, and the task
                    // starts only if it is still live.
                    val activity: Activity? = activityRef.activity.get()
                    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                        // A new single-thread executor runs TaskRunnable type 13; shutdown still
                        // lets that submitted task finish, after which the thread ends.
                        val executor = Executors.newSingleThreadExecutor()
                        executor.execute(
                            TaskRunnable(
                                activityRef,
                                13,
                                activity
                            )
                        )
                        executor.shutdown()
                    }
                } catch (e: Exception) {
                }
            }

            8 -> {
                val activity = payload as MyWebViewActivity
                if (activity.isDestroyed || activity.isFinishing) return
                // No banner is created for ad-free users.
                if (Prefs.isAdFree(activity)) return

                val showMediationBanner =
                    RemoteConfig.getInstance().getString("default_banner_ads_fullscreen_webview")
                // The remote value picks the banner provider; any value other than the three
                // listed leaves the activity without a banner.
                when (showMediationBanner) {
                    "admob" -> {
                        activity.admobAdView = AdView(activity)
                        var adId = RemoteConfig.getInstance().getString("admob_banner_id_fullscreen")
                        // An empty remote ad unit id falls back to the default from AppConfig; the
                        // other two providers follow the same pattern with their own keys.
                        if (TextUtils.isEmpty(adId)) {
                            adId = AppConfig.getBannerAdUnitId()
                        }
                        AdLoader.loadAdmobBanner(activity, activity.admobAdView, adId)
                    }

                    "ironSource" -> {
                        var bannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_fullscreen")
                        if (TextUtils.isEmpty(bannerId)) {
                            bannerId = AppConfig.defaultIronSourceBannerId()
                        }
                        activity.ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.BANNER)
                        AdLoader.loadIronSourceBanner(activity, activity.ironSourceBanner, bannerId)
                    }

                    "facebook" -> {
                        var fbId = RemoteConfig.getInstance().getString("facebook_banner_id_fullscreen")
                        if (TextUtils.isEmpty(fbId)) {
                            fbId = AppConfig.defaultFacebookBannerId()
                        }
                        activity.facebookAdView = com.facebook.ads.AdView(
                            activity, fbId,
                            AdSize.BANNER_HEIGHT_50
                        )
                        AdLoader.loadFacebookBanner(activity, activity.facebookAdView)
                    }
                }
            }

            9 -> {
                val activity = payload as EntryDetailsActivity
                if (activity.isDestroyed || activity.isFinishing) return
                // Finishing is skipped when the activity is already finishing or destroyed, so
                // repeated dispatches do nothing further.
                activity.finish()
            }

            10 -> {
                val activity = payload as YoutubeSearchActivity
                if (activity.isDestroyed || activity.isFinishing) return
                activity.finish()
            }

            11 -> {
                val fragment = payload as EntryListFragment
                if (!fragment.isAdded || fragment.isRemoving) return
                // When there are no pending arguments the branch returns without opening an entry.
                fragment.openEntry(fragment.pendingArgs ?: return)
            }

            else -> {
                val fragment = payload as YoutubeSearchFragment
                if (!fragment.isAdded || fragment.isRemoving) return
                // Follows the same rules as type 11, opening a video from the pending bundle
                // instead.
                fragment.openVideo(fragment.pendingBundle ?: return)
            }
        }
    }
}
