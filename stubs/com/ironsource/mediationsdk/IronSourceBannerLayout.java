/*
 * Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk): no ad service here,
 * a banner never loads.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }
}
