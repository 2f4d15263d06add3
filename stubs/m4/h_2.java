/*
 * Stand-in for the AdMob RecyclerView native-ad wrapper library (m4.*): the ad card settings the
 * wrapper reads; no ad service here, so no card is ever inflated.
 */
package m4;

public class h_2 {
    /** Layout of one native-ad card. */
    public int a;
}
