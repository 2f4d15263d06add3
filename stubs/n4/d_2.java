/* Stand-in for the AdMob banner fetcher of the RecyclerView ad wrapper: never fetches an ad. */
package n4;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    /** Fetched banners. */
    public final List<Object> d = new ArrayList<>();
    /** Test device ids. */
    public final List<String> f = new ArrayList<>();
    /** Banner configurations. */
    public final f_2 i = new f_2();

    /** Replaces the banner configurations; null clears them. */
    public void e(List<e_2> configs) {
        i.clear();
        if (configs != null) {
            i.addAll(configs);
        }
    }

    /** Number of fetched banners. */
    public int d() {
        return d.size();
    }

    /** Releases the fetched banners. */
    public void a() {
        d.clear();
    }
}
