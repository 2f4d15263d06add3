package app.scheduling;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.core.AppUtils;
import app.persistence.EventStore;
import app.runtime.JobContext;
import app.sync.Guard;

import feed.reader.app.ui.activities.SettingsActivity;

/** Opens the given link on preference click, or looks the given job up
  * in the event store.
  */
public final class LookupAction implements Guard.Section, Preference.OnPreferenceClickListener {

  /**
   * onPreferenceClick expects a SettingsFragment and a link string,
   * and execute expects an Uploader and a JobContext. Any other mix throws ClassCastException.
   */
  public final Object target;
  public final Object argument;

  public LookupAction(Object target, Object argument) {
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
    final Uploader uploader = (Uploader) target;
    final JobContext job = (JobContext) argument;
    final EventStore store = uploader.eventStore;
    // The lookup result becomes the value of the section.
    return store.lookup(job);
  }
}
