package app.scheduling;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.core.AppUtils;
import app.metrics.DropRecord;
import app.sync.Guard;

import feed.reader.app.ui.activities.SettingsActivity;

import java.io.Serializable;
import java.util.Map;

/** Opens the YouTube channel on preference click, or records each given
  * entry as dropped for an invalid payload.
  */
public final class ChannelLinkAction implements Guard.Section, Preference.OnPreferenceClickListener {

  /**
   * onPreferenceClick needs a SettingsFragment and a channel id string. execute needs an Uploader
   * and a map from keys to counts.
   */
  public final Object target;
  public final Object argument;

  public ChannelLinkAction(Object target, Serializable items) {
    this.target = target;
    this.argument = items;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    final Fragment ref = (SettingsActivity.SettingsFragment) target;
    final String ytbChannelId = (String) argument;

    AppUtils.openUrl(ref.requireActivity(), String.format("https://www.youtube.com/channel/%s", ytbChannelId));
    return true;
  }

  @Override
  public final Object execute() {
    final Uploader uploader = (Uploader) target;
    final Map<String, Integer> items = (Map<String, Integer>) argument;

    // Each value is recorded as a dropped count under its key. A null value fails on unboxing, and
    // an empty map records nothing.
    for (Map.Entry<String, Integer> entry : items.entrySet()) {
      uploader.metricsStore.recordDropped(
              (long) entry.getValue(), DropRecord.Reason.INVALID_PAYLOD, entry.getKey());
    }

    return null;
  }
}
