package youtube

import android.webkit.ValueCallback
import com.google.gson.Gson

/** Receives the page HTML from evaluateJavascript (a JSON string) and parses it unquoted. */
class HtmlResultCallback(val fragment: YoutubeSearchFragment) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        if (value == null || !fragment.isAdded || fragment.isRemoving) return
        val html = try { Gson().fromJson(value, String::class.java) } catch (e: Exception) { null }
        if (!html.isNullOrEmpty()) fragment.parseSearchHtml(html)
    }
}
