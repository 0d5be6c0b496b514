package app.util;

import android.Manifest;

/**
 * The runtime permission sets the screens request.
 */
public class PermissionConstants {

    // Taking a photo.
    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    // Recording a video with sound.
    public static String[] videoPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    // Recording voice and calls.
    public static String[] getRecordAudioPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }
}
