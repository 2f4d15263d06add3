/* Stand-in for the AdMob banner wrapper's banner configuration: ad unit id and size. */
package n4;

import com.google.android.gms.ads.AdSize;

public class e_2 {
    public String a_5;
    public AdSize b;

    public e_2() {
    }

    public e_2(String adUnitId, AdSize size) {
        a_5 = adUnitId;
        b = size;
    }
}
