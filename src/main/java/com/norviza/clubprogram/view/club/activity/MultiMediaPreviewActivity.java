/*
 * Previews one local media file and hands it back only when the user confirms. The launcher puts a
 * path and a type into the intent. initData then shows an ImageView for type 2, or a looping
 * VideoView for any other type. The send button returns the launcher's own extras as the result.
 */
package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.tempi.pecktb.R;

/**
 * Shows a photo (type 2) or video (type 3) just taken, before it is sent. 发送 returns it to the
 * chat (request 1004: "intent_path", "result_data_type"); 取消 drops it.
 */
public class MultiMediaPreviewActivity extends BaseActivity {

    /**
     * Launching through the fragment sends the result to that fragment's onActivityResult under
     * request code 1004.
     */
    public static void start(Fragment fragment, String path, int type) {
        Intent intent = new Intent(fragment.getContext(), MultiMediaPreviewActivity.class);
        intent.putExtra("intent_path", path);
        intent.putExtra("result_data_type", type);
        fragment.startActivityForResult(intent, 1004);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_media_preview;
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("intent_path");
        // A missing type defaults to 2, so it shows as an image; any other value, such as 3, takes
        // the video branch.
        if (getIntent().getIntExtra("result_data_type", 2) == 2) {
            ImageView imageView = findViewById(R.id.iv_preview);
            imageView.setVisibility(View.VISIBLE);
            // decodeFile returns null for a file it cannot decode, which leaves the image view
            // blank.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            VideoView videoView = findViewById(R.id.video_preview);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(path);
            // Looping is set in the prepared callback because the MediaPlayer only exists once the
            // video is prepared.
            videoView.setOnPreparedListener(player -> player.setLooping(true));
            videoView.start();
        }
    }

    @Override
    protected void initListener() {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // All extras of the launching intent are copied into the result, so the caller reads
            // back the same path and type it passed.
            setResult(Activity.RESULT_OK, new Intent().putExtras(getIntent()));
            finish();
        });
    }
}
