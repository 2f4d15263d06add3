/*
 * Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk): no ad service here,
 * ads never load.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(50);

    public final int height;

    public ISBannerSize(int height) {
        this.height = height;
    }
}
