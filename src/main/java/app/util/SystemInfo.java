package app.util;

import android.os.Build;

import com.norviza.clubprogram.application.MyApplication;

public class SystemInfo {

    /**
     * 获取手机的品牌 eg:xiaomi
     */

    public static String getBrand(){
        String brand = Build.BRAND;
        return brand;
    }

    public static String getSystemInfo(){
        // The format is "Android-<brand> <model>,<os version>,<app version name>", for example
        // "Android-xiaomi mi4LTE,4.4.4,<version>".
        String systemInfo = "Android-" + getBrand() +" "+ getModel() +
                "," + getOsVersion()+","+
                AppUtils.getVersionName(MyApplication.getInstance().getApplicationContext());
        return systemInfo;
    }
    /**
     * 获取手机型号 eg:mi4LTE
     */
    public static String getModel(){
        String model = android.os.Build.MODEL;
        return model;
    }

    /**
     * 获取手机系统版本 eg:4.4.4
     */
    public static String getOsVersion(){
        String osVersion = android.os.Build.VERSION.RELEASE;
        return osVersion;
    }
}
