package app.share

import android.content.Intent
import android.net.Uri
import android.view.View
import app.core.AppConfig

/** The sheet's message button (type 2): an SMS holding the subject and link. */
class MessageShareClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            2 -> (target as ShareBottomSheet).run {
                requireActivity().startActivity(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        .putExtra("sms_body", "$shareSubject\n$shareBody".trim())
                )
            }
        }
    }
}

/** The sheet's report button (type 2): a mail about the entry to the contact address. */
class ReportClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            2 -> (target as ShareBottomSheet).run {
                requireActivity().startActivity(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConfig.getContactEmail()))
                        .putExtra(Intent.EXTRA_SUBJECT, shareSubject)
                        .putExtra(Intent.EXTRA_TEXT, "$shareBody\n${postId ?: ""}".trim())
                )
            }
        }
    }
}
