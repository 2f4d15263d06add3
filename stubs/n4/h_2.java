/* Stand-in for the AdMob banner wrapper's strategy that places a banner in its row. */
package n4;

public class h_2 {
}
