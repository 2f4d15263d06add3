package app.gesture

import android.window.BackEvent

/**
 * Reads all four values once at construction, so later reads never touch the BackEvent.
 */
class BackEventCompat(backEvent: BackEvent) {
    val touchX: Float = BackEventExtractor.getTouchX(backEvent)
    val touchY: Float = BackEventExtractor.getTouchY(backEvent)
    val progress: Float = BackEventExtractor.getProgress(backEvent)
    val swipeEdge: Int = BackEventExtractor.getSwipeEdge(backEvent)

    override fun toString(): String =
        "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
}
