/*
 * Attaches a page's full-screen custom view straight onto the activity's decor view at full size,
 * and detaches it when the page leaves full screen. The view and its callback stay in fields, so
 * hiding removes that exact view and then reports back to WebView.
 */
package web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.webkit.WebChromeClient;

/** Shows a web page's full-screen video over the activity and hides it again. */
public class FullscreenWebClient extends WebChromeClient {
	public final Activity activity;
	public View customView;
	public CustomViewCallback customViewCallback;
	public boolean isCustomViewShowing;

	public FullscreenWebClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second show first hides the current view, so only one custom view is ever attached.
		if (customView != null) {
			onHideCustomView();
		}
		customView = view;
		customViewCallback = callback;
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		isCustomViewShowing = true;
	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			return;
		}
		((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
		customView = null;
		isCustomViewShowing = false;
		// The callback is cleared after use, so a repeated hide reports nothing twice.
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
	}
}
