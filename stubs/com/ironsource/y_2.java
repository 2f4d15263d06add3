/* Stand-in for an ironSource ad-SDK internal callback type: no ad SDK here. */
package com.ironsource;

public interface y_2 {
    m5_2 a(boolean z);
}
