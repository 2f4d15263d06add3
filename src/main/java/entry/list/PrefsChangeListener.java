package entry.list;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.gesture.DispatchRunnable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PrefsChangeListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {

	public final EntryListFragment owner;

	public PrefsChangeListener(EntryListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                            String key) {
		String[] keys = {
				"pref_toolbar_clicked",
				"scroll_entry_list_to_top",
				"on_interstitial_ad_opened",
				"on_interstitial_ad_closed"
		};
		// Events are ignored unless isAdded() is true and isRemoving() and isDetached() are both false.
		if (owner.isAdded() && !owner.isRemoving() &&
				!owner.isDetached()) {
			if (Arrays.asList(keys).contains(key)) {
				switch (key) {
					case "pref_toolbar_clicked":
					case "scroll_entry_list_to_top":
					{
						RecyclerView recyclerView
								= owner.entryGrid;
						if (recyclerView != null) {
							// Both keys jump the list to the top.
							recyclerView.scrollToPosition(0);
						}
					}
					break;
					case "on_interstitial_ad_opened":
					{
						// Read by openEntry when deciding whether an interstitial was just shown.
						owner.pendingInterstitial = true;
					}
					break;
					case "on_interstitial_ad_closed":
					{
						// open the entry that was held back while the ad was shown
						Bundle args = owner.pendingArgs;
						if (args != null && !args.isEmpty()) {
							// Posted to the main looper even with a 0 ms delay, so the open runs
							// after this callback returns. DispatchRunnable 11 opens the pendingArgs
							// of that moment.
							new Handler(Looper.getMainLooper())
									.postDelayed(new DispatchRunnable(11, owner),
											TimeUnit.MILLISECONDS
													.toMillis(0L));
						}
					}
					break;
					default:
						break;
				}
			}
		}
	}
}
