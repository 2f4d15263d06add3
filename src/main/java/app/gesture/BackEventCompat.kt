/*
 * Wraps a platform back-gesture event, copying its touch position, progress and swipe edge into
 * read-only fields when constructed.
 */
package app.gesture

import android.window.BackEvent

class BackEventCompat(backEvent: BackEvent) {
    val touchX: Float = backEvent.touchX
    val touchY: Float = backEvent.touchY
    val progress: Float = backEvent.progress
    val swipeEdge: Int = backEvent.swipeEdge

    override fun toString(): String =
        "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
}
