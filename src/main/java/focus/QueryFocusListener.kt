package focus

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Focus changes of a query field; type 1: the search screen hides the keyboard when it loses focus. */
class QueryFocusListener(val type: Int, val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (type == 1 && !hasFocus) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
