/*
 * Checks the companion views shared by three RecyclerView subclasses: empty, recommended title,
 * error and load more. Their visibility follows item count and list visibility. The two auto-fit
 * grids also pick a span count from the measured width and a 100px columnWidth attribute.
 */
package feed.reader.app.ui.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Column width of 100px that both grids divide the measured width by.
     */
    private final AttributeSet columns = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.columnWidth, "100px").build();

    /**
     * Adapter holding only an item count; each change is announced as a range insert or removal so
     * the list reacts to it.
     */
    static class CountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        void set(int n) {
            int old = count;
            count = n;
            // From 31 to 20 this removes 11 items at 20; an unchanged count removes zero.
            if (n > old) notifyItemRangeInserted(old, n - old); else notifyItemRangeRemoved(n, old - n);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

        @Override public int getItemCount() {
            return count;
        }
    }

    /**
     * Adds the view to the list's parent and calls the named setter by reflection, so one helper
     * serves all three list classes.
     */
    private View companion(RecyclerView list, String setter) throws Exception {
        View view = new View(context);
        ((ViewGroup) list.getParent()).addView(view);
        list.getClass().getMethod(setter, View.class).invoke(list, view);
        return view;
    }

    /** Runs the companion-view rules; loadMore is false for the staggered grid, which has none. */
    private void checkCompanions(RecyclerView list, boolean loadMore) throws Exception {
        // The list needs a parent because companion views are added to it.
        new FrameLayout(context).addView(list);
        CountAdapter adapter = new CountAdapter();
        list.setAdapter(adapter);
        View empty = companion(list, "setEmptyView");
        View title = companion(list, "setRecommendedTitleView");
        View error = companion(list, "setErrorView");
        // The staggered grid gets a load-more view that is never attached to it, so it stays GONE.
        View more = loadMore ? companion(list, "setLoadMoreButtonView") : new View(context);
        more.setVisibility(View.GONE);
        // With zero items only the empty view shows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // Load more shows at 10 and 30 items and stays hidden at 9 and 31.
        int[][] countAndMore = {{9, View.GONE}, {10, View.VISIBLE}, {30, View.VISIBLE}, {31, View.GONE}};
        for (int[] c : countAndMore) {
            adapter.set(c[0]);
            assertEquals(View.GONE, empty.getVisibility());
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals(loadMore ? c[1] : View.GONE, more.getVisibility());
        }
        adapter.set(20);
        // Hiding the list hides the load more and title views too.
        list.setVisibility(View.INVISIBLE);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        adapter.set(0);
        // With the list hidden, no items leaves the empty view hidden and turns the list GONE.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        list.setVisibility(View.VISIBLE);
        // Once the list is visible again with no items, the empty view shows and the list stays
        // GONE.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * The width is exact and the height is fixed at 500, so only the width drives the span count.
     */
    private static void measure(View list, int width) {
        list.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
    }

    @Test
    public void plainListShowsItsCompanionViews() throws Exception {
        checkCompanions(new RecyclerEmptyErrorView(context, null), true);
    }

    @Test
    public void gridShowsCompanionsAndFitsColumns() throws Exception {
        AutoFitGridRecyclerView grid = new AutoFitGridRecyclerView(context, columns);
        checkCompanions(grid, true);
        measure(grid, 350);
        // 350 / 100 rounds down to 3 spans.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        measure(grid, 99);
        // 99 is below one column, yet at least 1 span is kept.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void staggeredGridShowsCompanionsAndFitsColumns() throws Exception {
        AutoFitStagGridRecyclerView grid = new AutoFitStagGridRecyclerView(context, columns);
        checkCompanions(grid, false);
        measure(grid, 420);
        // 420 / 100 rounds down to 4 spans.
        assertEquals(4, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }
}
