package viewmodel

import androidx.paging.PagedList
import feed.reader.app.db.VideoEntity

/** The search results: the end of the stored rows loads the query's next page, when it has one. */
class ResultsBoundaryCallback(val viewModel: SearchViewModel) : PagedList.BoundaryCallback<VideoEntity>() {
    override fun onItemAtEndLoaded(itemAtEnd: VideoEntity) {
        viewModel.loadMore(viewModel.query)
    }
}
