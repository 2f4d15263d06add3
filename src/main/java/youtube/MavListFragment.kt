/*
 * Shows a paged, pull-to-refresh list of videos for one kind id, and can put banner or native ads
 * between the rows when the user is not premium and remote config asks for them. onCreateView
 * reads the kind id, unique id and channel flag from saved state or arguments. onViewCreated then
 * picks the adapter wrapper and builds a LivePagedListBuilder over that kind's database rows, with
 * a boundary callback. It feeds the result into the view model's videos mediator, which the
 * adapter observes. Refresh and load-more go through the view model, and WorkManager work tagged
 * with the kind id drives the refresh spinner, the adapter state and the load-more bar. The paged
 * source added in onViewCreated is removed again in onDestroyView.
 */
package youtube

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkInfo

import com.app.camerounactulites.R
import com.google.android.gms.ads.AdSize

import feed.reader.app.db.VideoEntity
import feed.reader.app.ui.activities.MainActivity
import feed.reader.app.ui.view.RecyclerEmptyErrorView

import java.util.Collections

import adapters.VideoListAdapter
import history.History
import prefs.PreferenceListener
import tasks.ViewModelTask
import app.core.AppConfig
import app.core.AppUtils
import app.core.NetworkUtils
import app.core.Prefs
import viewmodel.ChannelVideosBoundaryCallback
import viewmodel.SearchViewModel
import viewmodel.VideosBoundaryCallback

/**
 * Serves as the swipe layout's refresh listener, as VideoListAdapter's listener and as a menu
 * provider registered with the host activity.
 */
class MavListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, VideoListAdapter.Listener, MenuProvider {
    var viewModel: SearchViewModel? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerEmptyErrorView? = null
    var adapter: VideoListAdapter? = null
    /**
     * onViewCreated sets at most one of adManager and nativeAdManager, chosen by the remote config
     * ad type; premium users keep both null.
     */
    var adManager: n4.a_2? = null
    var nativeAdManager: m4.g_2? = null
    var loadMoreBar: ProgressBar? = null
    var emptyView: View? = null
    /**
     * kindId keys the database query, both WorkManager tags and the last-updated preference.
     */
    var kindId: Int = 0
    var uniqueId: String? = null
    /**
     * A value of 1 means channel. It picks the adapter flag, the boundary callback class and the
     * channel argument of the view model calls. It defaults to 1 when a bundle lacks the key, but
     * stays 0 when there is neither saved state nor arguments.
     */
    var isChannel: Int = 0
    /**
     * Cleared after each video is opened.
     */
    var pendingBundle: Bundle? = null
    /** The paged source this view added to the view model's videos; removed with the view. */
    var videosSource: LiveData<PagedList<VideoEntity>>? = null
    /**
     * Registered in onPause and unregistered in onDestroyView.
     */
    val preferenceListener: PreferenceListener = PreferenceListener(2, this)

    /**
     * Passes the position, with the active wrapper's own values and item count, to that wrapper's
     * conversion and returns its result. With neither wrapper set, it returns the position
     * unchanged.
     */
    fun adjustPositionForAds(position: Int): Int {
        var adjusted = position
        try {
            val adManager = this.adManager
            if (adManager != null) {
                // The banner wrapper takes priority; the native wrapper is consulted only when no
                // banner wrapper exists.
                return adManager.g.e(adjusted, adManager.e.d(), adManager.d.itemCount)
            }
            val nativeAdManager = this.nativeAdManager
            if (nativeAdManager != null) {
                // When the native wrapper's e.b() is 0, no mapping is attempted.
                if (nativeAdManager.e.b() == 0) {
                    return adjusted
                }
                adjusted = nativeAdManager.f.e(adjusted, nativeAdManager.x(), nativeAdManager.d.itemCount)
            }
        } catch (unused: Exception) {
            // Falls back to the position as it was before the failing adjustment
        }
        return adjusted
    }


    /**
     * Builds a short watch link from "videoId". For a live item with a channel id, it switches to
     * the channel's embedded live-stream link. The link then opens in the in-app browser and is
     * recorded in History with the title and "a".
     */
    override fun playVideoFromBundle(bundle: Bundle) {
        var isLive: Boolean = bundle.getBoolean("is_live");
        var url: String = String.format("https://youtu.be/%s", bundle.getString("videoId"));
        var channelId: String? = bundle.getString("channelId");
        val title: String? = bundle.getString("title");

        if (isLive && !TextUtils.isEmpty(channelId)) {
            url =
                String.format("https://www.youtube-nocookie.com/embed/live_stream?channel=%s&modestbranding=1&autoplay=1&rel=0", channelId);
        }

        // The host must be MainActivity; the cast throws otherwise.
        var isInterstitialLoaded: Boolean = (requireActivity() as MainActivity).isInterstitialLoaded();

        val browserBundle = Bundle();
        browserBundle.putString("b_url", url);
        browserBundle.putBoolean("is_interstitial_loaded", isInterstitialLoaded);
        AppUtils.openInAppBrowser(requireActivity(), browserBundle);
        pendingBundle = null;
        History.add(requireContext(), title, url, "a");
    }

    /**
     * Saved state wins over arguments, so values restored after recreation are not replaced by the
     * original arguments. Missing keys fall back to DEFAULT_KIND, "" and 1.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val view: View =
            layoutInflater.inflate(R.layout.fragment_mav_list, container, false);

        if (bundle != null) {
            this.kindId = bundle.getInt("kind_id", DEFAULT_KIND);
            this.uniqueId = bundle.getString("unique_id", "");
            this.isChannel = bundle.getInt("is_channel", 1);
        } else {
            var arguments: Bundle? = arguments;
            if (arguments != null) {
                this.kindId = arguments.getInt("kind_id", DEFAULT_KIND);
                this.uniqueId = arguments.getString("unique_id", "");
                this.isChannel = arguments.getInt("is_channel", 1);
            }
        }

        this.swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_mav);
        this.recyclerView = view.findViewById(R.id.mav_list);
        this.loadMoreBar = view.findViewById(R.id.loadMoreBar);
        this.emptyView = view.findViewById(R.id.empty_view);

        val imageView = view.findViewById<ImageView>(R.id.empty_icon);
        if (imageView != null) {
            imageView.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_tv_play_24dp));
        }

        val swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            // The true variant of the refresh color resource colors the spinner, and the false
            // variant colors its background.
            swipeRefreshLayout.setColorSchemeResources(
                AppUtils.getRefreshColorRes(
                    requireContext(),
                    true
                )
            );
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(
                AppUtils.getRefreshColorRes(
                    requireContext(),
                    false
                )
            );
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // The adapter is created here but attached only in onViewCreated, possibly wrapped by an
        // ad wrapper. It starts in state 3; the work observer later moves it to 1 while a refresh
        // runs and to 2 when that work finishes.
        val videoListAdapter = VideoListAdapter(requireContext(), this);
        this.adapter = videoListAdapter;
        videoListAdapter.isChannel = this.isChannel == 1;
        videoListAdapter.state = 3;
        videoListAdapter.notifyDataSetChanged();
        return view
    }

    /**
     * Requires recyclerView to be found already; the non-null assertions throw if called before
     * onCreateView or without the mav_list view. Registering emptyView lets the list switch to it
     * when the adapter has no items.
     */
    fun setAdapterWithLayout(listAdapter: RecyclerView.Adapter<*>?) {
        this.recyclerView!!.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
            )
        );
        this.recyclerView!!.setItemAnimator(DefaultItemAnimator());
        this.recyclerView!!.setAdapter(listAdapter);
        this.recyclerView!!.setEmptyView(this.emptyView);
    }

    /**
     * Releases ad fetcher state, stops listening to preferences and detaches the paged source, all
     * before super.
     */
    override fun onDestroyView() {
        val adManager = this.adManager
        if (adManager != null) {
            val adFetcher = adManager.e
            adFetcher.a()
            adFetcher.d.clear()
            adFetcher.i.clear()
        }
        val nativeWrapper = this.nativeAdManager
        if (nativeWrapper != null) {
            nativeWrapper.e.a()
        }
        Prefs.unregisterListener(requireContext(), this.preferenceListener)
        // The view model is scoped to the fragment and outlives the view. Without this removal,
        // each recreated view would add another source that keeps writing into videos.
        videosSource?.let { viewModel?.videos?.removeSource(it) }
        super.onDestroyView()
    }


    /**
     * The layout manager state saved under this key is read back in onViewStateRestored.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putInt("kind_id", this.kindId);
        bundle.putString("unique_id", this.uniqueId);
        bundle.putInt("is_channel", this.isChannel);
        val recyclerView = this.recyclerView
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            bundle.putParcelable(
                "parcelable.recycler.layout",
                recyclerView.getLayoutManager()!!.onSaveInstanceState()
            );
        }
    }

    /**
     * Non-premium users get a banner wrapper for "rectangle" or a native wrapper for "native", and
     * everyone else gets the plain adapter. Any exception during ad setup falls back to the plain
     * adapter.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Used as the ad unit id only when neither remote config nor AppConfig supplies one.
        var modulePlaylistsBannerAd: String = "ca-app-pub-00xxxxx00xxxxx00/00xx00xx00";
        if (!Prefs.isPremium(requireContext()) && "rectangle" == config.RemoteConfig.getInstance()
                .getString("default_admob_ad_type_module_list")
        ) {
            val activity = requireActivity();
            val listAdapter = this.adapter;
            try {
                val testDeviceIds = arrayOf("");
                var bannerId: String? = config.RemoteConfig.getInstance().getString("admob_banner_id_rectangle_module_list")
                if (TextUtils.isEmpty(bannerId)) {
                    bannerId = AppConfig.getBannerAdUnitId();
                }
                val adUnitId = if (!TextUtils.isEmpty(bannerId)) bannerId else modulePlaylistsBannerAd
                val bannerWrapper = n4.a_2()
                val positions = bannerWrapper.g
                val builder = bannerWrapper.b_2(activity)
                // Remote values of zero or less fall back to defaults: first ad index 2, 10 items
                // between ads, limit 3. For example, a fetched first index of 0 becomes 2. Longs
                // are truncated with toInt.
                val firstAdIndex = config.RemoteConfig.getInstance().getLong("first_ad_index_module_list").toInt();
                positions.b = if (firstAdIndex <= 0) 2 else firstAdIndex
                val itemsBetweenAds = config.RemoteConfig.getInstance().getLong("num_of_data_between_ads_module_list").toInt();
                positions.a = if (itemsBetweenAds > 0) itemsBetweenAds else 10
                val adsLimit = config.RemoteConfig.getInstance().getLong("ads_limit_module_list").toInt();
                positions.c = if (adsLimit > 0) adsLimit else 3
                val bannerFetcher = bannerWrapper.e
                var mediationBannerAdConfig = n4.e_2()
                val list = bannerFetcher.i
                // When the fetcher already holds exactly one config, that one is reused and
                // updated rather than a new one. The list is then replaced with a single entry.
                if (list.size == 1) {
                    mediationBannerAdConfig = list.b()
                }
                mediationBannerAdConfig.a_5 = adUnitId
                bannerWrapper.e.e(Collections.singletonList(mediationBannerAdConfig))
                bannerWrapper.e.f.clear()
                bannerWrapper.e.f.add(testDeviceIds[0]);
                val rectangle: AdSize = AdSize.MEDIUM_RECTANGLE;
                var adSizeConfig = n4.e_2(null, null)
                val list2 = bannerFetcher.i
                // Same reuse rule as above, this time for the ad size config.
                if (list2.size == 1) {
                    adSizeConfig = list2.b()
                }
                adSizeConfig.b = rectangle
                bannerWrapper.e.e(Collections.singletonList(adSizeConfig));
                builder.a(listAdapter)
                bannerWrapper.h = BannerAdWrappingStrategy();
                if (bannerWrapper.e.i.size == 0) {
                    bannerWrapper.e.e(null)
                }
                bannerWrapper.y(2);

                // Assigned only after setup succeeds. If an exception occurs earlier, adManager
                // stays null, so onResume, onPause and onDestroyView skip it.
                this.adManager = bannerWrapper;
                setAdapterWithLayout(bannerWrapper);
            } catch (unused: Exception) {
                setAdapterWithLayout(this.adapter)
            }
        } else if (!Prefs.isPremium(requireContext()) && "native" == config.RemoteConfig.getInstance()
                .getString("default_admob_ad_type_module_list")
        ) {
            val activity = requireActivity()
            val listAdapter = this.adapter
            try {
                var nativeId: String? = config.RemoteConfig.getInstance().getString("admob_native_id_module_list")
                if (TextUtils.isEmpty(nativeId)) {
                    nativeId = AppConfig.getNativeAdUnitId()
                }
                if (TextUtils.isEmpty(nativeId)) {
                    nativeId = modulePlaylistsBannerAd
                }
                // Assigned before the rest of the setup, which is why the catch block resets it to
                // null.
                val nativeWrapper = m4.g_2(activity, nativeId)
                this.nativeAdManager = nativeWrapper

                var firstAdIndex = config.RemoteConfig.getInstance().getLong("first_ad_index_module_list").toInt()
                if (firstAdIndex <= 0) {
                    firstAdIndex = 2
                }
                nativeWrapper.f.b = firstAdIndex
                var count = config.RemoteConfig.getInstance().getLong("num_of_data_between_ads_module_list").toInt()
                if (count <= 0) {
                    count = 10
                }
                nativeWrapper.f.a = count

                count = config.RemoteConfig.getInstance().getLong("ads_limit_module_list").toInt()
                if (count <= 0) {
                    count = 3
                }
                nativeWrapper.f.c = count
                val nativeLayout = NativeAdLayoutContext()
                nativeLayout.a = R.layout.native_ad_admob
                nativeWrapper.h = nativeLayout
                nativeWrapper.y(listAdapter)
                setAdapterWithLayout(nativeWrapper)
            } catch (unused2: Exception) {
                this.nativeAdManager = null
                setAdapterWithLayout(this.adapter)
            }
        } else {
            setAdapterWithLayout(this.adapter)
        }
        // Requests the next page when the user stops scrolling at the bottom. The attached
        // adapter, which is the wrapper when ads are on, must hold at least 20 items, one page
        // size. When offline, only a toast is shown.
        this.recyclerView!!.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starts true and becomes false whenever the fragment's flag is anything but 1.
                var isChannel = true;
                val swipeRefreshLayout = this@MavListFragment.swipeRefreshLayout
                val loadMoreBar = this@MavListFragment.loadMoreBar
                // Loads the next page once the list is scrolled to its end and nothing is loading yet
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && !(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) && !(loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE) && recyclerView.getAdapter() != null && recyclerView.getAdapter()!!
                        .itemCount >= 20 && this@MavListFragment.viewModel != null
                ) {
                    if (NetworkUtils.isConnected(this@MavListFragment.requireContext())) {
                        var viewModel = this@MavListFragment.viewModel!!;
                        var kindId: Int = this@MavListFragment.kindId;
                        var uniqueId: String? = this@MavListFragment.uniqueId;
                        if (this@MavListFragment.isChannel != 1) {
                            isChannel = false;
                        }
                        viewModel.loadMore(kindId, uniqueId, isChannel);
                        return;
                    }
                    Toast.makeText(
                        this@MavListFragment.requireContext(),
                        this@MavListFragment.getString(R.string.error_msg_not_network_connection),
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });

        // ViewModelProvider(this) scopes the view model to the fragment rather than to the view,
        // so it survives view recreation.
        var searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        this.viewModel = searchViewModel;
        val kindId = this.kindId;
        val uniqueId = this.uniqueId;
        val isChannel = this.isChannel == 1;
        val executors = searchViewModel.executors
        val repository = searchViewModel.repository

        // Paged list of the kind's videos, loaded from the database with a boundary callback for the network
        val dataSource = if (isChannel) {
            // Both branches use the same config: pages of 20, an initial load of 20, prefetching 5
            // items before the end, and placeholders enabled. They differ only in the boundary
            // callback class.
            val configBuilder = PagedList.Config.Builder()
            configBuilder.setEnablePlaceholders(true)
            configBuilder.setPrefetchDistance(5)
            configBuilder.setInitialLoadSizeHint(20)
            configBuilder.setPageSize(20)
            val dataSourceFactory = repository.database.videoDao().getVideosByKind(kindId)
            val pagedListConfig = configBuilder.build()
            // The channel callback receives the view model, kind id and unique id so it can fetch
            // more when the database runs out.
            val boundaryCallback = ChannelVideosBoundaryCallback(searchViewModel, kindId, uniqueId)
            // Database pages load on the view model's diskIO executor.
            LivePagedListBuilder(dataSourceFactory, pagedListConfig)
                .setBoundaryCallback(boundaryCallback)
                .setFetchExecutor(executors.diskIO)
                .build()
        } else {
            val configBuilder = PagedList.Config.Builder()
            configBuilder.setEnablePlaceholders(true)
            configBuilder.setPrefetchDistance(5)
            configBuilder.setInitialLoadSizeHint(20)
            configBuilder.setPageSize(20)
            val dataSourceFactory = repository.database.videoDao().getVideosByKind(kindId)
            val pagedListConfig = configBuilder.build()
            // The non-channel callback receives the same arguments.
            val boundaryCallback = VideosBoundaryCallback(searchViewModel, kindId, uniqueId)
            LivePagedListBuilder(dataSourceFactory, pagedListConfig)
                .setBoundaryCallback(boundaryCallback)
                .setFetchExecutor(executors.diskIO)
                .build()
        }
        val videos = searchViewModel.videos
        // The mediator forwards every new paged list; the source is kept so onDestroyView can
        // remove it.
        videos.addSource(dataSource) { videos.value = it }
        videosSource = dataSource

        val viewModel = this.viewModel!!
        // A null or empty list hides the whole swipe layout; otherwise it is shown. Either way,
        // the list is submitted to the adapter.
        viewModel.videos.observe(viewLifecycleOwner) { pagedList ->
            if (pagedList?.isNotEmpty() == true) {
                swipeRefreshLayout?.visibility = View.VISIBLE
            } else {
                swipeRefreshLayout?.visibility = View.GONE
            }
            adapter?.submitList(pagedList)
        }

        // Adding the kind id to the tag limits the observer to this kind's refresh work. Each work
        // info is handled in order, so a later entry can undo what an earlier one set.
        var kindVideoRefreshTag: String = "tag_kind_video_refresh_work" + this.kindId;
        val workManager = viewModel.workManager;
        workManager.getWorkInfosByTagLiveData(kindVideoRefreshTag).observe(viewLifecycleOwner) { list ->
                if (list.isNullOrEmpty()) {
                    return@observe
                }
                for (workInfo in list) {
                    // Finished work stops the spinner and moves the adapter from state 1 to 2.
                    if (workInfo.state.isFinished) {
                        val swipeRefreshLayout = this.swipeRefreshLayout
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        val adapter = this.adapter
                        if (adapter != null && adapter.state == 1) {
                            adapter.state = 2;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Running work resets the last-updated value for this kind, clears the
                        // list and puts the adapter in state 1. Enqueued or blocked work is
                        // ignored.
                        if (workInfo.state == WorkInfo.State.RUNNING) {
                            Prefs.saveLastUpdated(
                                this@MavListFragment.requireContext(),
                                "",
                                this@MavListFragment.kindId
                            );
                            val adapter = this@MavListFragment.adapter
                            if (adapter != null) {
                                adapter.submitList(null);
                                adapter.state = 1;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

        // The load-more bar shows while this kind's load-more work runs and hides once it
        // finishes. The scroll listener reads that visibility to avoid duplicate requests.
        workManager.getWorkInfosByTagLiveData("tag_kind_load_more_work" + this.kindId).observe(viewLifecycleOwner) {
                list ->
                if (list.isNullOrEmpty()) {
                    return@observe
                }
                for (workInfo in list) {
                    if (workInfo.state.isFinished) {
                        this.loadMoreBar?.setVisibility(View.GONE);
                    } else {
                        if (workInfo.state == WorkInfo.State.RUNNING) {
                            this.loadMoreBar?.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        // Tied to the view lifecycle, so the provider is removed along with the view.
        requireActivity().addMenuProvider(this, viewLifecycleOwner);
    }

    /**
     * Runs after onViewCreated has attached the adapter, so the restored scroll position applies
     * to the populated list.
     */
    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        if (bundle != null) {
            val recyclerView = this.recyclerView
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                val parcelable: Parcelable? = bundle.getParcelable("parcelable.recycler.layout")
                recyclerView.getLayoutManager()!!.onRestoreInstanceState(parcelable);
            }
        }
    }

    /**
     * Clears the stored last-updated value, runs ViewModelTask for this kind on diskIO, and then
     * asks the view model to refresh with the current identity.
     */
    override fun onRefresh() {
        if (this.viewModel != null) {
            Prefs.saveLastUpdated(requireContext(), "", this.kindId)
            val viewModel = this.viewModel!!
            viewModel.executors.diskIO.execute(ViewModelTask(kindId, 1, viewModel))
            this.viewModel!!.refresh(this.kindId, this.uniqueId, this.isChannel == 1)
        }
    }

    /**
     * Calls the banner wrapper's x() before super. It then schedules a refresh 250 ms later, so
     * every resume triggers a refresh. setRefreshing(true) is needed because calling onRefresh
     * directly does not show the spinner.
     */
    override fun onResume() {
        var bannerWrapper = adManager;
        if (bannerWrapper != null) {
            bannerWrapper.x();
        }
        super.onResume();
        swipeRefreshLayout?.postOnAnimationDelayed({
            val swipeRefreshLayout = this.swipeRefreshLayout
            if (swipeRefreshLayout != null && viewModel != null) {
                swipeRefreshLayout.setRefreshing(true);
                this@MavListFragment.onRefresh();
            }
        }, 250L)
    }

    /**
     * Calls the banner wrapper's z() after super and registers the preference listener.
     */
    override fun onPause() {
        super.onPause()
        var bannerWrapper = adManager;
        if (bannerWrapper != null) {
            bannerWrapper.z();
        }
        Prefs.registerListener(requireContext(), this.preferenceListener)
    }

    /**
     * Inflates nothing; the menu items come from elsewhere.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {

    }

    /**
     * Only reveals the terms item if the current menu contains it.
     */
    override fun onPrepareMenu(menu: Menu) {
        var termsItem: MenuItem? = menu.findItem(R.id.menu_youtube_terms)
        if (termsItem != null) {
            termsItem.setVisible(true)
        }
    }

    /**
     * Returning false leaves item handling to the activity or other providers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    companion object {
        /**
         * The kind id used when a bundle has no "kind_id".
         */
        const val DEFAULT_KIND = 0
    }
}
