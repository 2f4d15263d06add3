/* Stand-in for an ironSource ad-SDK internal callback type: no ad SDK here. */
package com.ironsource;

public interface o5_2 {
    v_2 a(w_2 request);
}
