package app.legal;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.camerounactulites.R;

/** Shows the app's legal texts: terms of use and privacy policy. */
public class LegalDocsDialog extends DialogFragment {

    /** cancelable: whether a tap outside or the back key closes it. */
    public static LegalDocsDialog newInstance(boolean cancelable) {
        LegalDocsDialog dialog = new LegalDocsDialog();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(requireArguments().getBoolean("cancelable"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.legal_docs_title)
                .setMessage(getString(R.string.legal_terms_text) + "\n\n" + getString(R.string.legal_privacy_text))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
