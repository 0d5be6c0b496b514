// Stand-in for the Easemob IM SDK date helper: not the real SDK (no IM server can be had here).
package com.hyphenate.util;

public class DateUtils {
    private static final long CLOSE_ENOUGH_MS = 30000;

    // True when two message times are near enough to share one time label.
    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
    }
}
