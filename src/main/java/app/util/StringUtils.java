package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * String checks and the input length measure the text fields use: a character outside ASCII
 * counts 2, an ASCII one 1 (counters show (length + 1) / 2).
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    // The server's deleted flag: "1" (or "true") marks a deleted target.
    public static boolean isNotDeleted(String deleted) {
        return !"1".equals(deleted) && !"true".equals(deleted);
    }

    public static int getByteLength(CharSequence s) {
        int length = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            length += s.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * Caps a field at max length units as getByteLength counts them.
     */
    public static class LengthFilter implements InputFilter {

        private final int max;

        public LengthFilter(int max) {
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int room = max - (getByteLength(dest) - getByteLength(dest.subSequence(dstart, dend)));
            int keep = start;
            while (keep < end && room >= (source.charAt(keep) < 128 ? 1 : 2)) {
                room -= source.charAt(keep) < 128 ? 1 : 2;
                keep++;
            }
            // null keeps the whole insertion.
            return keep == end ? null : source.subSequence(start, keep);
        }
    }
}
