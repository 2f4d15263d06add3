package adapter

import android.content.Context
import android.os.Bundle
import adapters.VideoListAdapter

/** Paged list of the YouTube search results; a click reaches [Listener.openVideo]. */
class ResultsAdapter(context: Context, listener: Listener) : VideoListAdapter(context, listener::openVideo) {

    interface Listener {
        fun openVideo(resultDataBundle: Bundle)
    }

    @JvmField
    var showHeader = false

    @JvmField
    var viewType = 0

    override fun getItemViewType(position: Int) = viewType
}
