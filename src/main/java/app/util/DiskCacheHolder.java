package app.util;

import com.norviza.clubprogram.application.MyApplication;

import app.config.AppConfig;

import java.io.File;

public class DiskCacheHolder {

    private static q3.g_2 diskCache;

    public static q3.g_2 getDiskCache(){

        // Lazily built once, without synchronization. Files are named by UrlFileNameParser, so
        // URLs that share a last path segment map to the same file.
        if (diskCache == null){
            q3.g_2.b_2 builder = new q3.g_2.b_2(MyApplication.getInstance().getApplicationContext())
                    .c(new File(StorageUtils.getStorageDir(MyApplication.getInstance().getApplicationContext(), AppConfig.voicePath)))
                    .h(1024 * 1024 * 1024).d(new UrlFileNameParser());
            diskCache = builder.a();
        }

        return diskCache;

    }
}
