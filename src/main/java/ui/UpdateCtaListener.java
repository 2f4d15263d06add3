package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.core.AppUtils;

/** Install button of the update dialog: opens the update URL and dismisses the dialog. */
public final class UpdateCtaListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;
    public final String url;

    public UpdateCtaListener(Activity activity, Dialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openUrl(activity, url);
        dialog.dismiss();
    }
}
