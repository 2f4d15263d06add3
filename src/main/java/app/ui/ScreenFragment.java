package app.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** A screen's fragment as its click actions see it. */
public interface ScreenFragment {
    FragmentActivity hostActivity();

    FragmentManager fragmentManager();
}
