/* Stand-in for the AdMob banner wrapper's list of banner configurations. */
package n4;

import java.util.ArrayList;

public class f_2 extends ArrayList<e_2> {
    /** The first configuration. */
    public e_2 b() {
        return get(0);
    }
}
