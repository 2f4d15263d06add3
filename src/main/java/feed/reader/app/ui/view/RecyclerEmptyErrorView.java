/*
 * Plain list that keeps its empty, load-more and title views in step with the adapter's item
 * count, with no column fitting. setAdapter registers one shared DataObserver, whose insert,
 * remove and change callbacks rerun the three update methods; the companion setters and
 * setVisibility run them directly. The visibility field records what callers asked for, and the
 * update methods combine it with the item count to set the list's actual visibility through
 * super.setVisibility.
 */
package feed.reader.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain list that shows or hides companion empty, load-more and title views based on
 * getAdapter().getItemCount(), without any column fitting.
 */
public class RecyclerEmptyErrorView extends RecyclerView {
    public static final int NO_OFFSET = 0;
    public final DataObserver dataObserver = new DataObserver();
    public View emptyView, errorView, loadMoreButtonView, recommendedTitleView;
    /**
     * Field initializers run after the RecyclerView constructor, so this reads the visibility
     * inflated from XML.
     */
    public int visibility = getVisibility();

    /**
     * Range changes and moves leave getItemCount() unchanged, so only the other three callbacks
     * are handled.
     */
    private class DataObserver extends AdapterDataObserver {
        private void observe() {
            updateEmptyView();
            updateRecommendedTitle();
            updateLoadMoreButton();
        }

        @Override
        public final void onChanged() {
            observe();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            observe();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            observe();
        }
    }

    public RecyclerEmptyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The empty view shows only when getItemCount() is 0 and VISIBLE was requested. The list is hidden in
     * that case, or whenever a non-VISIBLE state was requested.
     */
    public final void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            // Calling super skips this class's setVisibility, which would replace the requested
            // state with the derived one.
            super.setVisibility(emptyViewVisible || visibility != View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateLoadMoreButton() {
        if (loadMoreButtonView != null && getAdapter() != null) {
            int itemCount = getAdapter().getItemCount();
            // Inclusive range: 10 to 30 items show the button, e.g. 20 shows it and 31 hides it.
            boolean loadMoreButtonVisible = itemCount >= 10 && itemCount <= 30;
            loadMoreButtonView.setVisibility(loadMoreButtonVisible && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            // Uses the same list rule as updateEmptyView when an empty view exists; without one,
            // the list stays VISIBLE at zero items.
            super.setVisibility(visibility != View.VISIBLE || emptyView != null && getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateRecommendedTitle() {
        if (recommendedTitleView != null && getAdapter() != null) {
            boolean recommendedTitleVisible = getAdapter().getItemCount() > 0;
            recommendedTitleView.setVisibility(recommendedTitleVisible && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            super.setVisibility(visibility != View.VISIBLE || emptyView != null && getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering before super.setAdapter stops the old adapter from updating this view's
        // companions later.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Reflects the new adapter's current count immediately, because registration fires no
        // callback.
        updateEmptyView();
        updateRecommendedTitle();
        updateLoadMoreButton();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;

        if (errorView != null) {
            // Keeps the error view hidden; no code here shows it.
            errorView.setVisibility(View.GONE);
        }

        updateEmptyView();
        updateRecommendedTitle();
        updateLoadMoreButton();
    }

    public void setLoadMoreButtonView(View loadMoreButtonView) {
        this.loadMoreButtonView = loadMoreButtonView;
        updateLoadMoreButton();
    }

    public void setRecommendedTitleView(View recommendedTitleView) {
        this.recommendedTitleView = recommendedTitleView;
        updateRecommendedTitle();
    }

    @Override
    public void setVisibility(int visibility) {
        // The request is applied first; the updates may then set the list to GONE, e.g. when it is
        // empty and an empty view is set.
        super.setVisibility(visibility);
        this.visibility = visibility;

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        updateEmptyView();
        updateRecommendedTitle();
        updateLoadMoreButton();
    }
}
