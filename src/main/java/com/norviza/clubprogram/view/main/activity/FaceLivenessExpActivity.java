/*
 * Takes a single photo with JCameraView in capture-only mode and returns it inside the result
 * intent instead of uploading it. canBack, read from the intent with a default of true, controls
 * both the back key and the left button.
 */
package com.norviza.clubprogram.view.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.tempi.pecktb.R;

import java.io.ByteArrayOutputStream;

/** The face check: a photo goes back as a base64 JPEG in "faceUrl"; a camera error gives 999. */
public class FaceLivenessExpActivity extends BaseActivity {

  private boolean canBack;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_camera;
  }

  @Override
  protected void initData() {
    canBack = getIntent().getBooleanExtra("canBack", true);
  }

  @Override
  protected void initListener() {
    JCameraView cameraView = findViewById(R.id.jcameraview);
    cameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
    cameraView.D(false, canBack);
    // The left button goes through onBackPressed, so it respects canBack as well.
    cameraView.setLeftClickListener(() -> onBackPressed());
    cameraView.setErrorLisenter(new ErrorListener() {
      @Override
      public void onError() {
        // Finishes with code 999 and no data intent.
        setResult(999);
        finish();
      }

      @Override
      public void AudioPermissionError() {
      }
    });
    cameraView.setJCameraLisenter(new JCameraListener() {
      @Override
      public void captureSuccess(Bitmap bitmap) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Quality 90. NO_WRAP gives one line with no line breaks. The extra holds the image data
        // itself, not a link, whatever the key says.
        setResult(RESULT_OK, new Intent().putExtra("faceUrl", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
        finish();
      }

      @Override
      public void recordSuccess(String url, Bitmap firstFrame) {
      }
    });
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void initView() {

  }

  @Override
  public void onBackPressed() {
    if (canBack) {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
