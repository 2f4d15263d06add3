/*
 * Only type 2 acts on a click. It casts the target to ShareBottomSheet and puts shareBody on the
 * clipboard as plain text labelled with shareSubject; other types ignore the click.
 */
package app.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View

/** The sheet's copy-link button (type 2): puts the link on the clipboard. */
class CopyLinkClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            2 -> (target as ShareBottomSheet).run {
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(shareSubject, shareBody))
            }
        }
    }
}
