/*
 * Builds a one-line description of the platform, device brand and model, OS release and app
 * version name.
 */
package app.util;

import android.os.Build;

import com.norviza.clubprogram.application.MyApplication;

public class SystemInfo {

    /**
     * 获取手机的品牌 eg:xiaomi
     */

    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getSystemInfo(){
        // The result has the form Android-<brand> <model>,<release>,<version name>.
        return "Android-" + getBrand() +" "+ getModel() +
                "," + getOsVersion()+","+
                AppUtils.getVersionName(MyApplication.getInstance().getApplicationContext());
    }
    /**
     * 获取手机型号 eg:mi4LTE
     */
    public static String getModel(){
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机系统版本 eg:4.4.4
     */
    public static String getOsVersion(){
        return android.os.Build.VERSION.RELEASE;
    }
}
