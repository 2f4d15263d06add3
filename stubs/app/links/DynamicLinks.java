/*
 * Stand-in for Firebase Dynamic Links: no link service here. Building a short link completes
 * with the long link it was given (the "dynamicLink" parameter), or fails without one. The pending
 * link of an opening intent is the intent's own link.
 */
package app.links;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.links.model.LinkPayload;

public class DynamicLinks {
    private static final DynamicLinks INSTANCE = new DynamicLinks();

    public static DynamicLinks getInstance() {
        return INSTANCE;
    }

    /** The link that opened the app: the intent's data, none without data. */
    public Task<PendingLinkData> getDynamicLink(Intent intent) {
        String link = intent == null ? null : intent.getDataString();
        return Tasks.forResult(new PendingLinkData(link == null ? null : new LinkPayload(link)));
    }

    /** A new link builder. */
    public Builder createDynamicLink() {
        return new Builder();
    }

    public static class Builder {
        /** The link parameters. */
        public final Bundle parameters = new Bundle();

        /** Builds the short link: here the long link itself. */
        public Task<Uri> buildShortDynamicLink() {
            Uri link = parameters.getParcelable("dynamicLink");
            return link != null ? Tasks.forResult(link)
                    : Tasks.forException(new IllegalArgumentException("no dynamic link"));
        }
    }
}
