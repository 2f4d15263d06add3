/* Stand-in for an ironSource ad-SDK internal: no ad SDK here. It logs the call and does nothing else. */
package com.ironsource;

import android.util.Log;

public class th {
    public static void o(th task) {
        Log.d("ironSource", "th.o");
    }
}
