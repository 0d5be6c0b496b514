// Stand-in for the JCameraView camera library (app fork): not the real library. There is no
// camera here: capture draws a picture, writes it to a JPEG file and hands the bitmap over.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;
    public static final int MEDIA_QUALITY_MIDDLE = 1600000;

    private final TextView captureButton;
    private final TextView backButton;
    private String savePath;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        captureButton = addButton("拍照", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        captureButton.setOnClickListener(v -> capture());
        backButton = addButton("返回", Gravity.BOTTOM | Gravity.START);
        backButton.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
    }

    private TextView addButton(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * Draws a picture stamped with the time, writes it under the save path and reports it; a
     * failed write reports onError.
     */
    private void capture() {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(96, 125, 139));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), 40, 320, paint);
        File dir = new File(savePath == null ? getContext().getCacheDir().getPath() : savePath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        if (cameraListener != null) {
            cameraListener.captureSuccess(bitmap);
        }
    }

    public void setSaveVideoPath(String path) {
        savePath = path;
    }

    /**
     * Only capture is offered here: recording needs a camera, so a recorder-only view has no button.
     */
    public void setFeatures(int state) {
        captureButton.setVisibility(state == BUTTON_STATE_ONLY_RECORDER ? View.GONE : View.VISIBLE);
    }

    public void setMediaQuality(int quality) {
        // No recording here, so the quality has nothing to apply to.
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        leftClickListener = clickListener;
    }

    public void setRightClickListener(ClickListener clickListener) {
        // The stand-in has no right button.
    }

    public void setDuration(int duration) {
        // Recording limits: no recording here.
    }

    public void setMinDuration(int duration) {
        // Recording limits: no recording here.
    }

    /**
     * Fork call: canBack shows the back button; showAuth needs nothing extra here.
     */
    public void D(boolean showAuth, boolean canBack) {
        backButton.setVisibility(canBack ? View.VISIBLE : View.GONE);
    }

    public void onResume() {
        // No camera preview to start.
    }

    public void onPause() {
        // No camera preview to stop.
    }

    /**
     * Fork call on destroy: no camera to release.
     */
    public void y() {
    }
}
