/*
 * Builds and parses minimal media files so that an app under Robolectric sees working recordings,
 * players and a video reader. The writers (audio, adts, mp4, box, frame) produce AMR, ADTS or MP4
 * bytes and drawn bitmaps. duration, find and read turn those same bytes back into lengths and
 * video sizes, so a file written by Recorder or put reads back through the MediaPlayer provider
 * and Retriever. put relies on install having created Pictures; without it, opening the file can
 * fail, and put then only prints the error.
 */
package start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

/**
 * The phone's media devices and storage for the start command: the microphone (MediaRecorder
 * leaves a real AMR, ADTS or MP4 audio file of the recorded length; AudioRecord records silence),
 * the players (MediaPlayer plays any file or URL for its real length, else a few seconds), the
 * video reader (MediaMetadataRetriever reads an MP4's size and duration and draws a frame) and the
 * public Pictures/DCIM folders under the external storage root. Steps `photo NAME` and
 * `video NAME [SECONDS]` put a picture or a short video there.
 */
public final class StartMedia {

    /**
     * Length in ms that duration reports for a source it cannot read or recognise, such as a
     * missing file, a failed download or data under 8 bytes.
     */
    private static final int UNKNOWN_MS = 3000;
    /**
     * Step in bytes from one AMR frame to the next, chosen by bits 3 to 6 of the frame's first
     * byte. The 0x04 byte that audio writes selects entry 0, which is 13 bytes.
     */
    private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private StartMedia() {
    }

    static void install() {
        File root = Environment.getExternalStorageDirectory();
        // Public directories then resolve under the external storage root itself, so Pictures and
        // DCIM become subfolders of that root.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // Every MediaPlayer data source gets its length from duration, reading the source's
        // dataSource field by reflection, with a preparation delay of 0. A source that cannot be
        // read plays for UNKNOWN_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                duration(ReflectionHelpers.getField(source, "dataSource")), 0));
    }

    /** `photo NAME` / `video NAME [SECONDS]`: a new file in the phone's Pictures folder. */
    static void put(boolean video, String arg) {
        // An empty argument names the file IMG_ plus the current time in ms. Otherwise the first
        // word is the name and the second word, if any, is the video's seconds.
        String[] words = arg.isEmpty() ? new String[]{"IMG_" + System.currentTimeMillis()} : arg.split("\\s+");
        // A name containing a dot keeps its extension as given, so `photo cat.png` still writes
        // JPEG data into cat.png. A name without a dot gets .mp4 or .jpg.
        String name = words[0].contains(".") ? words[0] : words[0] + (video ? ".mp4" : ".jpg");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (video) {
                // Defaults to 5 seconds. A non-numeric second word throws NumberFormatException,
                // which the IOException handler does not catch, and by then the file has already
                // been created and is left empty.
                int seconds = words.length > 1 ? Integer.parseInt(words[1]) : 5;
                // A 720x1280 MP4 whose header gives the length and whose mdat holds one zero byte
                // per ms, so 5 seconds gives 5000 bytes.
                out.write(mp4(seconds * 1000, 720, 1280, "isom", new byte[seconds * 1000]));
            } else {
                // Photos are 720x960 drawn frames labelled with the file name, saved as JPEG at
                // quality 90.
                frame(720, 960, name).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            // A failed write is only printed; the method returns without the success line or the
            // date change.
            System.out.println("!! cannot write " + file + ": " + e);
            return;
        }
        // Dates the file one minute back from now.
        file.setLastModified(System.currentTimeMillis() - 60_000);
        System.out.println((video ? "video: " : "photo: ") + file);
    }

    private static Bitmap frame(int width, int height, String label) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // hashCode % 60 lies in -59..59, so red ranges from 31 to 149 while green and blue stay
        // fixed. The same label always gives the same shade.
        canvas.drawColor(Color.rgb(90 + label.hashCode() % 60, 140, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text height is a tenth of the width (72 px for 720 wide); the text starts a tenth of the
        // width in from the left, halfway down.
        paint.setTextSize(width / 10f);
        canvas.drawText(label, width / 10f, height / 2f, paint);
        return bitmap;
    }

    // ---- files: what a recorder writes, and how long a file plays ----

    /** A recording of the given length in the recorder's output format. */
    static byte[] audio(int format, int ms, int sampleRate) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (format == MediaRecorder.OutputFormat.AMR_NB || format == MediaRecorder.OutputFormat.AMR_WB) {
            // AMR-NB, 4.75 kbit/s: one 13-byte frame per 20 ms.
            out.write("#!AMR\n".getBytes(), 0, 6);
            // One frame per whole 20 ms. 1000 ms gives 50 frames and 6 + 50 * 13 = 656 bytes, and
            // 1010 ms also gives 50 frames. duration reads these back as 50 * 20 = 1000 ms.
            for (int i = 0; i < ms / 20; i++) {
                // A frame header byte whose bits 3 to 6 are 0, the index duration uses to step 13
                // bytes. The 12 zero bytes that follow complete the frame.
                out.write(0x04);
                out.write(new byte[12], 0, 12);
            }
            return out.toByteArray();
        }
        // A rate of 0 or less, as from a recorder with no sampling rate set, records at 44100 Hz.
        int rate = sampleRate > 0 ? sampleRate : 44100;
        byte[] adts = adts(ms, rate);
        // AAC_ADTS gets the bare ADTS stream. Every other non-AMR format, such as MPEG_4, gets
        // that stream wrapped as the mdat of an audio-only M4A with no trak, so Retriever reports
        // no video size for it.
        return format == MediaRecorder.OutputFormat.AAC_ADTS ? adts : mp4(ms, 0, 0, "M4A ", adts);
    }

    /** Silent AAC-LC mono frames of 1024 samples, each with its ADTS header. */
    private static byte[] adts(int ms, int rate) {
        // A rate's position in this list is the ADTS sampling-frequency index written into each
        // header. A rate not in the list falls back to index 4, 44100 Hz: 8000 Hz gives index 11,
        // but 10000 Hz is written as 44100.
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        int index = 4;
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == rate) {
                index = i;
            }
        }
        byte[] silence = {0x01, 0x40, 0x20, 0x07};
        // Each frame is 11 bytes: the 7-byte header without CRC, plus the 4 payload bytes.
        int length = 7 + silence.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Counts whole 1024-sample frames, rounded down. 5000 ms at 44100 Hz gives 220500000 /
        // 1024 / 1000 = 215 frames, which duration reads back as 4992 ms. The long keeps ms * rate
        // from overflowing int on long recordings.
        for (long i = 0, frames = (long) ms * rates[index] / 1024 / 1000; i < frames; i++) {
            // The 0xFFF sync word, then MPEG-4, layer 0 and no CRC.
            out.write(0xFF);
            out.write(0xF1);
            // Profile field 1 (AAC-LC), the sampling index, and 0 as the top bit of the channel
            // configuration.
            out.write((1 << 6) | (index << 2));
            // Channel bits 01 give mono; the low two bits carry the top two bits of the 13-bit
            // frame length.
            out.write((1 << 6) | (length >> 11));
            // This byte and the next two finish the 13-bit length (11 here). They also set buffer
            // fullness to all ones, with one raw data block per frame (field 0).
            out.write((length >> 3) & 0xFF);
            out.write(((length & 7) << 5) | 0x1F);
            out.write(0xFC);
            out.write(silence, 0, silence.length);
        }
        return out.toByteArray();
    }

    /** An MP4 with its length (and a video track's size) in its header, then the media data. */
    private static byte[] mp4(int ms, int width, int height, String brand, byte[] data) {
        // A version-0 mvhd: after size and type come flags and two zero timestamps, a timescale of
        // 1000 so lengths are in ms, the length, rate 1.0 and volume 1.0. The rest of the 108
        // bytes stays zero. duration reads the timescale at offset 20 and the length at offset 24.
        ByteBuffer mvhd = box(108, "mvhd").putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms)
                .putInt(0x10000).putShort((short) 0x100);
        ByteBuffer moov;
        if (width > 0) {
            // A version-0 tkhd with flags 3, track ID 1 and the same length. Width and height go
            // at offsets 84 and 88 as 16.16 fixed point, so 720 becomes 720 << 16; sizes must stay
            // below 32768 to fit.
            ByteBuffer tkhd = box(92, "tkhd").putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt(ms);
            tkhd.position(84);
            tkhd.putInt(width << 16).putInt(height << 16);
            // Fixed sizes: moov is 8 + 108 + 8 + 92 = 216 bytes, holding mvhd and a 100-byte trak
            // that holds tkhd. In a file from put, moov sits at 24, mvhd at 32 and tkhd at 148.
            moov = box(8 + 108 + 8 + 92, "moov").put(mvhd.array()).put(box(100, "trak").put(tkhd.array()).array());
        } else {
            moov = box(8 + 108, "moov").put(mvhd.array());
        }
        // A 24-byte ftyp holding the brand, minor version 0x200 and two compatible brands. brand
        // must be exactly 4 bytes, like "isom" or "M4A "; a longer one overflows the buffer and a
        // shorter one leaves a gap.
        ByteBuffer ftyp = box(24, "ftyp").put(brand.getBytes()).putInt(0x200).put("isommp42".getBytes());
        // The outer buffer gets no header of its own (type null), so the file is just ftyp, moov
        // and mdat back to back.
        return box(24 + moov.capacity() + 8 + data.length, null).put(ftyp.array()).put(moov.array())
                .put(box(8 + data.length, "mdat").put(data).array()).array();
    }

    /**
     * Allocates a buffer of the given total size, positioned after the 8-byte size-and-type header
     * when a type is given. Callers fill the rest and take array(), which includes any bytes left
     * zero.
     */
    private static ByteBuffer box(int size, String type) {
        ByteBuffer b = ByteBuffer.allocate(size);
        if (type != null) {
            b.putInt(size).put(type.getBytes());
        }
        return b;
    }

    /** Milliseconds that the file or URL plays: read from its data, else a few seconds. */
    static int duration(String source) {
        // Recognises the format by its first bytes, testing AMR, then ADTS, then MP4. Data that is
        // unreadable, under 8 bytes, or MP4 without moov/mvhd gives UNKNOWN_MS.
        byte[] data = read(source);
        if (data == null || data.length < 8) {
            return UNKNOWN_MS;
        }
        ByteBuffer b = ByteBuffer.wrap(data);
        if (new String(data, 0, 6).equals("#!AMR\n")) {
            int frames = 0;
            // Counts frames by hopping from the end of the 6-byte header in AMR_FRAME steps until
            // past the end. Every step is at least 1 byte, so the loop ends.
            for (int at = 6; at < data.length; at += AMR_FRAME[(data[at] >> 3) & 15], frames++) {
            }
            return frames * 20;
        }
        // ADTS sync: 12 set bits and layer 0, ignoring the MPEG version and CRC bits.
        if ((data[0] & 0xFF) == 0xFF && (data[1] & 0xF6) == 0xF0) {
            // Takes the sampling index from the first header only; indexes 12 to 15 count as 8000
            // Hz. Every later frame is assumed to share this rate.
            int rate = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 8000, 8000, 8000, 8000}[(data[2] >> 2) & 15];
            int frames = 0;
            // Walks frames by the 13-bit length in each header, counting each header read. It
            // stops when a length is under 7, the header size, or fewer than 7 bytes remain.
            for (int at = 0, length = 7; at + 6 < data.length && length >= 7; frames++) {
                length = ((data[at + 3] & 3) << 11) | ((data[at + 4] & 0xFF) << 3) | ((data[at + 5] & 0xFF) >> 5);
                at += length;
            }
            // Each frame is 1024 samples, computed in long: 215 frames at 44100 Hz is 215 * 1024 *
            // 1000 / 44100 = 4992 ms.
            return (int) ((long) frames * 1024 * 1000 / rate);
        }
        int mvhd = find(b, 0, data.length, "moov", "mvhd");
        // The max guards against a zero timescale. For files built here the timescale is 1000, so
        // the stored length comes back unchanged in ms.
        return mvhd < 0 ? UNKNOWN_MS : (int) ((long) b.getInt(mvhd + 24) * 1000 / Math.max(1, b.getInt(mvhd + 20)));
    }

    /** The box at the path inside [from, to), or -1. */
    private static int find(ByteBuffer b, int from, int to, String... path) {
        // Scans sibling boxes in order, and the first whose type matches the next path element
        // wins. A size under 8 (the 0 and 1 forms included) or a box running past its parent ends
        // the whole search with -1 rather than skipping ahead.
        for (int at = from; at + 8 <= to; ) {
            int size = b.getInt(at);
            String type = new String(b.array(), at + 4, 4);
            if (size < 8 || at + size > to) {
                return -1;
            }
            if (type.equals(path[0])) {
                // Recurses into the bytes after the box's 8-byte header with the rest of the path.
                // The result is the matched box's start, where its size field sits.
                return path.length == 1 ? at : find(b, at + 8, at + size, java.util.Arrays.copyOfRange(path, 1, path.length));
            }
            at += size;
        }
        return -1;
    }

    private static byte[] read(String source) {
        if (source == null) {
            return null;
        }
        try {
            // Any source starting with http, https included, is downloaded whole, with 2-second
            // connect and read timeouts.
            if (source.startsWith("http")) {
                HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
                c.setConnectTimeout(2000);
                c.setReadTimeout(2000);
                try (InputStream in = c.getInputStream()) {
                    return readAll(in);
                }
            }
            // content: and file: URIs go through the test application's content resolver. Anything
            // else is treated as a plain path, and a directory or missing file gives null.
            if (source.startsWith("content:") || source.startsWith("file:")) {
                Context context = RuntimeEnvironment.getApplication();
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
                    return readAll(in);
                }
            }
            File file = new File(source);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until end of stream, where read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean microphoneAllowed() {
        // 0 is PackageManager.PERMISSION_GRANTED. The check is against the test application, so a
        // test grants or denies RECORD_AUDIO there.
        return RuntimeEnvironment.getApplication().checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == 0;
    }

    /** The microphone's recorder: without the permission it fails; on stop it leaves the file. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * SystemClock uptime at start, so stop can size the file to the time that passed on that
         * clock.
         */
        private long startedAt;

        @Implementation
        @Override
        protected void start() {
            // The check comes before super.start, so a refused start leaves the recorder's state
            // untouched.
            if (!microphoneAllowed()) {
                throw new RuntimeException("start failed.");
            }
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            // With no output file set, nothing is written after the recorder stops.
            String path = getOutputPath();
            if (path == null) {
                return;
            }
            // Recorded length is the uptime passed since start; 3000 ms on that clock gives 150
            // AMR frames.
            int ms = (int) (SystemClock.uptimeMillis() - startedAt);
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(audio(getOutputFormat(), ms, getAudioSamplingRate()));
            } catch (IOException e) {
                // Rethrown unchecked with the cause attached, since stop declares no IOException.
                throw new RuntimeException("stop failed.", e);
            }
        }
    }

    /** The microphone's raw input: a whole number of frames for 50 ms, then silence. */
    @Implements(AudioRecord.class)
    public static class Microphone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // Bytes per sample: 3 is ENCODING_PCM_8BIT, 4 is ENCODING_PCM_FLOAT, and anything
            // else, 16-bit PCM included, counts as 2.
            int bytes = audioFormat == 3 ? 1 : audioFormat == 4 ? 4 : 2;
            // Returns 50 ms of audio: 44100 Hz mono 16-bit gives 44100 / 20 * 1 * 2 = 4410 bytes.
            // The rate is divided first, so 22050 Hz rounds down to 1102 frames.
            return sampleRate / 20 * channelCount * bytes;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return microphoneAllowed() ? 0 : -1;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
            // Fills every read with zeros and reports the full size at once, blocking or not, so a
            // read loop gets silence as fast as it asks.
            java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
            return size;
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            java.util.Arrays.fill(data, offset, offset + size, (short) 0);
            return size;
        }
    }

    /** The video reader: an MP4's size and duration from its header, and a drawn frame. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /**
         * The last data source set, as a path or URI string; null until one is set.
         */
        private String source;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            source = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(String uri, Map<String, String> headers) {
            source = uri;
            super.setDataSource(uri, headers);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            source = uri.toString();
            super.setDataSource(context, uri);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // Metadata the base shadow holds for this source comes first; the file itself is read
            // only when there is none.
            String value = super.extractMetadata(key);
            if (value != null || source == null) {
                return value;
            }
            // The source is read again on every call, and unreadable data gives null for every
            // key.
            byte[] data = read(source);
            if (data == null) {
                return null;
            }
            ByteBuffer b = ByteBuffer.wrap(data);
            // A source without a moov/trak/tkhd path, such as the audio-only M4A from audio, has
            // null width, height, has-video and rotation.
            int tkhd = find(b, 0, data.length, "moov", "trak", "tkhd");
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    // Duration needs no tkhd: it comes from duration(), which also covers AMR and
                    // ADTS files and falls back to UNKNOWN_MS.
                    return String.valueOf(duration(source));
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    // Shifting the 16.16 value right by 16 keeps the whole pixels written by mp4,
                    // such as 720.
                    return tkhd < 0 ? null : String.valueOf(b.getInt(tkhd + 84) >> 16);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return tkhd < 0 ? null : String.valueOf(b.getInt(tkhd + 88) >> 16);
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                    return tkhd < 0 ? null : "yes";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                    return tkhd < 0 ? null : "0";
                default:
                    return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap bitmap = super.getFrameAtTime(timeUs, option);
            // A frame from the base shadow wins. The drawn fallback needs a known source and a
            // readable video width.
            if (bitmap != null || source == null || extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) == null) {
                return bitmap;
            }
            // Draws a frame of the video's own size labelled with the file name, such as 720x1280
            // for a file from put; timeUs and option are not used here.
            return frame(Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    new File(source).getName());
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            // Asks for the sync frame at time 0, so it falls back the same way as the two-argument
            // form.
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }
}
