package app.gesture

import android.window.BackEvent

/** Reads the values of a platform BackEvent (API 34+) for BackEventCompat. */
object BackEventExtractor {
    @JvmStatic fun getTouchX(backEvent: BackEvent): Float = backEvent.touchX
    @JvmStatic fun getTouchY(backEvent: BackEvent): Float = backEvent.touchY
    @JvmStatic fun getProgress(backEvent: BackEvent): Float = backEvent.progress
    @JvmStatic fun getSwipeEdge(backEvent: BackEvent): Int = backEvent.swipeEdge
}
