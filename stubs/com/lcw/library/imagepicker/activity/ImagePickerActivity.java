// Stand-in for the lcw ImagePicker screen: not the real library; it lists the pictures and videos
// under the device's Pictures and DCIM folders and returns the ones chosen ("selectMedias" as
// MediaFile, "selectItems" as paths). No camera, crop or preview.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcw.library.imagepicker.data.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImagePickerActivity extends Activity {

    // Set by the app's picker builder before the screen opens.
    public static String title;
    public static boolean showImage;
    public static boolean showVideo;
    public static boolean showGif;
    public static int maxCount;
    public static long minDuration;
    public static long maxDuration;

    static {
        resetConfig();
    }

    private final ArrayList<MediaFile> files = new ArrayList<>();
    private ListView listView;

    public static void resetConfig() {
        title = "返回";
        showImage = true;
        showVideo = true;
        showGif = true;
        maxCount = 1;
        minDuration = 0;
        maxDuration = Long.MAX_VALUE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView back = barButton(title);
        back.setOnClickListener(v -> finish());
        TextView done = barButton("确定");
        done.setOnClickListener(v -> finishWithSelection());
        LinearLayout.LayoutParams grow = new LinearLayout.LayoutParams(0, -2, 1);
        bar.addView(back, grow);
        bar.addView(done);
        root.addView(bar);

        ArrayList<String> names = new ArrayList<>();
        for (MediaFile file : files) {
            names.add((file.isVideo() ? "[视频] " : "") + new File(file.getPath()).getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(maxCount > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, maxCount > 1
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        if (files.isEmpty()) {
            root.addView(barButton("没有可选的图片或视频"));
        }
        setContentView(root);
    }

    private TextView barButton(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(0xFF222222);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(32, 32, 32, 32);
        return view;
    }

    /**
     * Walks the folder tree by hand, recursing into each subfolder, whereas the lcw ImagePicker
     * reads its media list from the MediaStore.
     */
    private void scan(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child);
                continue;
            }
            String name = child.getName().toLowerCase(Locale.ROOT);
            boolean video = name.matches(".*\\.(mp4|3gp|mkv|webm|mov)");
            boolean image = name.matches(".*\\.(jpg|jpeg|png|webp|bmp|gif)");
            if (video ? showVideo && durationFits(child) : image && showImage && (showGif || !name.endsWith(".gif"))) {
                files.add(video ? videoFile(child) : imageFile(child));
            }
        }
    }

    private boolean durationFits(File file) {
        long duration = videoInfo(file, MediaMetadataRetriever.METADATA_KEY_DURATION);
        // An unreadable duration does not exclude the file.
        return duration <= 0 || duration >= minDuration && duration <= maxDuration;
    }

    private static MediaFile imageFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new MediaFile(file.getPath(), false, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    private static MediaFile videoFile(File file) {
        return new MediaFile(file.getPath(), true,
                (int) videoInfo(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                (int) videoInfo(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    private static long videoInfo(File file, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void finishWithSelection() {
        ArrayList<MediaFile> chosen = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size() && chosen.size() < maxCount; i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(files.get(i));
                paths.add(files.get(i).getPath());
            }
        }
        if (chosen.isEmpty()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", chosen)
                .putStringArrayListExtra("selectItems", paths));
        finish();
    }
}
