package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public class AppUtils {
    /** Upper-case ISO country of the network, else of the SIM, else of the locale; "" when unknown. */
    public static String getCountryCode(Context context) {
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getNetworkCountryIso();
                if (TextUtils.isEmpty(country))
                    country = tm.getSimCountryIso();
            }
        } catch (Exception ignored) { }
        if (TextUtils.isEmpty(country))
            country = Locale.getDefault().getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /** Formats a whole number given as text; throws NumberFormatException when it is none. */
    public static String formatNumber(DecimalFormat decimalFormat, String number) {
        return decimalFormat.format(Long.parseLong(number.trim()));
    }
}
