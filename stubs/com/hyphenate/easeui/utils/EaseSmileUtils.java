// Stand-in for the Easemob EaseUI emoji helper: not the real SDK (no IM server can be had here).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    // No emoji images are bundled, so the text is returned as a plain Spannable.
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
