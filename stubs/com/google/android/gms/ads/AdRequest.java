/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): no ad service here, ads never load.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
