/*
 * Stand-in for Firebase Dynamic Links: no link service here. Building a short link completes
 * with the long link it was given (the "dynamicLink" parameter), or fails without one. The pending
 * link of an opening intent is the intent's own link.
 */
package f9;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.links.PendingLinkData;
import app.links.model.LinkPayload;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 c() {
        return INSTANCE;
    }

    /** The link that opened the app: the intent's data, none without data. */
    public Task<PendingLinkData> getDynamicLink(Intent intent) {
        String link = intent == null ? null : intent.getDataString();
        return Tasks.forResult(new PendingLinkData(link == null ? null : new LinkPayload(link)));
    }

    /** A new link builder. */
    public Builder a() {
        return new Builder();
    }

    public static class Builder {
        /** The link parameters. */
        public final Bundle b = new Bundle();

        /** Builds the short link: here the long link itself. */
        public Task<Uri> a() {
            Uri link = b.getParcelable("dynamicLink");
            return link != null ? Tasks.forResult(link)
                    : Tasks.forException(new IllegalArgumentException("no dynamic link"));
        }
    }
}
