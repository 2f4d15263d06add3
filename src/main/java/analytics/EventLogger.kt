package analytics

import android.content.Context
import history.History

/** The kind list's name for the one history writer. */
object EventLogger {
    @JvmStatic
    fun log(context: Context, title: String?, url: String?, type: String) = History.add(context, title, url, type)
}
