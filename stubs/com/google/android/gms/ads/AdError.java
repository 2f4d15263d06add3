/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): no ad service here, ads never load.
 */
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
