/*
 * Pages through a list of entries: onViewCreated reads the feed_id, cat_id and entry_id arguments,
 * loads the matching entry ids on Room's query executor, and posts them back to the view's thread,
 * where showEntries builds a PagerAdapter with one EntryDetailFragment per id, wires the page
 * indicator and jumps to the clicked entry.
 */
package entry.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.app.camerounactulites.R;

import java.util.List;

import app.scheduling.EntryPagerListener;

import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;

/**
 * Pages through the entries of the list that opened it (a feed, a category or all feeds), in the
 * list's order, starting at the clicked entry.
 */
public class EntryPagerFragment extends Fragment {

	/** One EntryDetailFragment per entry id. */
	public static class PagerAdapter extends FragmentStateAdapter {
		/**
		 * Position i of the pager shows the entry with id entryIds[i]; the array is not changed
		 * after construction.
		 */
		public final int[] entryIds;

		public PagerAdapter(Fragment fragment, int[] entryIds) {
			super(fragment);
			this.entryIds = entryIds;
		}

		/**
		 * Each page gets a new fragment that knows only its entry id and loads the row itself.
		 */
		@NonNull
		@Override
		public Fragment createFragment(int position) {
			Bundle args = new Bundle();
			args.putInt("entry_id", entryIds[position]);
			Fragment fragment = new EntryDetailFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getItemCount() {
			return entryIds.length;
		}
	}

	public ViewPager2 viewPager;
	public PagerAdapter pagerAdapter;
	public int feedId;
	public int categoryId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = (ViewPager2) inflater.inflate(R.layout.fragment_entry_pager, container, false);
		return viewPager;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = requireArguments();
		// A missing argument reads as -1, which the checks below treat like any id not above 0.
		feedId = args.getInt("feed_id", -1);
		categoryId = args.getInt("cat_id", -1);
		int entryId = args.getInt("entry_id");
		AppDatabase database = ((MyApplication) requireContext().getApplicationContext())
				.getAppComponent().database;
		// The id query runs on Room's executor, off the main thread, and view.post brings the
		// result back to the thread that may touch the views.
		database.getQueryExecutor().execute(() -> {
			// The feed id wins over the category id: feed_id 5 with cat_id 2 loads the feed's ids,
			// while feed_id -1 with cat_id 2 loads the category's, and both at -1 load all ids.
			List<Integer> ids = feedId > 0 ? database.entryDao().getIdsByFeed(feedId)
					: categoryId > 0 ? database.entryDao().getIdsByCategory(categoryId)
					: database.entryDao().getAllIds();
			view.post(() -> showEntries(ids, entryId));
		});
	}

	private void showEntries(List<Integer> ids, int entryId) {
		// The fragment may be removed while the query runs; then the result is dropped.
		if (!isAdded()) {
			return;
		}
		int[] entryIds = new int[ids.size()];
		for (int i = 0; i < entryIds.length; i++) {
			entryIds[i] = ids.get(i);
		}
		pagerAdapter = new PagerAdapter(this, entryIds);
		viewPager.setAdapter(pagerAdapter);
		EntryPagerListener listener = new EntryPagerListener(this);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				listener.updatePageIndicator(position, entryIds.length);
			}
		});
		// indexOf gives -1 when the clicked entry is no longer in the list, so the pager opens at
		// page 0; false jumps without a scroll animation.
		viewPager.setCurrentItem(Math.max(ids.indexOf(entryId), 0), false);
	}
}
