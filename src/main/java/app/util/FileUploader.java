/*
 * Every public entry point funnels into send. send checks the file, reads its dimensions and
 * duration, optionally shrinks an image into a temporary JPEG, and then enqueues a multipart POST
 * whose file part is a ProgressBody. One shared OkHttpClient carries every upload. Cancellation is
 * polled through the callback at two points: ProgressBody checks it while the file is being
 * written, and both OkHttp callbacks check it before reporting. Failures that send detects itself
 * are reported on the caller's thread. Every other outcome is reported on an OkHttp thread.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.network.HeaderInterceptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads media files to the app's server: POST multipart to &lt;base url&gt;upload with the
 * fields dir (e.g. "pm/voice"), type (1 audio, 2 image, 3 video) and file; the answer
 * {"code":1,"data":url} (or data {"url":...}) gives the URL handed to onSuccess with the file's
 * width, height and duration. Callbacks arrive on a background thread.
 */
public class FileUploader {

    /**
     * All callers share this one instance, and through it the one client and its connection pool.
     */
    private static final FileUploader INSTANCE = new FileUploader();
    private static final int MAX_IMAGE_SIDE = 1920;

    /**
     * The write timeout is longer than the others because the body can be a large video. Every
     * upload also passes through HeaderInterceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new HeaderInterceptor())
            .build();

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    /**
     * These three entry points behave identically: no compression and no duration limit.
     */
    public void upload(String dir, String path, int type, UploadCallback callback) {
        send(dir, path, type, false, 0, callback);
    }

    public void uploadAuthFile(String dir, String path, int type, UploadCallback callback) {
        send(dir, path, type, false, 0, callback);
    }

    public void uploadFile(String dir, String path, int type, UploadCallback callback) {
        send(dir, path, type, false, 0, callback);
    }

    // compress shrinks an image to at most 1920 px on its longer side before sending.
    public void uploadFile(String dir, String path, int type, boolean compress, UploadCallback callback) {
        send(dir, path, type, compress, 0, callback);
    }

    public void uploadImage(String dir, String path, int type, boolean compress, UploadCallback callback) {
        send(dir, path, type, compress, 0, callback);
    }

    // bitrate is the target a transcoder would use; files are sent as they are. A video longer
    // than maxDurationMs is refused.
    public void uploadMedia(String dir, String path, int type, boolean compress, int bitrate, int maxDurationMs,
                            UploadCallback callback) {
        // compress only takes effect for type 2, and bitrate is not passed on.
        send(dir, path, type, compress, maxDurationMs, callback);
    }

    private void send(String dir, String path, int type, boolean compress, int maxDurationMs, UploadCallback callback) {
        // A null path, a missing file or a directory fails at once with duration 0, before any
        // request is made.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callback.onFailure(type, "文件不存在", false, 0, null);
            return;
        }
        // The media info is read up front so that every later failure and the success can report
        // the duration.
        int[] info = mediaInfo(file, type);
        // A maxDurationMs of 0 disables the check. Example: with a limit of 15000 and a 16500 ms
        // video, the upload is refused and the message quotes 15 seconds, since the division is
        // integer.
        if (maxDurationMs > 0 && info[2] > maxDurationMs) {
            callback.onFailure(type, "视频时长不能超过" + maxDurationMs / 1000 + "秒", false, info[2], null);
            return;
        }
        File original = file;
        if (compress && type == 2) {
            file = shrink(file);
        }
        // temp is non-null only when shrink produced a new file. It is deleted in both OkHttp
        // callbacks, and the caller's original file is never deleted.
        File temp = file == original ? null : file;
        // The file part takes the name of the file actually sent, which is a generated upload…jpg
        // name when the image was shrunk.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("dir", dir == null ? "" : dir)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("file", file.getName(), new ProgressBody(file, type, callback))
                .build();
        String base = System.getProperty("api.base.url", "https://api.service.example/");
        Request request = new Request.Builder().url(base + (base.endsWith("/") ? "" : "/") + "upload").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (temp != null) {
                    temp.delete();
                }
                // The IOException that ProgressBody throws on cancel lands here, so the host hears
                // onStateChanged(true) instead of a network failure.
                if (callback.isCancelled()) {
                    callback.onStateChanged(true);
                } else {
                    callback.onFailure(type, "上传失败，请检查网络", false, info[2], null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (temp != null) {
                    temp.delete();
                }
                // The body is read in full before close. A cancel that arrives after the server
                // answered still discards the result.
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (callback.isCancelled()) {
                    callback.onStateChanged(true);
                    return;
                }
                String url = null;
                String msg = "上传失败";
                // A server msg replaces the default text. Example: {"code":0,"msg":"too big"}
                // fails with "too big", and {"code":1,"data":{"url":"u"}} succeeds with "u".
                // Malformed JSON or a missing code throws; the throw is caught here and becomes a
                // failure.
                try {
                    JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
                    JsonElement data = answer.get("data");
                    if (answer.has("msg") && !answer.get("msg").isJsonNull()) {
                        msg = answer.get("msg").getAsString();
                    }
                    if (answer.get("code").getAsInt() == 1 && data != null && !data.isJsonNull()) {
                        url = data.isJsonObject() ? data.getAsJsonObject().get("url").getAsString() : data.getAsString();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (url == null) {
                    // An empty server msg falls back to the default text.
                    callback.onFailure(type, msg.isEmpty() ? "上传失败" : msg, false, info[2], null);
                } else {
                    callback.onSuccess(url, type, info[0], info[1], info[2]);
                }
            }
        });
    }

    // width, height and duration (ms) of an image, video or voice file; 0 where unknown.
    private static int[] mediaInfo(File file, int type) {
        // The array holds width, height and duration in milliseconds, at indices 0, 1 and 2.
        int[] info = new int[3];
        // Images are decoded for bounds only, so no pixel memory is allocated. A failed decode
        // leaves -1, which is clamped to 0, and the duration stays 0.
        if (type == 2) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            info[0] = Math.max(options.outWidth, 0);
            info[1] = Math.max(options.outHeight, 0);
            return info;
        }
        // Audio has no video width or height keys, so those come back null and parse to 0. If the
        // data source is unreadable, the exception is caught and all three values stay 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // release runs even after a failure, and any error it raises is swallowed.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // A JPEG copy no larger than MAX_IMAGE_SIDE, or the file itself when it cannot be decoded.
    private static File shrink(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // The sample size doubles until the longer side fits. Example: a 4000x3000 image gives
        // 4000, then 2000, then 1000, so sample is 4 and the decode is about 1000x750. If the
        // bounds decode fails, both sides are -1, the loop never runs, the full decode returns
        // null, and the original file is used.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        try {
            // The temp file goes in the default temp directory. A write failure falls back to the
            // original, uncompressed file, and the bitmap is recycled in either case.
            File out = File.createTempFile("upload", ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            }
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The file part; reports progress while it is written and stops when the host cancels.
     */
    private static class ProgressBody extends RequestBody {

        private final File file;
        private final int type;
        private final UploadCallback callback;

        ProgressBody(File file, int type, UploadCallback callback) {
            this.file = file;
            this.type = type;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            // The content type is octet-stream for every media type.
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // This sets the Content-Length header and the total that progress is measured against.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The file is read in chunks of up to 8192 bytes. Cancel is checked after each chunk,
            // and the throw aborts the call into onFailure. Each flush pushes the chunk out before
            // progress is reported, and progress is reported from the OkHttp thread.
            long total = contentLength();
            long written = 0;
            try (Source source = Okio.source(file)) {
                long read;
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    if (callback.isCancelled()) {
                        throw new IOException("upload cancelled");
                    }
                    sink.flush();
                    written += read;
                    callback.onProgress(type, written, total);
                }
            }
        }
    }

    /**
     * What an upload reports back. type is the upload's type (1 audio, 2 image, 3 video).
     */
    public interface UploadCallback {

        // Checked while sending; true stops the upload and drops its result.
        default boolean isCancelled() {
            // By default an upload is never cancelled.
            return false;
        }

        // Told with true when an upload stopped because the host cancelled it.
        default void onStateChanged(boolean cancelled) {
        }

        default void onProgress(int type, long uploaded, long total) {
        }

        void onSuccess(String url, int type, int width, int height, int durationMs);

        // uploaded is true when the file reached the server but could not be used; url is then set.
        void onFailure(int type, String message, boolean uploaded, int durationMs, String url);
    }
}
