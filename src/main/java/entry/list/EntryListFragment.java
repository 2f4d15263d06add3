/*
 * Shows the entries of one feed or category in a grid and handles pull-to-refresh and opening an
 * entry. onViewCreated picks either the plain EntryAdapter or an ad-mixing adapter that wraps it.
 * It then observes the entry data and two work-info streams, tagged with the category id and the
 * feed id, and starts the first load. The refresh observers and onRefreshFinished share the
 * swipeRefresh view to show and hide the spinner. A tapped entry's details wait in pendingArgs: if
 * an interstitial is loaded it is shown first and PrefsChangeListener opens the entry after the ad
 * closes, otherwise openEntry runs at once. The fragment arguments position, feed_id, cat_id and
 * is_refresh_category decide the branch each method takes.
 */
package entry.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.EntryAdapter;
import app.core.AppConfig;
import app.core.AppUtils;
import app.core.Prefs;
import app.scheduling.CallbackAdapter;
import app.share.ShareBottomSheet;
import app.viewmodel.EntryViewModel;

import com.app.camerounactulites.R;

import feed.reader.app.db.Entry;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;
import feed.reader.app.ui.view.AutoFitGridRecyclerView;

import history.History;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EntryListFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, EntryAdapter.OnItemClickListener {

	public static final int NO_POSITION = 0;

	public EntryViewModel viewModel;
	public SwipeRefreshLayout swipeRefresh;
	public AutoFitGridRecyclerView entryGrid;
	public View emptyView;
	public EntryAdapter adapter;

	/**
	 * Holds the bundle of the last tapped entry until it is opened, either straight from
	 * onItemClick or after the interstitial closes; openEntry sets it back to null.
	 */
	public Bundle pendingArgs = null;
	/**
	 * Set to true by PrefsChangeListener when an interstitial opens; openEntry reads it only when
	 * AppConfig.isCheckInterstitialJustShown() is true, and clears it on every call.
	 */
	public boolean pendingInterstitial;
	/**
	 * Stays null unless onViewCreated decided to show ads and reached its construction; each use
	 * checks for null first.
	 */
	public m4.g_2 adAdapter;

	/**
	 * Created once with the fragment, so the same object is passed to both the register and the
	 * unregister calls.
	 */
	public final PrefsChangeListener prefsListener =
			new PrefsChangeListener(this);

	/**
	 * Acts only on the result of the detail screen started with request code 101. The scroll
	 * position is restored only for the EntryDetailsActivity case, meaning not the single layout
	 * and position not 2. resultCode is not checked.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Objects.equals(requestCode, 101)) {
			int pos = requireArguments().getInt("position");
			if (!AppConfig.isSingleEntryDetailLayout() &&
					!Objects.equals(pos, 2)) {
				int feedId = requireArguments().getInt("feed_id", -1);
				int catId = requireArguments().getInt("cat_id", -1);
				// A feed id above 0 takes priority; the category's saved position is used only
				// when there is no feed.
				if (feedId > 0) {
					int posi = Prefs.getFeedListPosition(requireContext(), feedId);
					// If the conversion throws, posi keeps the raw stored value and the grid
					// scrolls to that.
					try {
						if (adAdapter != null) {
							// data position to list position with ads mixed in
							posi = adAdapter.f.f(posi, adAdapter.x());
						}
					} catch (Exception ignored) {
					}
					if (entryGrid != null) {
						entryGrid.scrollToPosition(posi);
					}
					// Resetting the stored value to 0 means a later return without a newly saved
					// position scrolls to the top.
					Prefs.setFeedListPosition(requireContext(), feedId, 0);
				} else if (catId > 0) {
					int posi = Prefs.getCategoryListPosition(requireContext(), catId);
					try {
						if (adAdapter != null) {
							posi = adAdapter.f.f(posi, adAdapter.x());
						}
					} catch (Exception ignored) {
					}
					if (entryGrid != null) {
						entryGrid.scrollToPosition(posi);
					}
					Prefs.setCategoryListPosition(requireContext(), catId, 0);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
	                    ViewGroup container,
	                    Bundle savedInstanceState) {
		int layout = R.layout.fragment_entry_grid;
		int listLayout = R.layout.list_item_entry_grid;
		String s = Prefs.getLayoutType(requireContext());
		// Any value other than "layout_type_large" keeps the grid layouts. onViewCreated repeats this check
		// to pick the matching ad card.
		if ("layout_type_large".equals(s)) {
			layout = R.layout.fragment_entry_large;
			listLayout = R.layout.list_item_entry_large;
		}

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(layout, container, false);

		swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
		entryGrid = v.findViewById(R.id.entry_grid);
		emptyView = v.findViewById(R.id.empty_view);

		// The same helper gives the spinner colors with true and the spinner background with
		// false.
		swipeRefresh.setColorSchemeResources(
				AppUtils.getRefreshColorRes(requireActivity(), true));
		swipeRefresh.setProgressBackgroundColorSchemeResource(
				AppUtils.getRefreshColorRes(requireActivity(), false));
		swipeRefresh.setOnRefreshListener(this);

		// The fragment is the click listener, so taps and "more" actions come back to onItemClick
		// and onItemMore.
		adapter = new EntryAdapter(requireActivity(), listLayout, this);

		int pos = requireArguments().getInt("position");
		// Position 2 turns off pull-to-refresh; loadEntries also never refreshes for position 2.
		swipeRefresh.setEnabled(!Objects.equals(pos, 2));

		return v;
	}

	@Override
	public final void onDestroyView() {
		if (adAdapter != null) {
			adAdapter.e.a();
		}
		// Undoes the registration done in onResume.
		Prefs.unregisterListener(requireContext(), prefsListener);
		super.onDestroyView();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Every pause queues a scroll back to the top of the grid.
		scheduleScrollToTop();
	}

	public final void scheduleScrollToTop() {
		if (swipeRefresh != null) {
			// Runs 250 ms later. It does nothing if isRemoving() is true by then or the grid is gone.
			swipeRefresh.postOnAnimationDelayed(() -> {
				if (!isRemoving() && entryGrid != null) {
					entryGrid.scrollToPosition(0);
				}
			}, 250L);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		Prefs.registerListener(requireContext(), prefsListener);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		if (entryGrid != null && entryGrid.getLayoutManager() != null) {
			// Saved under the key that onViewStateRestored reads back.
			outState.putParcelable("parcelable.recycler.layout",
					entryGrid.getLayoutManager().onSaveInstanceState());
		}
	}

	/**
	 * Copies the list context from the fragment arguments and the tapped entry's fields into a
	 * bundle under the keys openEntry reads. Missing titles become empty strings, and
	 * is_open_in_browser is true only when openInBrowser equals 1.
	 */
	@Override
	public final void onItemClick(int position) {
		Entry entry = getEntryAt(position);
		if (entry == null) {
			return;
		}

		Bundle args = new Bundle();
		args.putInt("position", requireArguments().getInt("position"));
		args.putBoolean("is_category", requireArguments().getBoolean("is_category"));
		args.putInt("cat_id", requireArguments().getInt("cat_id"));
		args.putString("cat_title",
				requireArguments().getString("cat_title", ""));
		args.putInt("feed_id", requireArguments().getInt("feed_id"));
		args.putString("feed_title",
				requireArguments().getString("feed_title", ""));

		args.putInt("entry_id", entry.id);
		args.putString("post_id", entry.postId);
		args.putString("title", entry.title);
		args.putString("thumb_url", entry.thumbnail);
		args.putString("b_url", entry.link);
		args.putBoolean("is_open_in_browser", entry.openInBrowser == 1);

		// Stored before the ad check so the ad-closed path in PrefsChangeListener can open the
		// same bundle later.
		pendingArgs = args;

		FragmentActivity activity = requireActivity();
		boolean showInter = (activity instanceof MainActivity) &&
				((MainActivity) activity).isInterstitialLoaded();
		// With a loaded interstitial the entry is not opened here; it opens when the ad-closed
		// preference event arrives.
		if (showInter) {
			FragmentActivity act = requireActivity();
			if (act instanceof MainActivity) {
				((MainActivity) act).showInterstitial(act);
			}
		} else {
			openEntry(pendingArgs);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		int position = requireArguments().getInt("position");
		int feedId = requireArguments().getInt("feed_id", -1);
		boolean isRefreshCategory =
				requireArguments().getBoolean("is_refresh_category");

		boolean showAds = false;
		// Position 2, a feed (feed_id above 0) or a refresh-category list needs only the
		// native-grid flag; other category lists also need the remote
		// show_ads_entry_list_categories flag.
		if (Objects.equals(position, 2) ||
				feedId > 0 || isRefreshCategory) {
			showAds = AppConfig.isShowNativeEntryGrid(requireContext());
		} else {
			showAds = AppConfig.isShowNativeEntryGrid(requireContext()) &&
					config.RemoteConfig.getInstance().getBoolean("show_ads_entry_list_categories");
		}
		if (showAds) {
			FragmentActivity activity = requireActivity();
			EntryAdapter adapter = this.adapter;
			try {
				String unitId = "ca-app-pub-00xxxxx00xxxxx00/00xx00xx00";
				// The remote id is used first, then AppConfig's id; the built-in unit id stays
				// only when both are empty.
				String id = config.RemoteConfig.getInstance()
						.getString("admob_native_id_entry_grid");
				if (TextUtils.isEmpty(id)) {
					id = AppConfig.getNativeAdUnitId();
				}
				if (!TextUtils.isEmpty(id)) {
					unitId = id;
				}
				adAdapter = new m4.g_2(activity,
						unitId);
				// A remote value of 0 or below falls back to a default: first 3, between 10, limit
				// 3. For example, a first_ad_index_entry_grid of -5 gives 3.
				int first = (int) config.RemoteConfig.getInstance()
						.getLong("first_ad_index_entry_grid");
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
				// The ad card uses the same large-or-small choice as the list item layout in
				// onCreateView.
				String s = Prefs.getLayoutType(requireContext());
				adSettings.a = "layout_type_large".equals(s) ?
						R.layout.native_ad_admob_card_large :
						R.layout.native_ad_admob_card_small;

				adAdapter.h = adSettings;
				adAdapter.y(adapter);

				setGridAdapter(adAdapter);
			} catch (Exception e) {
				// Any exception while building the ad adapter falls back to the plain entry
				// adapter.
				setGridAdapter(this.adapter);
			}
		} else {
			setGridAdapter(adapter);
		}

		// The ViewModel is scoped to this fragment, so it is kept across configuration changes and
		// init is called again with the arguments.
		viewModel = new ViewModelProvider(this)
				.get(EntryViewModel.class);
		viewModel.init(requireArguments());

		// Observing with the view lifecycle owner stops updates once the view is destroyed.
		viewModel.entries.observe(getViewLifecycleOwner(), new CallbackAdapter(10, this));

		// cat_id here defaults to 0, not -1, so a missing id gives the tag
		// "tag_cat_feeds_refresh_work0".
		int catId = requireArguments().getInt("cat_id");
		viewModel.getWorkInfos("tag_cat_feeds_refresh_work" + catId)
				.observe(getViewLifecycleOwner(),
						new CategoryRefreshObserver(this, catId));

		// feedId is read again without the -1 default, so a missing feed id gives
		// "tag_feed_refresh_work0".
		feedId = requireArguments().getInt("feed_id");
		viewModel.getWorkInfos("tag_feed_refresh_work" + feedId)
				.observe(getViewLifecycleOwner(), new FeedRefreshObserver(this, feedId));

		// true marks the first load, which skips any feed or category that Prefs already marks as
		// refreshed.
		loadEntries(true);
	}

	@Override
	public final void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// The bundle is null on a first creation, so there is nothing to restore.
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

		// The link is passed both as the shared URL and as the source.
		String url = entry.link;
		String title = entry.title;
		String source = entry.link;
		String thumbnail = entry.thumbnail;
		String id = entry.postId;

		ShareBottomSheet sheet = ShareBottomSheet
				.newInstance(AppUtils.buildShareData(id, title, url,
						thumbnail, source, getString(R.string
										.scheme_my_app)));

		sheet.show(getParentFragmentManager(), sheet.sheetTag);
	}

	/**
	 * Reads the bundle built in onItemClick. With the just-shown check on, fromAd is true if
	 * pendingInterstitial or the is_interstitial_loaded argument is true; otherwise only the
	 * argument counts.
	 */
	public final void openEntry(Bundle args) {
		Intent intent = new Intent();
		int pos = args.getInt("position");
		int entryId = args.getInt("entry_id");

		String title = args.getString("title");

		String url = args.getString("b_url");

		boolean openUrl = args.getBoolean("is_open_in_browser");
		boolean fromAd = false;
		if (AppConfig.isCheckInterstitialJustShown()) {
			fromAd = pendingInterstitial ||
					requireArguments().getBoolean("is_interstitial_loaded");
		} else {
			fromAd = requireArguments().getBoolean("is_interstitial_loaded");
		}
		pendingInterstitial = false;
		// An entry flagged for the browser opens either in the in-app browser or through
		// AppUtils.openUrl and is never started for a result, so onActivityResult does not restore
		// a position for it.
		if (openUrl) {
			if (AppConfig.isUseCustomWebview()) {
				Bundle b = new Bundle();
				b.putInt("entry_id", entryId);
				b.putString("b_url", url);
				b.putBoolean("is_interstitial_loaded",
						fromAd);
				AppUtils.openInAppBrowser(requireActivity(), b);
			} else {
				AppUtils.openUrl(requireActivity(), url);
			}
			// A new single-thread executor for each open; shutdown lets the queued task finish and
			// then frees the thread.
			ExecutorService ex = Executors.newSingleThreadExecutor();
			// Records the open on a background thread.
			ex.execute(new EntryOpenedTask(this, entryId, 0));
			ex.shutdown();
		} else {
			// Single layout or position 2 uses EntryDetailActivity. onActivityResult restores the scroll position
			// only for the other activity.
			if (AppConfig.isSingleEntryDetailLayout() ||
					Objects.equals(pos, 2)) {
				intent.setClass(requireContext(), EntryDetailActivity.class);
				intent.putExtra("is_single_layout", true);
			} else {
				intent.setClass(requireContext(), EntryDetailsActivity.class);
			}
			intent.putExtra("i_bundle", args);
			intent.putExtra("is_interstitial_loaded", fromAd);
			// 101 is the request code onActivityResult checks.
			startActivityForResult(intent, 101);
		}

		pendingArgs = null;

		// The title and URL are added to History on both the browser and the detail path.
		History.add(requireContext(), title, url, "n");
	}

	@Override
	public final void onRefresh() {
		if (adAdapter != null) {
			adAdapter.e.a();
		}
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

	/**
	 * Returns early until onViewCreated has set viewModel. With reload true, a feed refreshes only
	 * if not yet marked as refreshed, and a category only when is_refresh_category is set and it
	 * is not yet marked. With reload false, the feed refreshes when feed_id is above 0, otherwise
	 * the category. Example: feed 7 already marked as refreshed gives no work with true and
	 * refreshFeed(7) with false. Position 2 never refreshes.
	 */
	public final void loadEntries(boolean reload) {
		if (viewModel == null) {
			return;
		}

		int pos = requireArguments().getInt("position");
		int feedId = requireArguments().getInt("feed_id", -1);
		int catId = requireArguments().getInt("cat_id", -1);
		boolean isCategory = requireArguments().getBoolean("is_category");
		boolean isRefreshCategory =
				requireArguments().getBoolean("is_refresh_category");
		if (reload) {
			if (!Objects.equals(pos, 2)) {
				if (feedId > 0) {
					if (!Prefs.isFeedRefreshed(requireContext(), feedId)) {
						viewModel.refreshFeed(feedId);
					}
				} else if (isRefreshCategory) {
					if (!Prefs.isCategoryRefreshed(requireContext(), catId)) {
						viewModel.refreshCategory(catId, isCategory);
					}
				}
			}
		} else {
			 if (!Objects.equals(pos, 2)) {
				 if (feedId > 0) {
					 viewModel.refreshFeed(feedId);
				 } else {
					 viewModel.refreshCategory(catId, isCategory);
				 }
			 }
		}
	}

	/**
	 * Returns null instead of throwing on any failure; both callers return early on null. If the
	 * conversion throws, the raw position is used.
	 */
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

		return entry;
	}

	/**
	 * Each call sets a new DefaultItemAnimator and the empty view together with the adapter.
	 */
	public final void setGridAdapter(
			RecyclerView.Adapter adapter) {
		entryGrid.setItemAnimator(
				new DefaultItemAnimator());
		entryGrid.setAdapter(adapter);
		entryGrid.setEmptyView(emptyView);
	}
}
