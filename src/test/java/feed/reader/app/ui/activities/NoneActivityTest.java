/*
 * Checks the dialogs NoneActivity can show. An update dialog comes from the remote config JSON
 * once the window gains focus; its button opens the JSON's url with ACTION_VIEW and dismisses the
 * dialog. A VPN dialog appears when the active network reports VPN transport, and its exit button
 * finishes the activity. With neither condition, no dialog appears.
 */
package feed.reader.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import com.app.camerounactulites.R;

import config.RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NoneActivityTest {

    @After
    public void clear() {
        // Clears the update JSON so later tests see no update dialog.
        RemoteConfig.getInstance().setValue("app_new_update_dialog_json", "");
    }

    @Test
    public void updateDialogOpensTheUpdateUrl() {
        RemoteConfig.getInstance().setValue("app_new_update_dialog_json", "{\"url\":\"https://example.com/app\"}");
        NoneActivity activity = Robolectric.setupActivity(NoneActivity.class);
        // Called by hand before the dialog is checked.
        activity.onWindowFocusChanged(true);
        // Exactly one dialog, so no VPN dialog shows alongside it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version available", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        dialog.findViewById(R.id.btnCta).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app", opened.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vpnDialogLeavesTheAppAndNothingShowsOtherwise() {
        Robolectric.setupActivity(NoneActivity.class);
        // Empty update JSON and no VPN: no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities carrying only VPN transport are set on the active network below.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A new activity is built after the network change, so it sees the VPN capability.
        ActivityController<NoneActivity> controller = Robolectric.buildActivity(NoneActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnExit).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
