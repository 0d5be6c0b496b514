/*
 * The list of URLs received so far doubles as the cursor: its size is the index of the item being
 * uploaded. Items are sent strictly one at a time, and after the first failure no further item is
 * started.
 */
package app.util;

import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a batch of media one after another through FileUploader; the listener gets every URL,
 * in the list's order, or the first error.
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    public interface UploadListener {
        void onUploadSuccess(List<String> urls);

        void onUploadError(String error);
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(String dir, List<DynamicMediaData> list, boolean isVideo, UploadListener listener) {
        // Videos go up as type 3 and everything else as type 2, and only type 2 is compressed.
        next(dir, list, isVideo ? 3 : 2, new ArrayList<>(), listener);
    }

    private void next(String dir, List<DynamicMediaData> list, int type, List<String> urls, UploadListener listener) {
        // An empty list succeeds at once, with an empty list, on the caller's thread.
        if (urls.size() == list.size()) {
            listener.onUploadSuccess(urls);
            return;
        }
        FileUploader.getInstance().uploadFile(dir, list.get(urls.size()).getPath(), type, type == 2, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String url, int type, int width, int height, int durationMs) {
                urls.add(url);
                // Each following step, and so the final listener call, runs on an OkHttp
                // background thread.
                next(dir, list, type, urls, listener);
            }

            @Override
            public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
                listener.onUploadError(message);
            }
        });
    }
}
