/*
 * Reports device build fields and the app's package name, keeping two derived values in static
 * fields. getDeviceInfoJson builds manufacturer, brand, device name and model into one JSON string
 * on first use and returns the stored string afterwards. getPackageName looks the name up through
 * PackageManager under a class lock and stores it.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.norviza.clubprogram.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static String cachedDeviceInfo;
    private static String cachedPackageName;


    public static String getManufacturer(){
       return Build.MANUFACTURER;
    }

    public static String getDevice(){
        return Build.DEVICE;
    }

    public static String getPackageName() {
        synchronized (DeviceInfo.class) {
            // Only an empty cache triggers a lookup. On failure null is returned and nothing is
            // stored, so the next call tries again.
            if (TextUtils.isEmpty(cachedPackageName)) {
                try {
                    PackageInfo info = MyApplication.getInstance().getApplicationContext().getPackageManager().
                            getPackageInfo(MyApplication.getInstance().getApplicationContext().getPackageName(), 0);
                    cachedPackageName = info.packageName;
                    return cachedPackageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return  null;
            } else {
                return cachedPackageName;
            }
        }
    }

    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getDeviceInfoJson() {
        // No lock here, so concurrent first calls may each build and store the same JSON text.
        if (!TextUtils.isEmpty(cachedDeviceInfo)) {
            return cachedDeviceInfo;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("manufacturer", getManufacturer());
            object.put("brand", getBrand());
            object.put("deviceName", getDevice());
            object.put("model", getModel());
            cachedDeviceInfo = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the four-letter text "null" is cached. It is not empty, so later
            // calls return it without retrying.
            cachedDeviceInfo = "null";
        }
        return cachedDeviceInfo;
    }
    public static String getModel(){
      return Build.MODEL;
    }

}
