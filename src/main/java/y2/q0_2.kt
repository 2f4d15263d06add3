package y2

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources

/** The short name of AppCompatResources' drawable lookup. */
object q0_2 {
    @JvmStatic
    fun q(context: Context, resId: Int) = AppCompatResources.getDrawable(context, resId)
}
