/*
 * Shows a blocking screen that, on every resume and focus change, presents either a VPN warning or
 * an app update dialog. showVpnWarning decides which one: with no VPN per VpnUtils it defers to
 * showUpdateDialog, and with a VPN that NetworkUtils reports active it shows a dialog whose only
 * button is exit. Both dialogs are stored in shownDialog, which keeps repeated calls from stacking
 * them. The window is marked secure, and back closes every activity of the task.
 */
package feed.reader.app.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.VpnExitListener;

import com.app.camerounactulites.R;
import com.google.gson.Gson;

import feed.reader.app.model.AppUpdate;

import ui.UpdateCancelListener;
import ui.UpdateLongClickListener;
import ui.UpdateCtaListener;

import security.VpnUtils;

import config.RemoteConfig;

import app.core.AppConfig;
import app.core.AppUtils;
import app.core.NetworkUtils;

public class NoneActivity extends AppCompatActivity {
  public static final int DEFAULT_INT = 0;
  private Dialog shownDialog;

  /**
   * Runs on every resume and every focus change; while the dialog it last built is showing, no
   * other is built. Any exception is ignored.
   */
  public final void showVpnWarning() {
    try {
      // Showing a dialog takes window focus and fires onWindowFocusChanged again; this check makes
      // that call return at once.
      if (shownDialog != null && shownDialog.isShowing()) {
        return;
      }
      if (!VpnUtils.isVpnConnected(this)) {
        // Exceptions from the update dialog, such as a JSON parse failure, end in the catch below.
        showUpdateDialog();
      } else if (NetworkUtils.isVpnActive(this)) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        shownDialog = dialog;
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_vpn);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ((Button) dialog.findViewById(R.id.btnExit)).setOnClickListener(new VpnExitListener(1, this));

        dialog.show();
      }
    } catch (Exception ignored) {
    }
  }

  public final void showUpdateDialog() {
    // Only the URL comes from this JSON; the title, message and button text are string resources.
    String updateJson = RemoteConfig.getInstance().getString("app_new_update_dialog_json");
    if (TextUtils.isEmpty(updateJson)) {
      return;
    }

    AppUpdate update = new Gson().fromJson(updateJson, AppUpdate.class);
    // Checked again after parsing, so the update dialog is not shown while VpnUtils reports a VPN.
    if (VpnUtils.isVpnConnected(this)) {
      return;
    }

    String title = getString(R.string.dialog_install_play_version_title);
    String message = getString(R.string.dialog_install_play_version_message);
    String cta = getString(R.string.dialog_button_install);

    String updateUrl = String.format("market://details?id=%s", AppConfig.getAppPackageName());
    if (!TextUtils.isEmpty(update.url)) {
      updateUrl = update.url;
    }

    final Dialog dialog = new Dialog(this, R.style.MyDialog);
    shownDialog = dialog;
    // Not cancelable, so back presses and outside taps do not dismiss it.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.dialog_app_update);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    TextView titleTextView = dialog.findViewById(R.id.dialogTitle);
    TextView messageTextView = dialog.findViewById(R.id.dialogMessage);
    Button cancelButton = dialog.findViewById(R.id.btnCancel);
    Button ctaButton = dialog.findViewById(R.id.btnCta);

    titleTextView.setText(title);
    messageTextView.setText(message);
    ctaButton.setText(cta);

    cancelButton.setOnClickListener(new UpdateCancelListener(this, dialog));
    cancelButton.setOnLongClickListener(new UpdateLongClickListener(this, cancelButton));
    ctaButton.setOnLongClickListener(new UpdateLongClickListener(this, ctaButton));
    ctaButton.setOnClickListener(new UpdateCtaListener(this, dialog, updateUrl));

    dialog.show();
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_none);
    // FLAG_SECURE blocks screenshots of this window and its display on non-secure screens.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    showVpnWarning();
  }

  @Override
  public final void onResume() {
    super.onResume();
    showVpnWarning();
  }

  @Override
  public final void onBackPressed() {
    try {
      // Closes this activity and all those below it in the task; if that throws, the normal back
      // handling runs instead.
      finishAffinity();
    } catch (Exception ignored) {
      super.onBackPressed();
    }
    AppUtils.applyExitTransition(this);
  }
}
