/*
 * Only type 2 acts, sending the sheet's entry through the shared platform flow for Telegram; other
 * types ignore the click.
 */
package app.share

import android.view.View
import app.platform.SharePlatform

/** The share sheet's Telegram button (type 2). */
class TelegramShareClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            2 -> (target as ShareBottomSheet).shareTo(SharePlatform.TELEGRAM)
        }
    }
}
