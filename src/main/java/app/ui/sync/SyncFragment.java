/*
 * Inflates the sync bar and watches WorkManager's infos for the unique one-time sync work, passing
 * each update to a callback adapter that holds this fragment. The observer is tied to the view
 * lifecycle, so it stops when the view goes away.
 */
package app.ui.sync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import app.scheduling.CallbackAdapter;

import com.app.camerounactulites.R;

/** A bar on the main screen that shows while the feed sync work runs. */
public class SyncFragment extends Fragment {
    /** The feed sync run on demand (FeedPeriodicSyncWorker.enqueueOneTime). */
    public static final String SYNC_WORK_NAME = "one_time";

    public View statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync, container, false);
        statusView = view.findViewById(R.id.sync_status);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WorkManager.getInstance(requireContext()).getWorkInfosForUniqueWorkLiveData(SYNC_WORK_NAME)
                .observe(getViewLifecycleOwner(), new CallbackAdapter(12, this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no destroyed view while it sits in the back stack.
        statusView = null;
    }
}
