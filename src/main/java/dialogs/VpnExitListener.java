package dialogs;

import android.app.Activity;
import android.view.View;

/** Exit button of the VPN dialog: leaves the app by closing every activity of the task. */
public final class VpnExitListener implements View.OnClickListener {
    public final int type;
    public final Activity activity;

    public VpnExitListener(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishAffinity();
    }
}
