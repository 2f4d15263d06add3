/* Stand-in for an ironSource ad-SDK internal: no ad SDK here. It logs the call and does nothing else. */
package com.ironsource.sdk.controller;

import android.util.Log;

import com.ironsource.ob_2;

public class v_2 {
    public static void c(v_2 view, ob_2 instance) {
        Log.d("ironSource", "controller.v_2.c");
    }
}
