/*
 * Gathers many unrelated callbacks into one class. Each method casts the stored target to the kind
 * it needs and acts on it, and onChanged and onSuccess also pick a branch by type. The constructor
 * only stores the pair, so a target of the wrong kind for the callback that fires throws
 * ClassCastException only when that callback runs. execute cleans up an event store, handle wires
 * analytics breadcrumb logging into a deferred proxy, and then copies a task outcome into a
 * completion source. The remaining methods update list, sync and tab UI, open a legal dialog, or
 * route a deep link.
 */
package app.scheduling;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.preference.Preference;
import androidx.work.WorkInfo;

import app.analytics.AnalyticsDeferredProxy;
import app.analytics.BreadcrumbHandler;
import app.analytics.connector.AnalyticsBridge;
import app.analytics.connector.ListenerHandle;
import app.breadcrumbs.BreadcrumbSubscriber;
import app.deferred.Deferred;
import app.deferred.ValueProvider;
import app.eventlog.CrashOriginEventLogger;
import app.eventlog.TimedEventLogger;
import app.events.BlockingEventLogger;
import app.legal.LegalDocsDialog;
import app.links.PendingLinkData;
import app.links.model.LinkPayload;
import app.logging.CrashLogger;
import app.messaging.TokenUtils;
import app.persistence.EventStore;
import app.sync.Guard;
import app.tokens.TokenResult;
import app.ui.sync.SyncFragment;

import com.app.camerounactulites.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.m5_2;
import com.ironsource.o5_2;
import com.ironsource.v_2;
import com.ironsource.w4_2;
import com.ironsource.y_2;

import app.adapter.EntryAdapter;
import entry.list.EntryListFragment;

import feed.reader.app.ui.activities.DeepLinkActivity;
import feed.reader.app.ui.activities.SettingsActivity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared callback whose behaviour depends on {@code type} and the kind of {@code target}. */
public final class CallbackAdapter implements Guard.Section, Deferred.Handler, Continuation, OnSuccessListener, y_2, o5_2,
        Preference.OnPreferenceClickListener, Observer, TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Selects the branch in onChanged and onSuccess. The other methods ignore it and depend only on
     * the type of target.
     */
    public final int type;
    public final Object target;

    public CallbackAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void handle(ValueProvider provider) {
        // The target must be an AnalyticsDeferredProxy. The getClass call throws
        // NullPointerException at once when it is null, before any listener is registered.
        AnalyticsDeferredProxy analyticsDeferredProxy = (AnalyticsDeferredProxy) target;
        analyticsDeferredProxy.getClass();
        CrashLogger logger = CrashLogger.instance;
        logger.debug("AnalyticsConnector now available.");
        AnalyticsBridge connector = (AnalyticsBridge) provider.get();
        CrashOriginEventLogger analyticsConnector = new CrashOriginEventLogger(connector);
        BreadcrumbHandler breadcrumbHandler = new BreadcrumbHandler();
        // The "clx" origin is tried first, and "crash" only when that registration returns null. A
        // null from both means no listener was attached, which leads to the warning branch at the
        // end.
        ListenerHandle handler = connector.registerListener("clx", breadcrumbHandler);
        if (handler == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handler = connector.registerListener("crash", breadcrumbHandler);
            if (handler != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (handler != null) {
            logger.debug("Registered Firebase Analytics listener.");
            BlockingEventLogger blockingAnalyticsEventLogger = new BlockingEventLogger(Log.DEBUG);
            TimedEventLogger analyticsEventLogger = new TimedEventLogger(analyticsConnector, TimeUnit.MILLISECONDS);
            // Holding the proxy's lock makes two things one step for any code that also
            // synchronizes on the proxy: copying its pending subscribers into the new blocking
            // logger, and swapping in its receiver and logger. Afterwards the handler and the
            // proxy share the same two logger instances.
            synchronized(analyticsDeferredProxy) {
                List<BreadcrumbSubscriber> pendingSubscribers =
                        analyticsDeferredProxy.pendingSubscribers;
                Iterator<BreadcrumbSubscriber> pendingSubscribersIter = pendingSubscribers.iterator();
                while(pendingSubscribersIter.hasNext()) {
                    blockingAnalyticsEventLogger.register(pendingSubscribersIter.next());
                }
                breadcrumbHandler.breadcrumbReceiver = blockingAnalyticsEventLogger;
                breadcrumbHandler.eventLogger = analyticsEventLogger;
                analyticsDeferredProxy.breadcrumbReceiver = blockingAnalyticsEventLogger;
                analyticsDeferredProxy.eventLogger = analyticsEventLogger;
            }
        } else {
            logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    @Override
    public m5_2 a(boolean z) {
        // Only forwards: the target must be a w4_2, and the result comes straight from its static
        // b.
        w4_2 source = (w4_2) target;
        return w4_2.b(source, z);
    }

    @Override
    public void onChanged(Object obj) {
        // Only cases 10 and 12 have their own branch. Every other type value falls to default,
        // which needs a MediatorLiveData target and a PagedList value.
        switch (type) {
            case 10: {
                EntryListFragment listFragment = (EntryListFragment) target;
                PagedList pages = (PagedList) obj;
                // A null list, or a fragment whose adapter is not yet set, is ignored rather than
                // submitted.
                if (pages != null) {
                    EntryAdapter adapter = listFragment.adapter;
                    if (adapter != null) {
                        adapter.submitList(pages);
                    }
                }
                return;
            }
            case 12: {
                SyncFragment syncFragment = (SyncFragment) target;
                List statuses = (List) obj;
                // Only the first WorkInfo decides. If its state is not finished the status view is
                // shown, and if finished it is hidden; for example [RUNNING, SUCCEEDED] shows it.
                // A null or empty list leaves visibility as it was.
                if (statuses != null && !statuses.isEmpty()) {
                    if (!((WorkInfo) statuses.get(0)).getState().isFinished()) {
                        View statusView = syncFragment.statusView;
                        if (statusView != null) {
                            statusView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        View statusView = syncFragment.statusView;
                        if (statusView != null) {
                            statusView.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
            default:
                ((MediatorLiveData) target).setValue((PagedList) obj);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The getClass call fails fast on a null fragment. The dialog is shown through the parent
        // fragment manager under the tag "legalDocsFragment", and returning true marks the click
        // as handled.
        final Fragment ref = (SettingsActivity.SettingsFragment) target;
        ref.getClass();
        LegalDocsDialog docsFragment = LegalDocsDialog.newInstance(true);
        docsFragment.show(ref.getParentFragmentManager(), "legalDocsFragment");
        return true;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // The target is a list of tab titles indexed by tab position. A position past its end
        // throws IndexOutOfBoundsException, and a non-String element throws ClassCastException.
        tab.setText((String) ((List) target).get(position));
    }

    @Override
    public v_2 a(com.ironsource.w_2 request) {
        // Only forwards: the target must be an m5_2, and the result comes from its static i.
        return m5_2.i((m5_2) target, request);
    }

    @Override
    public Object execute() {
        // TaskRunnable uses this as its guarded cleanup step with type 0. The result is whatever
        // cleanUp returns.
        final EventStore store = (EventStore) target;
        return store.cleanUp();
    }

    @Override
    public Object then(final Task task) {
        TaskCompletionSource completionSource = (TaskCompletionSource) target;
        // Copies the task outcome into the completion source. The try variants do not throw if the
        // source is already complete, so the first outcome to arrive wins. A failed task whose
        // exception is null leaves the source untouched, and the continuation itself always
        // returns null.
        if (task.isSuccessful()) {
            completionSource.trySetResult(task.getResult());
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                completionSource.trySetException(exception);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(final Object obj) {
        switch (type) {
            case 5: {
                final FirebaseMessaging fcm = (FirebaseMessaging) target;
                TokenResult token = (TokenResult) obj;
                // A null token skips both the token update and the call on fcm, so the two happen
                // together or not at all.
                if (token != null) {
                    TokenUtils.update(token.value);
                    fcm.d();
                }
                break;
            }
            default: {
                final DeepLinkActivity deepLinkActivity = (DeepLinkActivity) target;
                PendingLinkData pendingDynamicLinkData = (PendingLinkData) obj;
                // Any exception in here ends in onLinkMissing, the same as a missing or empty
                // link. That includes a null pendingDynamicLinkData and a failure inside
                // LinkHandler.handle.
                try {
                    Uri link = null;
                    LinkPayload payload = pendingDynamicLinkData.data;
                    if (payload != null && payload.deepLink != null) {
                        link = Uri.parse(payload.deepLink);
                    }
                    if (link != null && !TextUtils.isEmpty(link.toString())) {
                        String stLink = link.toString();
                        String scheme = deepLinkActivity.getString(R.string.scheme_youtube) + "://";
                        if (stLink.startsWith(scheme)) {
                            stLink = stLink.substring(scheme.length());
                        }
                        String appScheme = deepLinkActivity.getString(R.string.scheme_my_app) + "://";
                        if (stLink.startsWith(appScheme)) {
                            stLink = stLink.substring(appScheme.length());
                        }
                        final DeepLinkActivity.LinkHandler linkHandler = new DeepLinkActivity.LinkHandler(deepLinkActivity, stLink);
                        linkHandler.handle();
                        // Returning here keeps a handled link from also reaching onLinkMissing
                        // below.
                        return;
                    }
                    deepLinkActivity.onLinkMissing();
                } catch (Exception ignored) {
                    deepLinkActivity.onLinkMissing();
                }
            }
        }
    }
}
