/*
 * Stand-in for the AdMob RecyclerView native-ad wrapper library (m4.*): wraps the given adapter
 * and, with no ad service here, never fetches an ad, so it adds no ad rows and list positions map
 * one to one to the wrapped adapter's positions.
 */
package m4;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class g_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Where ads go: a = data items between ads, b = index of the first ad, c = most ads. */
    public static class Positions {
        public int a, b, c;

        /** Ad slots before a data position (list index b + k*(a+1) for ad k). */
        private int adsBefore(int listPos, int fetched) {
            int n = 0;
            while (n < Math.min(fetched, c) && b + n * (a + 1) < listPos) n++;
            return n;
        }

        /** Data position to list position, given the fetched ad count. */
        public int f(int dataPos, int fetched) {
            int n = 0;
            while (n < Math.min(fetched, c) && b + n * (a + 1) <= dataPos + n) n++;
            return dataPos + n;
        }

        /** List position to data position, given the fetched ad count and the data item count. */
        public int e(int listPos, int fetched, int itemCount) {
            return listPos - adsBefore(listPos, fetched);
        }
    }

    /** The ad fetcher: never fetches here. */
    public static class Fetcher {
        /** Releases the fetched ads. */
        public void a() {
        }

        /** Number of fetched ads. */
        public int b() {
            return 0;
        }
    }

    public final Positions f = new Positions();
    public final Fetcher e = new Fetcher();
    /** The wrapped adapter. */
    public RecyclerView.Adapter d;
    public h_2 h;

    public g_2(Context context, String adUnitId) {
    }

    /** Number of fetched ads. */
    public int x() {
        return e.b();
    }

    /** Wraps the adapter; its changes are passed on. */
    public void y(RecyclerView.Adapter adapter) {
        d = adapter;
        passOn(adapter, this);
    }

    /** Passes every change of the wrapped adapter on to the wrapper. */
    public static void passOn(RecyclerView.Adapter<?> adapter, RecyclerView.Adapter<?> wrapper) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                wrapper.notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                wrapper.notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                wrapper.notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                wrapper.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return d == null ? 0 : d.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return d.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return d.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        d.onBindViewHolder(holder, position);
    }
}
