// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.utils;

public class ResUtils {

    /** A string resource of the app that AppUpdateUtils.init was given. */
    public static String getString(int id) {
        return AppUpdateUtils.app.getString(id);
    }
}
