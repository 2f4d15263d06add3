/* Stand-in for an ironSource ad-SDK internal type: no ad SDK here. */
package com.ironsource;

public class v_2 {
}
