/*
 * Shows stored videos as paged list_item_video rows and diffs page updates through DIFF. A tap
 * packs the row's video id, channel id, title and live flag into a Bundle and hands it to open,
 * which the secondary constructor takes from a Listener.
 */
package adapters

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.app.camerounactulites.R
import com.bumptech.glide.Glide
import feed.reader.app.db.VideoEntity

/** Paged list of a kind's stored videos; a click hands the video's bundle to [open]. */
open class VideoListAdapter(val context: Context, private val open: (Bundle) -> Unit) :
    PagedListAdapter<VideoEntity, VideoListAdapter.Holder>(DIFF) {

    interface Listener {
        fun playVideoFromBundle(bundle: Bundle)
    }

    /**
     * Lets Java callers pass a Listener instead of a function.
     */
    constructor(context: Context, listener: Listener) : this(context, listener::playVideoFromBundle)

    /** A channel's list: every row is the same channel, so the channel line is left out. */
    @JvmField
    var isChannel = false

    /** 3 at the start, 1 while the kind's refresh work runs, 2 once it has finished. */
    @JvmField
    var state = 3

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)!!
        val duration = view.findViewById<TextView>(R.id.duration)!!
        val title = view.findViewById<TextView>(R.id.title)!!
        val channel = view.findViewById<TextView>(R.id.channel)!!
        val info = view.findViewById<TextView>(R.id.info)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_video, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Null is a placeholder whose page has not loaded; the row then keeps what it showed
        // before.
        val video = getItem(position) ?: return
        holder.title.text = video.title
        show(holder.duration, video.duration)
        show(holder.channel, if (isChannel) null else video.channel)
        // Metadata wins when set; otherwise the non-empty views and date are joined, so "10K" and
        // "2d" give "10K • 2d", a lone date gives "2d" and neither gives "", which hides the line.
        show(holder.info, if (!TextUtils.isEmpty(video.metadata)) video.metadata
            else listOf(video.views, video.date).filter { !TextUtils.isEmpty(it) }.joinToString(" • "))
        Glide.with(context).load(video.thumbUrl).into(holder.thumbnail)
        // Set on every bind so the lambda captures this row's video, not the one the recycled
        // holder showed before.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("videoId", video.videoId)
            bundle.putString("channelId", video.channelId)
            bundle.putString("title", video.title)
            bundle.putBoolean("is_live", video.isLive == 1)
            open(bundle)
        }
    }

    /**
     * Null or empty text makes the view GONE, so missing lines take no space.
     */
    private fun show(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<VideoEntity>() {
            override fun areItemsTheSame(oldItem: VideoEntity, newItem: VideoEntity) = oldItem.id == newItem.id

            // Channel, metadata and isLive are not compared, so a change in only those leaves the
            // row as drawn.
            override fun areContentsTheSame(oldItem: VideoEntity, newItem: VideoEntity) =
                oldItem.videoId == newItem.videoId && oldItem.title == newItem.title &&
                    oldItem.views == newItem.views && oldItem.date == newItem.date &&
                    oldItem.duration == newItem.duration && oldItem.thumbUrl == newItem.thumbUrl
        }
    }
}
