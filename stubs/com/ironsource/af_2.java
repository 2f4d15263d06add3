/* Stand-in for an ironSource ad-SDK internal: no ad SDK here. It logs the call and does nothing else. */
package com.ironsource;

import android.util.Log;

public class af_2 {
    public static void e(af_2 task) {
        Log.d("ironSource", "af_2.e");
    }
}
