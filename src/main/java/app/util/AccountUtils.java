package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identity sent with activation and registration. The advertising id is requested once
 * and kept in prefs; later starts read it back.
 */
public class AccountUtils {

    private static final String PREF_DEVICE_INFO = "deviceInfo";

    public interface DeviceInfoCallback {
        void onResult(String info);
    }

    public static String getDeviceInfo(Context context) {
        return SharedPrefsUtils.getStringPref(PREF_DEVICE_INFO);
    }

    public static String getUniqueId(Context context) {
        return getDeviceInfo(context);
    }

    /**
     * Creates the id when none is stored yet, stores it and hands it to the callback.
     */
    public static void requestDeviceInfo(Context context, DeviceInfoCallback callback) {
        String info = getDeviceInfo(context);
        if (TextUtils.isEmpty(info)) {
            info = UUID.randomUUID().toString();
            SharedPrefsUtils.putStringPref(PREF_DEVICE_INFO, info);
        }
        callback.onResult(info);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), "device_name");
        return TextUtils.isEmpty(name) ? Build.DEVICE : name;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
