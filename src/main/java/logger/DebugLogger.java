/*
 * Static wrappers over Log.d that use the tag DebugLogger unless the caller passes a tag. The
 * private constructor prevents instances.
 */
package logger;

import android.util.Log;

public final class DebugLogger {
    private static final String TAG = "DebugLogger";

    private DebugLogger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
