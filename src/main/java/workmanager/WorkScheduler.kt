package workmanager

import android.content.Context
import androidx.work.WorkManager

/** WorkManager's short name: getInstance(context) is WorkManager.getInstance. */
object WorkScheduler {
    @JvmStatic
    fun getInstance(context: Context): WorkManager = WorkManager.getInstance(context)
}
