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
    /**
     * Where ads would go: a = data items between ads, b = index of the first ad, c = most ads.
     * No ad ever loads, so positions map one to one.
     */
    public static class Positions {
        public int a, b, c;

        /** Data position to list position. */
        public int f(int dataPos, int fetched) {
            return dataPos;
        }

        /** List position to data position. */
        public int e(int listPos, int fetched, int itemCount) {
            return listPos;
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
