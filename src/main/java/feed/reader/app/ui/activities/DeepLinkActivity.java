package feed.reader.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppUtils;
import app.scheduling.CallbackAdapter;

import feed.reader.app.AppComponent;

import app.links.DynamicLinks;

import feed.reader.app.MyApplication;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;

/**
 * Opens the app's links (schemes scheme_my_app and scheme_youtube): asks Dynamic Links for the
 * pending link, then CallbackAdapter hands the link without its scheme to LinkHandler.
 */
public class DeepLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new CallbackAdapter(0, this))
                .addOnFailureListener(this, e -> onLinkMissing());
    }

    /** No link to open: the main screen instead. */
    public void onLinkMissing() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /** Opens the stored entry with the link, else the link in the in-app browser. */
    public static final class LinkHandler {
        public final DeepLinkActivity activity;
        public final String link;

        public LinkHandler(DeepLinkActivity activity, String link) {
            this.activity = activity;
            this.link = link;
        }

        public void handle() {
            AppComponent component = ((MyApplication) activity.getApplication()).getAppComponent();
            component.executors.diskIO.execute(() -> {
                int entryId = (int) component.database.entryDao().findIdByLink(link);
                activity.runOnUiThread(() -> open(entryId));
            });
        }

        private void open(int entryId) {
            Bundle args = new Bundle();
            args.putString("b_url", link);
            if (entryId > 0) {
                args.putInt("entry_id", entryId);
                activity.startActivity(new Intent(activity, EntryDetailActivity.class)
                        .putExtra("i_bundle", args)
                        .putExtra("is_single_layout", true)
                        .putExtra("is_go_home", true));
            } else {
                AppUtils.openInAppBrowser(activity, args);
            }
            activity.finish();
        }
    }
}
