/*
 * Lazily builds one shared HttpProxyCacheServer that caches streamed media in the voice storage
 * directory, capped at 1 GiB, with file names from UrlFileNameParser.
 */
package app.util;

import com.norviza.clubprogram.application.MyApplication;

import app.config.AppConfig;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class DiskCacheHolder {

    private static HttpProxyCacheServer diskCache;

    public static HttpProxyCacheServer getDiskCache(){

        if (diskCache == null){
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(MyApplication.getInstance().getApplicationContext())
                    .cacheDirectory(new File(StorageUtils.getStorageDir(MyApplication.getInstance().getApplicationContext(), AppConfig.voicePath)))
                    .maxCacheSize(1024 * 1024 * 1024).fileNameGenerator(new UrlFileNameParser());
            diskCache = builder.build();
        }

        return diskCache;

    }
}
