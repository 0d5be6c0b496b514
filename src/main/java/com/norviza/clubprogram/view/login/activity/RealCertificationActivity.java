/*
 * Face certification step opened from PerfectInformationActivity: Skip returns RESULT_CANCELED,
 * while Confirm asks for storage and camera permissions and, if they are granted, starts
 * CameraActivity with request 120. The captured image path comes back as "intent_path" and is
 * passed to the caller as the "url" extra with RESULT_OK.
 */
package com.norviza.clubprogram.view.login.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.main.activity.CameraActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.TitleBar;

public class RealCertificationActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_certification;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture under request 120 finishes this screen; a cancelled capture
        // leaves the user here to retry or skip.
        if (resultCode == RESULT_OK && requestCode == 120) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("intent_path");
            Intent intent = new Intent();
            intent.putExtra("url", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void goToAppSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(this);
        dialog.dismiss();
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        // When permission is refused, a dialog offers the app settings screen and the capture is
        // not started.
        if (!granted) {
            DialogUtils.createAlertDialog(this, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？"
                    , (dialog, which) ->
                            goToAppSettings(dialog, which)).show();
        } else {
            CameraActivity.startPhotoCapture(this, true, 120);
        }
    }

    @OnClick({R.id.tv_confirm, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_confirm:
                // RxPermissions emits a single result that is true only when all three permissions
                // are granted.
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(this::onCameraPermissionResult);
                break;
        }
    }
}
