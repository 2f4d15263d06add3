package entry.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.EntryAdapter;
import app.core.AppConfig;
import app.core.AppUtils;
import app.core.Prefs;
import app.listener.PreferenceChangeCallback;
import app.scheduling.CallbackAdapter;
import app.share.ShareBottomSheet;
import app.tracking.EntryTracker;
import app.viewmodel.EntryViewModel;

import com.app.camerounactulites.R;

import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;
import feed.reader.app.ui.view.AutoFitGridRecyclerView;

import ge.Entry;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry list in a swipe-refresh grid. A click either opens the entry at once or keeps its
 * arguments in pendingArgs until a shown interstitial closes.
 */
public class EntryListFragment extends m1.o_2 implements
		SwipeRefreshLayout.OnRefreshListener, EntryAdapter.OnItemClickListener {

	public static final int NO_POSITION = 0;

	public EntryViewModel viewModel;
	public SwipeRefreshLayout swipeRefresh;
	public AutoFitGridRecyclerView entryGrid;
	public View emptyView;
	public EntryAdapter adapter;

	/**
	 * Arguments of the last clicked entry, kept while an interstitial is showing. openEntry sets
	 * it back to null.
	 */
	public Bundle pendingArgs = null;
	/**
	 * Set when an interstitial opens. Every openEntry call resets it, so it counts for one open
	 * only.
	 */
	public boolean pendingInterstitial;
	public m4.g_2 adAdapter;

	public final PreferenceChangeCallback prefsListener =
			new PreferenceChangeCallback(1, this);

	// The Fragment calls under their short names.
	final Bundle g0() {
		return requireArguments();
	}

	final Context h0() {
		return requireContext();
	}

	final FragmentActivity f0() {
		return requireActivity();
	}

	final LifecycleOwner D() {
		return getViewLifecycleOwner();
	}

	final String B(int resId) {
		return getString(resId);
	}

	@Override
	public final void L(int requestCode, int resultCode, Intent data) {
		// 101 is the request code passed to startActivityForResult in openEntry.
		if (Objects.equals(requestCode, 101)) {
			int pos = g0().getInt("position");
			// This matches the case where openEntry started EntryDetailsActivity: not the single
			// layout, and position is not 2. The saved scroll position is restored only then.
			if (!AppConfig.isSingleEntryDetailLayout() &&
					!Objects.equals(pos, 2)) {
				int feedId = g0().getInt("feed_id", -1);
				int catId = g0().getInt("cat_id", -1);
				// A feed id wins over a category id. A missing id (-1) or 0 skips the restore.
				if (feedId > 0) {
					int posi = Prefs.getLastFeedPosition(h0(), feedId);
					try {
						if (adAdapter != null) {
							// data position to list position with ads mixed in
							posi = adAdapter.f.f(posi, adAdapter.x());
						}
					} catch (Exception ignored) {
					}
					if (entryGrid != null) {
						entryGrid.f0(posi);
					}
					// Reset to 0 so a later return does not jump back to the same place.
					Prefs.setLastFeedPosition(h0(), feedId, 0);
				} else if (catId > 0) {
					int posi = Prefs.getLastCategoryPosition(h0(), catId);
					try {
						if (adAdapter != null) {
							posi = adAdapter.f.f(posi, adAdapter.x());
						}
					} catch (Exception ignored) {
					}
					if (entryGrid != null) {
						entryGrid.f0(posi);
					}
					Prefs.setLastCategoryPosition(h0(), catId, 0);
				}
			}
		}
		super.L(requestCode, resultCode, data);
	}

	@Override
	public final View P(LayoutInflater inflater,
	                    ViewGroup container,
	                    Bundle savedInstanceState) {
		int layout = R.layout.fragment_entry_grid;
		int listLayout = R.layout.list_item_entry_grid;
		String s = Prefs.getLayoutType(h0());
		// Any value other than "layout_type_large" keeps the grid layouts. b0 repeats this check
		// to pick the matching ad card.
		if ("layout_type_large".equals(s)) {
			layout = R.layout.fragment_entry_large;
			listLayout = R.layout.list_item_entry_large;
		}

		View v = inflater.inflate(layout, container, false);

		swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
		entryGrid = v.findViewById(R.id.entry_grid);
		emptyView = v.findViewById(R.id.empty_view);

		swipeRefresh.setColorSchemeResources(
				AppUtils.getRefreshColorRes(f0(), true));
		swipeRefresh.setProgressBackgroundColorSchemeResource(
				AppUtils.getRefreshColorRes(f0(), false));
		swipeRefresh.setOnRefreshListener(this);

		adapter = new EntryAdapter(f0(), listLayout, this);

		int pos = g0().getInt("position");
		// Position 2 never allows pull-to-refresh, and loadEntries never refreshes it either.
		swipeRefresh.setEnabled(!Objects.equals(pos, 2));

		return v;
	}

	@Override
	public final void R() {
		if (adAdapter != null) {
			adAdapter.e.a();
		}
		// Undoes the registration done in X.
		Prefs.unregisterListener(h0(), prefsListener);
		super.R();
	}

	@Override
	public final void V() {
		super.V();
		scheduleScrollToTop();
	}

	public final void scheduleScrollToTop() {
		if (swipeRefresh != null) {
			// Runs 250 ms later. It does nothing if z is set by then or the grid is gone.
			swipeRefresh.postOnAnimationDelayed(() -> {
				if (!isRemoving() && entryGrid != null) {
					entryGrid.scrollToPosition(0);
				}
			}, 250L);
		}
	}

	@Override
	public final void X() {
		super.X();
		Prefs.registerListener(h0(), prefsListener);
	}

	@Override
	public final void Y(Bundle outState) {
		if (entryGrid != null && entryGrid.getLayoutManager() != null) {
			// Saved under the key that c0 reads back.
			outState.putParcelable("parcelable.recycler.layout",
					entryGrid.getLayoutManager().onSaveInstanceState());
		}
	}

	@Override
	public final void onItemClick(int position) {
		Entry entry = getEntryAt(position);
		// getEntryAt returns null for positions it cannot map to an entry, so such clicks do
		// nothing.
		if (entry == null) {
			return;
		}

		Bundle args = new Bundle();
		args.putInt("position", g0().getInt("position"));
		args.putBoolean("is_category", g0().getBoolean("is_category"));
		// Missing ids default to 0 here, not -1. Both fail the "> 0" checks.
		args.putInt("cat_id", g0().getInt("cat_id"));
		args.putString("cat_title",
				g0().getString("cat_title", ""));
		args.putInt("feed_id", g0().getInt("feed_id"));
		args.putString("feed_title",
				g0().getString("feed_title", ""));

		args.putInt("entry_id", entry.id);
		args.putString("post_id", entry.postId);
		args.putString("title", entry.title);
		args.putString("thumb_url", entry.thumbnail);
		args.putString("b_url", entry.link);
		args.putBoolean("is_open_in_browser", entry.openInBrowser == 1);

		// Set before the branch so the ad-closed preference event can open it later. Without an
		// ad, openEntry clears it right away.
		pendingArgs = args;

		FragmentActivity activity = f0();
		boolean showInter = (activity instanceof MainActivity) &&
				((MainActivity) activity).isInterstitialReady();
		if (showInter) {
			FragmentActivity act = f0();
			if (act instanceof MainActivity) {
				((MainActivity) act).showInterstitial(act);
			}
		} else {
			openEntry(pendingArgs);
		}
	}

	@Override
	public final void b0(View view, Bundle savedInstanceState) {
		int position = g0().getInt("position");
		int feedId = g0().getInt("feed_id", -1);
		boolean isRefreshCategory =
				g0().getBoolean("is_refresh_category");

		boolean showAds = false;
		// Position 2, single-feed and refresh-category lists depend only on the native-grid flag.
		// Other category lists also need the remote flag.
		if (Objects.equals(position, 2) ||
				feedId > 0 || isRefreshCategory) {
			showAds = AppConfig.isShowNativeEntryGrid(h0());
		} else {
			showAds = AppConfig.isShowNativeEntryGrid(h0()) &&
					config.RemoteConfig.getInstance().getBoolean("show_ads_entry_list_categories");
		}
		if (showAds) {
			FragmentActivity activity = f0();
			EntryAdapter adapter = this.adapter;
			try {
				String unitId = "ca-app-pub-00xxxxx00xxxxx00/00xx00xx00";
				String id = config.RemoteConfig.getInstance()
						.getString("admob_native_id_entry_grid");
				// Unit id order: the remote value, then AppConfig's id, then the built-in string.
				if (TextUtils.isEmpty(id)) {
					id = AppConfig.getAdmobNativeId();
				}
				if (!TextUtils.isEmpty(id)) {
					unitId = id;
				}
				adAdapter = new m4.g_2(activity,
						unitId);
				int first = (int) config.RemoteConfig.getInstance()
						.getLong("first_ad_index_entry_grid");
				// Zero or negative remote values fall back to these defaults: first ad at 3, 10
				// items between ads, at most 3 ads.
				if (first <= 0) {
					first = 3;
				}
				adAdapter.f.b = first;
				int between = (int) config.RemoteConfig.getInstance()
						.getLong("num_of_data_between_ads_entry_grid");
				if (between <= 0) {
					between = 10;
				}
				adAdapter.f.a = between;
				int limit = (int) config.RemoteConfig.getInstance()
						.getLong("ads_limit_entry_grid");
				if (limit <= 0) {
					limit = 3;
				}
				adAdapter.f.c = limit;

				m4.h_2 adSettings = new NativeAdSettings();
				String s = Prefs.getLayoutType(h0());
				adSettings.a = "layout_type_large".equals(s) ?
						R.layout.native_ad_admob_card_large :
						R.layout.native_ad_admob_card_small;

				adAdapter.h = adSettings;
				adAdapter.y(adapter);

				setGridAdapter(adAdapter);
			} catch (Exception e) {
				setGridAdapter(this.adapter);
			}
		} else {
			setGridAdapter(adapter);
		}

		viewModel = new ViewModelProvider(this)
				.get(EntryViewModel.class);
		viewModel.init(g0());

		viewModel.entries.observe(D(), new CallbackAdapter(10, this));

		int catId = g0().getInt("cat_id");
		// The tag is the prefix plus the id, e.g. category 7 gives "tag_cat_feeds_refresh_work7".
		viewModel.getWorkInfos("tag_cat_feeds_refresh_work" + catId)
				.observe(D(),
						new CategoryRefreshObserver(this, catId));

		// Read again with default 0, so a list without a feed observes "tag_feed_refresh_work0".
		feedId = g0().getInt("feed_id");
		viewModel.getWorkInfos("tag_feed_refresh_work" + feedId)
				.observe(D(), new FeedRefreshObserver(this, feedId));

		loadEntries(true);
	}

	@Override
	public final void c0(Bundle savedInstanceState) {
		super.c0(savedInstanceState);

		if (savedInstanceState != null) {
			if (entryGrid != null &&
					entryGrid.getLayoutManager() != null) {
				Parcelable parcelable = savedInstanceState.getParcelable(
						"parcelable.recycler.layout");
				entryGrid.getLayoutManager()
						.onRestoreInstanceState(parcelable);
			}
		}
	}

	@Override
	public final void onItemMore(int position) {
		Entry entry = getEntryAt(position);
		if (entry == null) return;

		String url = entry.link;
		String title = entry.title;
		String source = entry.link;
		String thumbnail = entry.thumbnail;
		String id = entry.postId;

		ShareBottomSheet sheet = ShareBottomSheet
				.newInstance(AppUtils.buildShareData(id, title, url,
						thumbnail, source, B(R.string
										.scheme_my_app)));

		sheet.show(getParentFragmentManager(), sheet.sheetTag);
	}

	public final void openEntry(Bundle args) {
		Intent intent = new Intent();
		int pos = args.getInt("position");
		int entryId = args.getInt("entry_id");

		String title = args.getString("title");

		String url = args.getString("b_url");

		boolean openUrl = args.getBoolean("is_open_in_browser");
		boolean fromAd = false;
		// With the just-shown check on, an interstitial opened since the last open also counts as
		// ad-loaded.
		if (AppConfig.isCheckInterstitialJustShown()) {
			fromAd = pendingInterstitial ||
					g0().getBoolean("is_interstitial_loaded");
		} else {
			fromAd = g0().getBoolean("is_interstitial_loaded");
		}
		pendingInterstitial = false;
		if (openUrl) {
			if (AppConfig.isUseCustomWebview()) {
				Bundle b = new Bundle();
				b.putInt("entry_id", entryId);
				b.putString("b_url", url);
				b.putBoolean("is_interstitial_loaded",
						fromAd);
				AppUtils.openInAppBrowser(f0(), b);
			} else {
				AppUtils.openInBrowser(f0(), url);
			}
			Executor ex = Executors.newSingleThreadExecutor();
			Executor bg = Executors.newFixedThreadPool(3);
			Handler main = new Handler(
					Looper.getMainLooper());
			// Records the open on a background thread. The three trailing arguments are as given.
			ex.execute(new EntryOpenedTask(this, entryId, 0));
			((ExecutorService) ex).shutdown();
		} else {
			// Single layout or position 2 uses EntryDetailActivity. L restores the scroll position
			// only for the other activity.
			if (AppConfig.isSingleEntryDetailLayout() ||
					Objects.equals(pos, 2)) {
				intent.setClass(h0(), EntryDetailActivity.class);
				intent.putExtra("is_single_layout", true);
			} else {
				intent.setClass(h0(), EntryDetailsActivity.class);
			}
			intent.putExtra("i_bundle", args);
			intent.putExtra("is_interstitial_loaded", fromAd);
			startActivityForResult(intent, 101);
		}

		// Cleared so a later ad-closed event cannot reopen this entry.
		pendingArgs = null;

		EntryTracker.track(h0(), title, url, "n");
	}

	@Override
	public final void onRefresh() {
		if (adAdapter != null) {
			adAdapter.e.a();
		}
		// A manual refresh ignores the "already refreshed" flags.
		loadEntries(false);
	}

	/** Called by the refresh observers when the work has finished: stops the spinner. */
	public final void onRefreshFinished() {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
			// Runs after a start the observers posted up to 150 ms ago, so the stop wins.
			swipeRefresh.postOnAnimationDelayed(() -> swipeRefresh.setRefreshing(false), 150L);
		}
	}

	public final void loadEntries(boolean reload) {
		if (viewModel == null) {
			return;
		}

		int pos = g0().getInt("position");
		int feedId = g0().getInt("feed_id", -1);
		int catId = g0().getInt("cat_id", -1);
		boolean isCategory = g0().getBoolean("is_category");
		boolean isRefreshCategory =
				g0().getBoolean("is_refresh_category");
		// The first load refreshes only if Prefs says not yet refreshed. The observers set that
		// flag when the work finishes. Lists that are neither a feed nor a refresh category are
		// not refreshed here.
		if (reload) {
			if (!Objects.equals(pos, 2)) {
				if (feedId > 0) {
					if (!Prefs.isFeedRefreshed(h0(), feedId)) {
						viewModel.refreshFeed(feedId);
					}
				} else if (isRefreshCategory) {
					if (!Prefs.isCategoryRefreshed(h0(), catId)) {
						viewModel.refreshCategory(catId, isCategory);
					}
				}
			}
		} else {
			 if (!Objects.equals(pos, 2)) {
				 if (feedId > 0) {
					 viewModel.refreshFeed(feedId);
				 } else {
					 // Runs even when catId is the -1 default.
					 viewModel.refreshCategory(catId, isCategory);
				 }
			 }
		}
	}

	public final Entry getEntryAt(int position) {
		Entry entry = null;

		try {
			EntryAdapter adapter = this.adapter;
			try {
				// list position with ads mixed in to data position
				if (adAdapter != null && adAdapter.e.b() != 0) {
					position = adAdapter.f.e(position, adAdapter.x(),
							adAdapter.d.getItemCount());
				}
			} catch (Exception ignored) {
			}
			entry = adapter.getItem(position);
		} catch (Exception ignored) {
		}

		// Null on any failure, including positions without an entry.
		return entry;
	}

	public final void setGridAdapter(
			RecyclerView.Adapter adapter) {
		entryGrid.setItemAnimator(
				new DefaultItemAnimator());
		entryGrid.setAdapter(adapter);
		// Set after the adapter so the empty view tracks the new adapter.
		entryGrid.setEmptyView(emptyView);
	}
}
