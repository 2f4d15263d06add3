package feed.reader.app.ui.activities.feed;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.app.camerounactulites.R;

import app.core.AppExecutors;

import entry.list.EntryPagerFragment;

import feed.reader.app.MyApplication;

import ui.BaseActivity;

/** Hosts the entry pager; the title bar shows the page indicator, such as "3/10". */
public class EntryDetailsActivity extends BaseActivity {
    public ActionBar titleBar;
    public String pageIndicator;
    public AppExecutors appExecutors;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_entry_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = getSupportActionBar();
        appExecutors = ((MyApplication) getApplication()).getAppComponent().executors;
        if (savedInstanceState == null) {
            EntryPagerFragment fragment = new EntryPagerFragment();
            fragment.setArguments(getIntent().getBundleExtra("i_bundle"));
            getFragmentRegistry().beginTransaction()
                    .replace(R.id.pager_container, fragment, "frag_entry_pager")
                    .commit();
        }
    }
}
