package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.camerounactulites.R;

/**
 * PreferenceManager's short name (DESIGN §2): a(context) is the default preferences' file name;
 * an instance applies the settings XML's default values to the preferences named f (mode g).
 */
public final class e_2 {
    public String f;
    public int g;
    /** The opened preferences, cleared when the name changes. */
    public SharedPreferences c;

    public e_2(Context context) {
        f = a(context);
    }

    public static String a(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /** Stores the settings XML's default values that are not set yet. */
    public void d(Context context) {
        PreferenceManager manager = new PreferenceManager(context);
        manager.setSharedPreferencesName(f);
        manager.setSharedPreferencesMode(g);
        manager.inflateFromResource(context, R.xml.settings, null);
    }
}
