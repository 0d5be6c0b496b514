package app.util;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into plain Latin pinyin (for contact index letters), using the platform's
 * ICU transliterator.
 */
public class PinyinUtils {

    private static PinyinUtils instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return transliterator.transliterate(text);
    }
}
