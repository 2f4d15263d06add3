package fragments;

import androidx.fragment.app.Fragment;

/** A fragment replacement with its animations, committed as one FragmentTransaction. */
public final class FragmentTransactionRecord {
    public final FragmentRegistry registry;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    private int containerId;
    private Fragment fragment;
    private String tag;

    public FragmentTransactionRecord(FragmentRegistry registry) {
        this.registry = registry;
    }

    public void replace(int containerId, Fragment fragment, String tag) {
        this.containerId = containerId;
        this.fragment = fragment;
        this.tag = tag;
    }

    public void commit() {
        registry.manager.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                .replace(containerId, fragment, tag)
                .commit();
    }
}
