// Stand-in for the Easemob IM SDK size formatter: not the real SDK (no IM server can be had here).
package com.hyphenate.util;

import java.util.Locale;

public class TextFormater {
    // 512 -> "512B", 2048 -> "2.00KB", 3145728 -> "3.00MB".
    public static String getDataSize(long size) {
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
