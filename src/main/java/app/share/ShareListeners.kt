package app.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.core.AppUtils
import app.platform.SharePlatform
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** A plain-text share of the link, with the subject. */
internal fun shareIntent(subject: String, link: String): Intent =
    Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, if (subject.isEmpty()) link else "$subject\n$link")

/** Shares the sheet's entry (a copy of its arguments, which the shortener may change) to a platform. */
internal fun ShareBottomSheet.shareTo(platform: SharePlatform) =
    prepareAndShare(requireActivity(), Bundle(requireArguments()), platform)

/** The sheet's "more" button (type 1): the system share chooser. */
class ShareChooserClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            1 -> (target as ShareBottomSheet).run {
                requireActivity().startActivity(Intent.createChooser(shareIntent(shareSubject, shareBody), null))
            }
        }
    }
}

class WhatsAppShareClickListener(private val sheet: ShareBottomSheet) : View.OnClickListener {
    override fun onClick(v: View) = sheet.shareTo(SharePlatform.WHATSAPP)
}

class FacebookShareClickListener(private val sheet: ShareBottomSheet) : View.OnClickListener {
    override fun onClick(v: View) = sheet.shareTo(SharePlatform.FACEBOOK)
}

class TwitterShareClickListener(private val sheet: ShareBottomSheet) : View.OnClickListener {
    override fun onClick(v: View) = sheet.shareTo(SharePlatform.TWITTER)
}

/** The download button: opens the pakua URL with the video id in its %s. */
class DownloadClickListener(private val sheet: ShareBottomSheet, private val show: Boolean, private val pakuaUrl: String) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (show) AppUtils.openUrl(sheet.requireActivity(), String.format(pakuaUrl, sheet.videoId))
    }
}

/**
 * Ends the loading dialog and hands the link (the service's short link when it gives one, else
 * the long one) to the platform's app, or to the chooser when the app is missing.
 */
class ShortLinkCompleteListener(
    private val sheet: ShareBottomSheet,
    private val uri: Uri,
    private val platform: SharePlatform,
    private val activity: Activity
) : OnCompleteListener<Uri> {
    override fun onComplete(task: Task<Uri>) {
        sheet.loadingDialog?.dismiss()
        val link = (if (task.isSuccessful) task.result else null) ?: uri
        val intent = shareIntent(sheet.shareSubject, link.toString())
        activity.startActivity(
            if (AppUtils.isAppInstalled(activity, platform.packageName)) intent.setPackage(platform.packageName)
            else Intent.createChooser(intent, null)
        )
    }
}
