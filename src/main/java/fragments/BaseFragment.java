package fragments;

import androidx.fragment.app.Fragment;

/** The detail screen's name for Fragment. */
public class BaseFragment extends Fragment {
}
