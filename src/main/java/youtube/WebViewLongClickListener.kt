package youtube

import android.view.View

/** Consumes long clicks on the hidden search web view, so no text selection or menu starts. */
class WebViewLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View) = true
}
