package ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

/** Activity that shows the layout its subclass names. */
public abstract class BaseActivity extends AppCompatActivity {

	public abstract int getLayoutResId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
	}

	/** Back to the main screen (the manifest's parent activity), closing what lies above it. */
	public void navigateHome(Activity activity) {
		Intent intent = NavUtils.getParentActivityIntent(activity);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
