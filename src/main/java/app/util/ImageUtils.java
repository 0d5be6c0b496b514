/*
 * Moves images between memory, strings and storage. It decodes a Base64 string into a Bitmap,
 * turns a File or path into a Uri, and writes a Bitmap as JPEG into the app's image storage
 * directory. getFileUri switches from file URIs to a FileProvider content URI from Android N on.
 * saveBitmap reports success only by returning the written file's absolute path.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Absolute path under the external storage root. It ends in a separator so a file name can be
     * appended directly.
     */
    public static final String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "Ateen" + File.separator + "Image" + File.separator ;

    public static Bitmap decodeBitmap(String base64Bmp) {
        // Base64.decode throws IllegalArgumentException on bad input, and BitmapFactory returns
        // null when the bytes are not an image it can read.
        byte[] decodedBytes = Base64.decode(base64Bmp, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static Uri getFileUri(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From Android N, file URIs handed to other apps raise FileUriExposedException, so a
        // content URI from the FileProvider under this authority is used. The file must lie in a
        // path that provider shares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    context.getApplicationContext()
                    , "com.tempi.pecktb.FileProvider"
                    , file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Uri getFileUriFromPath(Context context, String path){
        return getFileUri(context,new File(path));
    }

    /**
     * Returns "" for a null bitmap or any failure. A file of the same name is replaced, and the
     * stream is closed in finally whether or not compression worked.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String image_name, int quality) {
        if (bitmap == null) {
            return "";
        } else {
            FileOutputStream fos = null;
            String dir = "";

            try {
                // StorageUtils creates the image subdirectory if needed, on external app storage
                // when it is available.
                File dirFile = new File(StorageUtils.getStorageDir(context, "/image"));
                File file = new File(dirFile, image_name);
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);
                Uri.fromFile(file);
                // quality is the JPEG quality from 0 to 100.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                    // Set only after a successful compress, so any failure leaves the return value as "".
                    dir = file.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return dir;
        }
    }
}
