/*
 * Finds a writable directory for a subfolder, preferring the app's external files area when
 * external storage is mounted and falling back to internal files, and creates the directory if it
 * is missing.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public  static String getStorageDir(Context context, String subDir) {
        String path;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (context.getExternalFilesDir(subDir) != null) {
                path = context.getExternalFilesDir(subDir).getAbsolutePath();
            } else {
                // getExternalFilesDir can return null even when storage is mounted, so internal
                // storage is used instead.
                path = context.getFilesDir() + File.separator + subDir;
            }
        } else {
            path = context.getFilesDir() + File.separator + subDir;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path;
    }
}
