package q0

import app.share.ShareBottomSheet
import com.google.android.gms.tasks.OnFailureListener

/** Type 3: a failed dynamic link ends the share sheet's loading dialog. */
class j0_2(private val type: Int, private val target: Any) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (type) {
            3 -> (target as ShareBottomSheet).loadingDialog?.dismiss()
        }
    }
}
