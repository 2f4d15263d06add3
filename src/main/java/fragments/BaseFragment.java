package fragments;

import androidx.fragment.app.Fragment;

/** The detail screen's name for Fragment (DESIGN §2). */
public class BaseFragment extends Fragment {
}
