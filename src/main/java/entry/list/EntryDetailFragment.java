/*
 * Builds the detail page of one entry: onCreateView inflates the title view and a WebView and
 * hands the WebView a FullscreenWebClient, then onViewCreated observes the entry row by id, and
 * each emission stores the row in entry and calls refresh to redraw both views.
 */
package entry.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.camerounactulites.R;

import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.db.Entry;

import web.FullscreenWebClient;

/** Shows the stored entry named by the entry_id argument: its title, and its content in a WebView. */
public class EntryDetailFragment extends Fragment {

	public TextView titleView;
	public WebView contentView;
	public FullscreenWebClient fullscreenClient;
	public Entry entry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_entry_detail, container, false);
		titleView = v.findViewById(R.id.entry_title);
		contentView = v.findViewById(R.id.entry_content);
		contentView.getSettings().setJavaScriptEnabled(true);
		fullscreenClient = new FullscreenWebClient(requireActivity());
		contentView.setWebChromeClient(fullscreenClient);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppDatabase database = ((MyApplication) requireContext().getApplicationContext())
				.getAppComponent().database;
		// Observing with the view's lifecycle owner ends the observation when the view is
		// destroyed, and Room emits again whenever the entry table changes, so a read mark or an
		// update redraws the page.
		database.entryDao().getLiveById(requireArguments().getInt("entry_id"))
				.observe(getViewLifecycleOwner(), stored -> {
					entry = stored;
					refresh();
				});
	}

	/** Shows the entry again. */
	public void refresh() {
		// Room's LiveData emits null while no row has this id, and contentView is null before
		// onCreateView runs, so both cases draw nothing.
		if (entry == null || contentView == null) {
			return;
		}
		titleView.setText(entry.title);
		// The entry's link is the base URL, so relative links and images in the content resolve
		// against the article; null content loads an empty page.
		contentView.loadDataWithBaseURL(entry.link, entry.content == null ? "" : entry.content,
				"text/html", "utf-8", null);
	}
}
