/*
 * Stand-in for the AdMob banner-ad RecyclerView wrapper (no ad service here): wraps the given
 * adapter and adds no ad rows, so positions map one to one.
 */
package n4;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class a_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final m4.g_2.Positions g = new m4.g_2.Positions();
    public final d_2 e = new d_2();
    public RecyclerView.Adapter d;
    public h_2 h;

    /** Starts the wrapper's set-up; {@link #a} then names the content adapter. */
    public a_2 b_2(Context context) {
        return this;
    }

    /** Wraps the content adapter and passes its changes on. */
    public void a(RecyclerView.Adapter adapter) {
        d = adapter;
        m4.g_2.passOn(adapter, this);
    }

    /** View type of the ad rows. */
    public void y(int viewType) {
    }

    /** Resumes the banners. */
    public void x() {
    }

    /** Pauses the banners. */
    public void z() {
    }

    @Override
    public int getItemCount() {
        return d == null ? 0 : d.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return d.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return d.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        d.onBindViewHolder(holder, position);
    }
}
