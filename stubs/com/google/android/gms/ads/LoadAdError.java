/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): no ad service here, ads never load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Code 3: no fill. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No ad service in this build");
    }

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
