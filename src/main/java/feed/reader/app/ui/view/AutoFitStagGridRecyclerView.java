/*
 * Staggered vertical grid that sets its column count from its measured width and shows or hides
 * its empty and title views from the adapter's item count. The constructor reads
 * android:columnWidth into columnWidth and installs a one-column StaggeredGridLayoutManager, and
 * onMeasure recomputes spans on each pass. One DataObserver, registered through setAdapter, reruns
 * updateEmptyView and updateRecommendedTitle on count changes. The visibility field stores the
 * caller's requested state, and the update methods derive the list's real visibility from it
 * together with the count.
 */
package feed.reader.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered-grid list that derives its column count from its measured width and shows or hides
 * companion empty and title views based on getAdapter().getItemCount().
 */
public class AutoFitStagGridRecyclerView extends RecyclerView {
    public static final int NO_OFFSET = 0;
    public StaggeredGridLayoutManager layoutManager;
    /**
     * Pixels per column, or -1 when unset; only a positive value enables span fitting.
     */
    public int columnWidth = -1;
    public final DataObserver dataObserver = new DataObserver();

    public View emptyView, errorView, recommendedTitleView;
    /**
     * Requested visibility, kept apart from the actual visibility that the update methods set
     * through super.
     */
    public int visibility;

    /**
     * Handles only the callbacks that can alter the item count.
     */
    private class DataObserver extends AdapterDataObserver {
        private void observe() {
            updateEmptyView();
            updateRecommendedTitle();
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

    public AutoFitStagGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            try {
                final int[] attrsArray = {android.R.attr.columnWidth};
                final TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
                // Defaults to -1 when the layout XML omits the attribute.
                columnWidth = array.getDimensionPixelSize(0, -1);
                array.recycle();
            } catch (Exception ignored) {
                visibility = getVisibility();
                // On failure, visibility is recorded and construction ends without a layout
                // manager.
                return;
            }
        }

        try {
            // One vertical span to begin with; the real count comes from onMeasure.
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            setLayoutManager(layoutManager);
        } catch (Exception ignored) {
        }

        visibility = getVisibility();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * The empty view shows only when getItemCount() is 0 and VISIBLE was requested. The list is hidden then,
     * or when a non-VISIBLE state was requested.
     */
    public final void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            // super.setVisibility keeps the requested state in the visibility field intact and
            // avoids rerunning the updates.
            super.setVisibility(emptyViewVisible || visibility != View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateRecommendedTitle() {
        if (recommendedTitleView != null && getAdapter() != null) {
            boolean recommendedTitleVisible = getAdapter().getItemCount() > 0;
            recommendedTitleView.setVisibility(recommendedTitleVisible && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            // With no empty view set, a zero count leaves the list VISIBLE; otherwise this matches
            // updateEmptyView's rule.
            super.setVisibility(visibility != View.VISIBLE || emptyView != null && getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        try {
            if (columnWidth > 0) {
                // E.g. 720 px / 240 px gives 3 spans; 100 px / 240 px gives 0, clamped to 1.
                final int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
                layoutManager.setSpanCount(spanCount);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous adapter before the swap so only the current
        // adapter triggers updates.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Applies the new adapter's current count right away.
        updateEmptyView();
        updateRecommendedTitle();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;

        if (errorView != null) {
            // The error view starts hidden; this class never makes it visible.
            errorView.setVisibility(View.GONE);
        }

        updateEmptyView();
        updateRecommendedTitle();
    }

    public void setRecommendedTitleView(View recommendedTitleView) {
        this.recommendedTitleView = recommendedTitleView;
        updateRecommendedTitle();
    }

    @Override
    public void setVisibility(int visibility) {
        // Stores the request after applying it, so the updates can then hide the list again when
        // it is empty and an empty view is set.
        super.setVisibility(visibility);
        this.visibility = visibility;

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        updateEmptyView();
        updateRecommendedTitle();
    }
}
