package workmanager;

import android.content.Context;

public class PackageUtils {
    /** Package name of the store that installed this app; "" when unknown. */
    public static String getInstallerPackageName(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }
}
