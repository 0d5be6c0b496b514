package app.util;

import java.util.Locale;

/**
 * Time helpers over epoch-millisecond timestamps.
 */
public class TimeUtils {

    public static boolean isExpired(long timestamp) {
        return timestamp < System.currentTimeMillis();
    }

    /** Milliseconds left until the timestamp; negative once it has passed. */
    public static long getTimeUntil(long timestamp) {
        return timestamp - System.currentTimeMillis();
    }

    /** Seconds as a media URL's "duration" parameter gives them, shown as mm:ss. */
    public static String formatDuration(String seconds) {
        long s = 0;
        try {
            s = Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            // missing or malformed: shown as 00:00
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
