/*
 * Runs a full-screen capture screen set up from intent extras. It takes a photo or records a video
 * with JCameraView and uploads the result through FileUploader, showing a loading message with
 * progress limited to one update per 200 ms. On a successful upload it returns the uploaded URL,
 * the media type and the size extras through finishWithResult. A camera error returns result code
 * 103. The back key does nothing when canBack is false, and camera pause and resume follow the
 * activity's lifecycle.
 */
package com.norviza.clubprogram.view.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import com.cjt2325.cameralibrary.JCameraView;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.tempi.pecktb.R;

import app.util.FileUploader;

import media.MediaFileUtils;

import java.io.File;

public class CameraActivity extends BaseActivity {
  @BindView(R.id.jcameraview)
  JCameraView jCameraView;
  /**
   * Both are read from the intent in initView; showAuth chooses the upload method for photos, and
   * canBack controls the back key.
   */
  public boolean showAuth;
  public boolean canBack;

  /**
   * 返回结果的数据类型（1视频 2图片）
   */
  public int resultDataType = 2;
  /**
   * Shared by the photo and video callbacks. Starting at 0 means the first progress event is
   * always shown.
   */
  private long lastProgressTime = 0;


  /**
   * finish 结束 activity 同时提供参数返回
   * @param result
   */
  private void finishWithResult(String result) {
    Intent data = new Intent();
    data.putExtra("intent_path", result);
    data.putExtra("result_data_type", resultDataType);
    data.putExtra("media_width", getIntent().getIntExtra("media_width", 0));
    data.putExtra("media_height", getIntent().getIntExtra("media_height", 0));
    setResult(RESULT_OK, data);
    finish();
  }


  /**
   * @param canBack 是否可以返回
   */
  public static void startPhotoCapture(Activity activity, boolean canBack, int REQUEST_CODE) {
    Intent intent = new Intent(activity, CameraActivity.class);
    intent.putExtra("isNeedPhoto", true);
    intent.putExtra("isNeedVideo", false);
    intent.putExtra("showAuth", true);
    intent.putExtra("canBack", canBack);
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  public static void startPhotoCaptureForFragment(Fragment fragment, boolean canBack, int REQUEST_CODE) {
    Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
    intent.putExtra("isNeedPhoto", true);
    intent.putExtra("isNeedVideo", false);
    intent.putExtra("showAuth", true);
    intent.putExtra("canBack", canBack);
    fragment.startActivityForResult(intent, REQUEST_CODE);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_camera;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initView() {
    // Defaults when an extra is absent: video off, photo on, showAuth false, canBack true, at most
    // 60000 ms and at least 1500 ms of recording.
    Intent intent = getIntent();
    boolean isNeedVideo = intent.getBooleanExtra("isNeedVideo", false);
    boolean isNeedPhoto = intent.getBooleanExtra("isNeedPhoto", true);
    showAuth = intent.getBooleanExtra("showAuth", false);
    canBack = intent.getBooleanExtra("canBack", true);
    //视频最大、最小录制时长（毫秒）
    int maxVideoTime = intent.getIntExtra("maxVideoTime", 60 * 1000);
    int minVideoTime = intent.getIntExtra("minVideoTime", 1500);

    //设置视频保存路径
    jCameraView.setSaveVideoPath(
        Environment.getExternalStorageDirectory().getPath() + File.separator + "Ateen");

    //设置只能录像或只能拍照或两种都可以
    jCameraView.setFeatures(JCameraView.BUTTON_STATE_BOTH);
    //设置视频质量
    jCameraView.setMediaQuality(JCameraView.MEDIA_QUALITY_MIDDLE);

    // Any camera error ends the screen with result code 103 and an empty intent, which callers can
    // tell apart from RESULT_OK.
    jCameraView.setErrorLisenter(new ErrorListener() {
      @Override
      public void onError() {
        //错误监听
        Intent intent = new Intent();
        setResult(103, intent);
        finish();
      }

      @Override
      public void AudioPermissionError() {
        showToast("给点录音权限可以?");
      }
    });

    jCameraView.setJCameraLisenter(new JCameraListener() {
      @Override
      public void captureSuccess(Bitmap bitmap) {
        //  此处接收拍摄图片的结果
        resultDataType = 2;
        // 保存图片
        String path = MediaFileUtils.saveBitmap("JCamera", bitmap);
        showLoading("上传中...");
        // isCancelled always returns false, so nothing here cancels the upload.
        FileUploader.UploadCallback uploadCallback = new FileUploader.UploadCallback() {
          @Override
          public void onStateChanged(boolean cancelled) {

          }

          @Override
          public boolean isCancelled() {
            return false;
          }

          @Override
          public void onProgress(int type, long uploaded, final long total) {
            // Guards the percentage. total 0 would divide by zero, and uploaded above
            // total would pass 100. For example, 512 of 2048 bytes shows 25%.
            if (uploaded > total || total == 0) {
              return;
            }
            // Example: progress events 0, 150 and 250 ms after the last shown one give updates at
            // 0 and 250 only, since 150 < 200. The text is posted to the UI thread because
            // showLoading changes the screen.
            if (System.currentTimeMillis() - lastProgressTime >= 200) {
              lastProgressTime = System.currentTimeMillis();
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // Multiplying before dividing keeps the integer percentage; 512 / 2048 alone
                  // would already be 0.
                  showLoading("上传中" + uploaded * 100 / total + "%");
                }
              });
            }
          }

          @Override
          public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
            // The saved photo file is deleted whether the upload fails or succeeds.
            MediaFileUtils.deleteFile(path);
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                hideLoading();
                showToast("上传失败，请重新上传");
              }
            });
          }

          @Override
          public void onSuccess(String url, int type, int width, int height, int durationMs) {
            MediaFileUtils.deleteFile(path);
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                hideLoading();
                finishWithResult(url);
              }
            });
          }
        };
        // With showAuth the photo goes to "face-verification" through uploadAuthFile; otherwise to
        // "pm/images" through uploadFile. Type 2 is used for images and 3 for video.
        if (showAuth) {
          FileUploader.getInstance()
              .uploadAuthFile("face-verification", path, 2, uploadCallback);
        } else {
          FileUploader.getInstance().uploadFile("pm/images", path, 2, true, uploadCallback);
        }
      }

      @Override
      public void recordSuccess(final String url, Bitmap firstFrame) {
        //  此处接收拍摄视频的结果
        resultDataType = 1;
        // 保存视频缩略图
        String thumbnailPath = MediaFileUtils.saveBitmap("JCamera", firstFrame);
        new StringBuilder().append("url = ").append(url).append(", Bitmap = ").append(thumbnailPath);
        showLoading("上传中...");
        // The video path given by the camera view is uploaded directly; the saved thumbnail is not
        // uploaded.
        FileUploader.getInstance().uploadFile("pm/video", url, 3, true, new FileUploader.UploadCallback() {
          @Override
          public void onStateChanged(boolean cancelled) {

          }

          @Override
          public boolean isCancelled() {
            return false;
          }

          @Override
          public void onProgress(int type, long uploaded, final long total) {
            //  视频上传进度
            if (uploaded > total || total == 0) {
              return;
            }
            if (System.currentTimeMillis() - lastProgressTime >= 200) {
              lastProgressTime = System.currentTimeMillis();
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  showLoading("上传中" + uploaded * 100 / total + "%");
                }
              });
            }
          }

          @Override
          public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                hideLoading();
                showToast("上传失败，请重新上传");
              }
            });
          }

          @Override
          public void onSuccess(final String url, int type, int width, int height, int durationMs) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                hideLoading();
                finishWithResult(url);
              }
            });
          }
        });
      }
    });

    // The left button finishes without setting a result, so the caller gets RESULT_CANCELED,
    // whatever canBack is.
    jCameraView.setLeftClickListener(new ClickListener() {
      @Override
      public void onClick() {
        finish();
      }
    });
    jCameraView.setRightClickListener(new ClickListener() {
      @Override
      public void onClick() {
        Toast.makeText(CameraActivity.this,
            "Right", Toast.LENGTH_SHORT).show();
      }
    });


    // Replaces the BOTH set earlier. If neither isNeedPhoto nor isNeedVideo is true, no branch
    // runs and BOTH stays.
    if (isNeedPhoto && isNeedVideo) {
      jCameraView.setFeatures(JCameraView.BUTTON_STATE_BOTH);
    } else if (isNeedPhoto) {
      jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
    } else if (isNeedVideo) {
      jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_RECORDER);
    }

    jCameraView.D(showAuth, canBack);
    //设置最大视频录制事件
    jCameraView.setDuration(maxVideoTime);
    //设置最小视频录制事件
    jCameraView.setMinDuration(minVideoTime);
  }

  @Override
  public void onBackPressed() {
    // With canBack false the back key is ignored.
    if (canBack) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    //隐藏虚拟按键
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  @Override
  protected void onDestroy() {
    if (jCameraView != null) {
      jCameraView.y();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The camera view is paused and resumed with the activity.
    jCameraView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    jCameraView.onResume();
  }
}
