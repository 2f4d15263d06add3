/*
 * Builds the main screen's tabs from three sources: the component's categories, the feed_module
 * rows and the mav_module kinds. They are merged and sorted by position, and each tab carries the
 * arguments its list fragment reads. onCreate starts the load on the disk executor and passes the
 * result back to the main thread. There showTabs fills tabTitles and tabArgs and only then
 * installs the pager adapter and the tab mediator, since both read those lists. The activity also
 * keeps one loaded interstitial, which other screens can show through showInterstitial, and it
 * loads the next one after each is dismissed.
 */
package feed.reader.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.core.AppConfig;
import app.core.AppUtils;
import app.core.Prefs;
import app.gesture.DispatchRunnable;
import app.scheduling.CallbackAdapter;
import app.ui.sync.SyncFragment;

import feed.reader.app.AppComponent;

import com.app.camerounactulites.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import entry.list.EntryListFragment;

import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.db.CategoryModule;
import feed.reader.app.db.FeedModule;
import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;

import feed.reader.app.db.KindRecord;

import java.util.ArrayList;
import java.util.List;

import youtube.MavListFragment;

/**
 * The main screen: one tab per seeded category, feed and YouTube kind, in their stored order.
 */
public class MainActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /** The tabs' fragment arguments and titles, in tab order. */
    public final List<Bundle> tabArgs = new ArrayList<>();
    public final List<String> tabTitles = new ArrayList<>();
    /**
     * Null when no ad is ready: before a load finishes, after a failed load, for ad-free users,
     * and from the moment an ad is shown until its dismissal starts the next load.
     */
    public InterstitialAd admobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // The appcompat action bar view may be absent from this layout, hence the null check; a
        // tap on it is recorded in Prefs.
        View actionBar = findViewById(androidx.appcompat.R.id.action_bar);
        if (actionBar != null) {
            actionBar.setOnClickListener(v -> Prefs.setToolbarClicked(this));
        }
        // Only on a fresh start, because after recreation the fragment manager restores the
        // SyncFragment itself and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.sync_container, new SyncFragment()).commit();
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Posted to the main looper, so the dispatch runs after the page-change callback
                // returns rather than inside it.
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(0, MainActivity.this));
            }
        });
        AppComponent component = ((MyApplication) getApplication()).getAppComponent();
        // Room queries are refused on the main thread by default, so the tabs load on the disk
        // executor and only the result goes back to the UI thread.
        component.executors.diskIO.execute(() -> {
            List<Object[]> tabs = loadTabs(component);
            runOnUiThread(() -> showTabs(tabs));
        });
        loadInterstitial();
    }

    /** Each tab as {position, title, fragment arguments}, sorted by position. */
    private static List<Object[]> loadTabs(AppComponent component) {
        AppDatabase db = component.database;
        List<Object[]> tabs = new ArrayList<>();
        // Categories come from the component, not from a DAO, and their tabs are the only ones
        // marked is_category.
        for (CategoryModule category : component.getCategories()) {
            Bundle args = new Bundle();
            args.putBoolean("is_category", true);
            args.putBoolean("is_refresh_category", true);
            args.putInt("cat_id", category.id);
            args.putString("cat_title", category.title);
            tabs.add(new Object[]{category.position, category.title, args});
        }
        for (FeedModule module : db.moduleDao().getAll()) {
            Bundle args = new Bundle();
            args.putInt("feed_id", module.id);
            args.putString("feed_title", module.title);
            tabs.add(new Object[]{module.position, module.title, args});
        }
        for (KindRecord kind : db.kindDao().getAll()) {
            Bundle args = new Bundle();
            args.putInt("kind_id", kind.id);
            args.putString("unique_id", kind.uniqueId);
            // The kind's type int is passed as it stands under the is_channel key.
            args.putInt("is_channel", kind.type);
            tabs.add(new Object[]{kind.position, kind.title, args});
        }
        // All three tables share one ordering: a category at 2, a feed at 1 and a kind at 3 show
        // as feed, category, kind. List.sort is stable, so tabs with equal positions keep the
        // order category, feed, kind.
        tabs.sort((a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));
        return tabs;
    }

    private void showTabs(List<Object[]> tabs) {
        // The load can finish after the activity is destroyed; in that case the views are left
        // alone.
        if (isDestroyed()) {
            return;
        }
        // The lists are appended to without being cleared, so showTabs must run only once per
        // activity instance.
        for (Object[] tab : tabs) {
            tabTitles.add((String) tab[1]);
            tabArgs.add((Bundle) tab[2]);
        }
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Bundle args = tabArgs.get(position);
                // The presence of kind_id alone chooses the YouTube list, and loadTabs puts that
                // key only into kind tabs.
                Fragment fragment = args.containsKey("kind_id") ? new MavListFragment() : new EntryListFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return tabArgs.size();
            }
        });
        // Attaching needs the adapter already set on the pager, which is why this call follows
        // setAdapter; the mediator is given tabTitles in tab order.
        new TabLayoutMediator(tabLayout, viewPager, new CallbackAdapter(0, tabTitles)).attach();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hidden unless the shown tab's menu provider (MavListFragment) shows it.
        menu.findItem(R.id.menu_youtube_terms).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Search opens with an empty query and is told whether an interstitial is ready in this
        // activity.
        if (id == R.id.action_search) {
            Bundle bundle = new Bundle();
            bundle.putString("search_query", "");
            bundle.putBoolean("is_interstitial_loaded", isInterstitialLoaded());
            startActivity(new Intent(this, YoutubeSearchActivity.class).putExtra("i_bundle", bundle));
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.menu_youtube_terms) {
            AppUtils.openUrl(this, "https://www.youtube.com/t/terms");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadInterstitial() {
        // Ad-free users never load an ad, so isInterstitialLoaded stays false for them.
        if (Prefs.isAdFree(this)) {
            return;
        }
        InterstitialAd.load(this, AppConfig.getAdmobInterstitialId(), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        admobInterstitial = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load leaves no ad; nothing retries until the next call to
                        // loadInterstitial.
                        admobInterstitial = null;
                    }
                });
    }

    public boolean isInterstitialLoaded() {
        return admobInterstitial != null;
    }

    /** Shows the loaded interstitial; its opening and closing reach the lists through Prefs. */
    public void showInterstitial(Activity activity) {
        // The ad is read into a local and the field cleared before showing, so a second call finds
        // null and cannot show the same ad twice.
        InterstitialAd ad = admobInterstitial;
        if (ad == null) {
            return;
        }
        admobInterstitial = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Prefs.recordInterstitialAdOpened(MainActivity.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Prefs.recordInterstitialAdClosed(MainActivity.this);
                // Reloading after dismissal readies the next ad for the following call.
                loadInterstitial();
            }
        });
        // The ad shows over the activity passed in, which may be a different screen from this one.
        ad.show(activity);
    }
}
