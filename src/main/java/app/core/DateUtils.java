package app.core;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {
    // Longest first: SimpleDateFormat accepts a matching prefix.
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mmZ",
            "EEE, d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm z", "d MMM yyyy HH:mm:ss z",
            "yyyy-MM-dd"};
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");

    /**
     * Parses an ISO 8601 (2024-01-02T03:04:05Z, with an offset or fraction) or an RSS (RFC 822)
     * date. A time without a zone is read in UTC when isUtc, else in the device's zone. 0 when
     * the text is empty or unparsable.
     */
    public static long parseDateToMillis(String date, boolean isUtc) {
        if (TextUtils.isEmpty(date))
            return 0;
        String text = date.trim()
                .replaceFirst("(\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1")
                .replaceFirst("(\\d)Z$", "$1+0000")
                .replaceFirst("(T.*[+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(isUtc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            try {
                return format.parse(text).getTime();
            } catch (ParseException ignored) { }
        }
        return 0;
    }

    /** ISO 8601 duration into colon form: PT1H2M3S gives 01:02:03, PT5M30S 05:30; "" if none. */
    public static String formatDuration(String duration) {
        Matcher m = TextUtils.isEmpty(duration) ? null : DURATION.matcher(duration.trim());
        if (m == null || !m.matches())
            return "";
        long hours = number(m.group(1)) * 24 + number(m.group(2));
        long minutes = number(m.group(3));
        long seconds = m.group(4) == null ? 0 : (long) Double.parseDouble(m.group(4));
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
