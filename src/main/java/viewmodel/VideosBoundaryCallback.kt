package viewmodel

import androidx.paging.PagedList
import feed.reader.app.db.VideoEntity

/** A kind's paged videos: no stored rows refresh the kind; the end of the rows loads more. */
open class VideosBoundaryCallback(
    val viewModel: SearchViewModel, val kindId: Int, val uniqueId: String?, val isChannel: Boolean = false
) : PagedList.BoundaryCallback<VideoEntity>() {
    override fun onZeroItemsLoaded() = viewModel.refresh(kindId, uniqueId, isChannel)

    override fun onItemAtEndLoaded(itemAtEnd: VideoEntity) = viewModel.loadMore(kindId, uniqueId, isChannel)
}

/** The same for a channel kind. */
class ChannelVideosBoundaryCallback(viewModel: SearchViewModel, kindId: Int, uniqueId: String?) :
    VideosBoundaryCallback(viewModel, kindId, uniqueId, true)
