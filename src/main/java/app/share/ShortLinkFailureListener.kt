package app.share

import com.google.android.gms.tasks.OnFailureListener

/** A failed dynamic link (type 3) ends the share sheet's loading dialog. */
class ShortLinkFailureListener(private val type: Int, private val target: Any) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (type) {
            3 -> (target as ShareBottomSheet).loadingDialog?.dismiss()
        }
    }
}
