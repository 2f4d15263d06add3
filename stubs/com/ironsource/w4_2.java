/* Stand-in for an ironSource ad-SDK internal: no ad SDK here. It logs the call and does nothing else. */
package com.ironsource;

import android.util.Log;

public class w4_2 {
    public static m5_2 b(w4_2 source, boolean z) {
        Log.d("ironSource", "w4_2.b " + z);
        return new m5_2();
    }
}
