/*
 * Shows paged entries in a caller-chosen item layout with a title, a Glide thumbnail and a more
 * button. Click listeners are set once per holder in onCreateViewHolder and report the position at
 * click time, so the listener maps it to an entry through getItem. DIFF matches rows by id and
 * redraws them when the title or thumbnail changes.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.camerounactulites.R;
import com.bumptech.glide.Glide;

import java.util.Objects;

import feed.reader.app.db.Entry;

/** Paged list of entries in the given item layout: thumbnail, title and a "more" button. */
public class EntryAdapter extends PagedListAdapter<Entry, EntryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemMore(int position);
    }

    private static final DiffUtil.ItemCallback<Entry> DIFF = new DiffUtil.ItemCallback<Entry>() {
        @Override
        public boolean areItemsTheSame(@NonNull Entry a, @NonNull Entry b) {
            return a.id == b.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Entry a, @NonNull Entry b) {
            // Only title and thumbnail are compared, the two fields a row shows.
            return Objects.equals(a.title, b.title) && Objects.equals(a.thumbnail, b.thumbnail);
        }
    };

    public final Context context;
    public final int layoutResId;
    public final OnItemClickListener listener;

    public EntryAdapter(Context context, int layoutResId, OnItemClickListener listener) {
        super(DIFF);
        this.context = context;
        this.layoutResId = layoutResId;
        this.listener = listener;
    }

    /**
     * Widens the inherited protected getItem to public, so a click listener can map its position
     * to an entry; null for a placeholder not yet loaded.
     */
    @Override
    public Entry getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // The position is read at click time because the holder is rebound to other positions; it
        // is NO_POSITION (-1) while the row has no adapter position.
        v.setOnClickListener(view -> listener.onItemClick(holder.getAbsoluteAdapterPosition()));
        // The layout must contain entry_more, or this line throws NullPointerException.
        holder.more.setOnClickListener(view -> listener.onItemMore(holder.getAbsoluteAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Entry entry = getItem(position);
        holder.title.setText(entry == null ? "" : entry.title);
        if (entry != null && !TextUtils.isEmpty(entry.thumbnail)) {
            Glide.with(context).load(entry.thumbnail).into(holder.thumbnail);
        } else {
            // Clearing cancels any pending load and removes the old image, so a recycled row does
            // not show a previous entry's thumbnail.
            Glide.with(context).clear(holder.thumbnail);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final View more;

        public ViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.entry_thumbnail);
            title = v.findViewById(R.id.entry_title);
            more = v.findViewById(R.id.entry_more);
        }
    }
}
