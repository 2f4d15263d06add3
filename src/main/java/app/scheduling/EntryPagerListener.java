/*
 * Wraps a single target whose kind depends on which callback fires: a v_2 for a, a registration
 * client for then, an Uploader for execute, a MediatorLiveData for onChanged, and an entry pager
 * fragment for updatePageIndicator. then turns a registration response bundle into a registration
 * id or an IOException. updatePageIndicator does most of the work on each page change. It writes
 * the page counter into the activity title, marks the shown entry as current on the disk executor,
 * starts an image prefetch for it, and saves the list position for the feed or category.
 */
package app.scheduling;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.app.camerounactulites.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.ironsource.ob_2;
import com.ironsource.sb_2;
import com.ironsource.sdk.controller.v_2;

import app.core.AppExecutors;
import app.core.Prefs;
import app.messaging.RegistrationClient;
import app.sync.Guard;
import app.tasks.CurrentEntryTask;

import entry.list.EntryBackgroundTask;
import entry.list.EntryPagerFragment;

import feed.reader.app.ui.activities.feed.EntryDetailsActivity;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Page change handler of the entry pager; the wrapped object also serves
  * as critical section, continuation and observer target.
  */
public final class EntryPagerListener implements Guard.Section, Continuation, sb_2, Observer {

  public final Object target;

  public EntryPagerListener(Object target) {
    this.target = target;
  }

  @Override
  public void a(ob_2 instance) {
    v_2 wView = (v_2) target;
    v_2.c(wView, instance);
  }

  @Override
  public Object then(final Task task) throws Exception {
    ((RegistrationClient) target).getClass();
    // getResult with IOException.class rethrows an IOException failure of the task unchanged. A
    // null bundle is treated as the service being unavailable.
    Bundle result = (Bundle) ((Task<?>) task).getResult(IOException.class);
    if (result == null) {
      throw new IOException("SERVICE_NOT_AVAILABLE");
    } else {
      // Resolution order is registration_id, then unregistered, then the error field. "RST" maps
      // to INSTANCE_ID_RESET and any other error text becomes the exception message. A bundle with
      // none of the three is logged and reported as SERVICE_NOT_AVAILABLE.
      String registrationId = result.getString("registration_id");
      if (registrationId == null) {
        registrationId = result.getString("unregistered");
        if (registrationId == null) {
          String error = result.getString("error");
          if ("RST".equals(error)) {
            throw new IOException("INSTANCE_ID_RESET");
          } else if (error != null) {
            throw new IOException(error);
          } else {
            Log.w("FirebaseMessaging", "Unexpected response: " + result, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
          }
        }
      }

      return registrationId;
    }
  }

  @Override
  public Object execute() {
    ((Uploader) target).metricsStore.resetMetrics();
    return null;
  }

  @Override
  public void onChanged(Object obj) {
    ((MediatorLiveData) target).setValue((PagedList) obj);
  }

  public void updatePageIndicator(int position, int size) {
    EntryPagerFragment fragment = (EntryPagerFragment) target;

    // requireActivity throws IllegalStateException when the fragment is not attached, and the cast
    // requires the pager to live in an EntryDetailsActivity.
    final EntryDetailsActivity activity = (EntryDetailsActivity) fragment.requireActivity();

    if (activity.titleBar != null) {
      // Position is zero-based and page is one-based. For example, position 2 of 10 gives "3/10",
      // or "10/3" when the is_right_to_left resource is true. A missing resource counts as left to
      // right, and if formatting fails the counter is rebuilt with Locale.US in page/size order.
      int page = position + 1;
      if (page > 0 && size > 0) {
        boolean isRightToLeft;
        try {
          isRightToLeft = activity.getResources().getBoolean(R.bool.is_right_to_left);
        } catch (Exception e) {
          isRightToLeft = false;
        }

        try {
          if (isRightToLeft) {
            activity.pageIndicator =String.format(Locale.getDefault(), "%d%s%d", size, "/", page);
          } else {
            activity.pageIndicator =String.format(Locale.getDefault(), "%d%s%d", page, "/", size);
          }
        } catch (Exception e) {
          activity.pageIndicator =String.format(Locale.US, "%d%s%d", page, "/", size);
        }

        activity.titleBar.setTitle(activity.pageIndicator);
      }
    }

    if (fragment.pagerAdapter != null) {
      // position must fall within entryIds, otherwise this throws ArrayIndexOutOfBoundsException.
      int entryId = fragment.pagerAdapter.entryIds[position];

      final AppExecutors appExecutors = activity.appExecutors;
      if (appExecutors != null) {
        appExecutors.diskIO.execute(new CurrentEntryTask(activity, entryId));
      }

      final Context context = fragment.requireActivity().getApplicationContext();

      // Each page change creates its own single-thread executor, so prefetches for different pages
      // can run at the same time.
      final ExecutorService prefetchEntryImageExecutor = Executors.newSingleThreadExecutor();
      prefetchEntryImageExecutor.execute(new EntryBackgroundTask(
              entryId, 0, context));
      // Lets the worker thread end once the task is done.
      prefetchEntryImageExecutor.shutdown();
    }

    // A positive feedId saves the position for that feed; otherwise it is saved under categoryId.
    if (fragment.feedId > 0) {
      Prefs.setFeedListPosition(fragment.requireActivity(), fragment.feedId, position);
    } else {
      Prefs.setCategoryListPosition(fragment.requireActivity(), fragment.categoryId, position);
    }
  }
}
