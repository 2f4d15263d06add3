package androidx.preference;

import android.content.Context;

/** PreferenceManager's short name (DESIGN §2): a(context) is the default preferences' file name. */
public final class e_2 {
    public static String a(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
