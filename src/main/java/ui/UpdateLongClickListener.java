package ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/** Long click on a button of the update dialog: shows the button's text as a hint. */
public final class UpdateLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final Button button;

    public UpdateLongClickListener(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(activity, button.getText(), Toast.LENGTH_SHORT).show();
        return true;
    }
}
