/*
 * Click handler built with the dialog it closes; every click, on whichever view it is set,
 * dismisses that same dialog instance.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** Cancel button of the update dialog: dismisses it. */
public final class UpdateCancelListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public UpdateCancelListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
