/* Stand-in for an ironSource ad-SDK internal callback type: no ad SDK here. */
package com.ironsource;

public interface sb_2 {
    void a(ob_2 instance);
}
