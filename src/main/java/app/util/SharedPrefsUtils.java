/*
 * Reads and writes single typed values in one private preferences file through the application
 * instance. Each getter falls back to a fixed default when the key is absent: false, 0, 0L or an
 * empty string. Each writer opens an editor, makes one change and commits it synchronously, so the
 * value is written to disk when the call returns.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norviza.clubprogram.application.MyApplication;

/**
 * All values live in the preferences file "Constant" in private mode.
 */
public class SharedPrefsUtils {
    private static  String prefsName = "Constant";

    public static boolean getBooleanPref(String key) {
        // A key stored with a different type makes any getter throw ClassCastException.
        return MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getIntPref(String key) {
        return MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLongPref(String key) {
        // 0 comes back both for a missing key and for a stored zero.
        return MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static String getStringPref(String key) {
        return MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void removePref(String key) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // discarded here.
        editor.commit();
    }

    public static void putIntPref(String key, int value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLongPref(String key, long value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
