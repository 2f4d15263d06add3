/* Stand-in for an ironSource ad-SDK internal: no ad SDK here. It logs the call and does nothing else. */
package com.ironsource;

import android.util.Log;

public class y4_2 {
    public static void J(y4_2 task) {
        Log.d("ironSource", "y4_2.J");
    }
}
