// Stand-in for AndroidVideoCache: not the real library and no local proxy; it hands out the
// cached copy of a url when the cache folder holds one, else the url itself.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {

    private final File cacheDir;
    private final FileNameGenerator nameGenerator;

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        nameGenerator = builder.nameGenerator;
    }

    public String getProxyUrl(String url) {
        if (url == null || cacheDir == null) {
            return url;
        }
        File file = new File(cacheDir, nameGenerator != null ? nameGenerator.generate(url) : String.valueOf(url.hashCode()));
        return file.isFile() && file.length() > 0 ? Uri.fromFile(file).toString() : url;
    }

    public static class Builder {
        private File cacheDir;
        private FileNameGenerator nameGenerator;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        // The stand-in writes nothing into the cache, so there is no size to enforce.
        public Builder maxCacheSize(long size) {
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            nameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
