package entry.list;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import app.core.Prefs;

import java.util.List;

public final class CategoryRefreshObserver implements Observer {

	public final EntryListFragment owner;
	public final int categoryId;

	public CategoryRefreshObserver(EntryListFragment owner,
	                               int categoryId) {
		this.owner = owner;
		this.categoryId = categoryId;
	}

	@Override
	public final void onChanged(Object values) {
		// Only the first work info is checked.
		List<WorkInfo> list =
				(List<WorkInfo>) values;

		if (list != null) {
			if (!list.isEmpty()) {
				WorkInfo workInfo = list.get(0);
				// While the work is not finished, the spinner is shown after 150 ms unless it is already on.
				// Once the work is finished, the category is marked refreshed, so the next first load skips
				// it.
				if (!workInfo.getState().isFinished()) {
					SwipeRefreshLayout swipeRefresh =
							owner.swipeRefresh;
					if (swipeRefresh != null &&
							!swipeRefresh.isRefreshing()) {
						swipeRefresh.postOnAnimationDelayed(
								() -> owner.swipeRefresh.setRefreshing(true),
								150L);
					}
				} else {
					Prefs.setCategoryRefreshed(owner.requireActivity(),
							categoryId,
							true);
					owner.onRefreshFinished();
				}
			}
		}
	}
}
