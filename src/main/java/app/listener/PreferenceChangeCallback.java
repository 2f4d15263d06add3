package app.listener;

import entry.list.EntryListFragment;
import entry.list.PrefsChangeListener;

/** The entry list's name for its preference listener (branch 1: the entry list). */
public final class PreferenceChangeCallback extends PrefsChangeListener {
    public PreferenceChangeCallback(int type, EntryListFragment owner) {
        super(owner);
    }
}
