package app.scheduling;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.core.AppUtils;
import app.sync.Guard;

import feed.reader.app.ui.activities.SettingsActivity;

/** Opens the given link on preference click, or clears the given events
  * from the event store.
  */
public final class ClearAction implements Guard.Section, Preference.OnPreferenceClickListener {

  /**
   * onPreferenceClick treats target as a SettingsFragment and argument as a link string. execute
   * treats them as an Uploader and an Iterable of events.
   */
  public final Object target;
  public final Object argument;

  public ClearAction(Object target, Object argument) {
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    final Fragment ref = (SettingsActivity.SettingsFragment) target;
    final String link = (String) argument;
    AppUtils.openUrl(ref.requireActivity(), link);
    return true;
  }

  @Override
  public final Object execute() {
    ((Uploader) target).eventStore.clear((Iterable) argument);
    return null;
  }
}
