package media;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norviza.clubprogram.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.StorageUtils;

/**
 * Captured media in the app's storage dir.
 */
public class MediaFileUtils {

    /**
     * Writes the bitmap as a JPEG into the sub-folder dirName; returns its path, "" on failure.
     */
    public static String saveBitmap(String dirName, Bitmap bitmap) {
        File file = new File(StorageUtils.getStorageDir(MyApplication.getInstance(), dirName),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
