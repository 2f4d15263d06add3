package app.scheduling;

import androidx.preference.Preference;

import app.core.AppUtils;
import app.sync.Guard;
import app.ui.ScreenFragment;

import feed.reader.app.ui.activities.SettingsActivity;

/** Opens the given link on preference click, or clears the given jobs
  * from the event store.
  */
public final class ClearAction implements Guard.Section, Preference.OnPreferenceClickListener {

  /**
   * b treats scheduler as a SettingsFragment and jobs as a link string. execute treats them as an
   * Uploader and an Iterable of jobs.
   */
  public final Object scheduler;
  public final Object jobs;

  public ClearAction(Object scheduler, Object jobs) {
    this.scheduler = scheduler;
    this.jobs = jobs;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    b(preference);
    return true;
  }

  public final void b(Preference preference) {
    final ScreenFragment ref = (SettingsActivity.SettingsFragment) scheduler;
    final String link = (String) jobs;
    AppUtils.openUrl(ref.hostActivity(), link);
  }

  @Override
  public final Object execute() {
    ((Uploader) scheduler).eventStore.clear((Iterable) jobs);
    return null;
  }
}
