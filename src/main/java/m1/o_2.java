package m1;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The Fragment lifecycle under its short names: P onCreateView, b0 onViewCreated,
 * c0 onViewStateRestored, L onActivityResult, X onResume, V onPause, R onDestroyView,
 * Y onSaveInstanceState. A subclass overrides the short names.
 */
public abstract class o_2 extends Fragment {
	public View P(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void b0(View view, Bundle savedInstanceState) {
	}

	public void c0(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	public void L(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void X() {
		super.onResume();
	}

	public void V() {
		super.onPause();
	}

	public void R() {
		super.onDestroyView();
	}

	public void Y(Bundle outState) {
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return P(inflater, container, savedInstanceState);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		b0(view, savedInstanceState);
	}

	@Override
	public final void onViewStateRestored(Bundle savedInstanceState) {
		c0(savedInstanceState);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		L(requestCode, resultCode, data);
	}

	@Override
	public final void onResume() {
		X();
	}

	@Override
	public final void onPause() {
		V();
	}

	@Override
	public final void onDestroyView() {
		R();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		Y(outState);
	}
}
