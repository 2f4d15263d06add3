/*
 * Stand-in for Firebase Dynamic Links' link data (DynamicLinkData): holds the deep link.
 */
package app.links.model;

public class LinkPayload {
    public final String deepLink;

    public LinkPayload(String deepLink) {
        this.deepLink = deepLink;
    }
}
