/* Stand-in for an ironSource ad-SDK internal: no ad SDK here. It logs the call and does nothing else. */
package com.ironsource;

import android.util.Log;

public class m5_2 {
    public static v_2 i(m5_2 source, w_2 request) {
        Log.d("ironSource", "m5_2.i");
        return new v_2();
    }
}
