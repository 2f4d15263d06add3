package ui;

import android.app.Activity;
import android.widget.Button;

/** Long click on the update dialog's call-to-action button: shows the button's text as a hint. */
public final class UpdateCtaLongClickListener extends UpdateCancelLongClickListener {
    public UpdateCtaLongClickListener(Activity activity, Button button) {
        super(activity, button);
    }
}
