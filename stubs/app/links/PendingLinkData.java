/*
 * Stand-in for Firebase Dynamic Links' pending link data (PendingDynamicLinkData): no link
 * service here; DynamicLinks.getDynamicLink fills it from the opening intent.
 */
package app.links;

import app.links.model.LinkPayload;

public class PendingLinkData {
    public final LinkPayload data;

    public PendingLinkData(LinkPayload data) {
        this.data = data;
    }
}
