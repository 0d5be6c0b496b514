/*
 * Shows the user's current avatar and replaces it with a picked, cropped image, and also hosts a
 * face verification flow. In the image flow, startImagePicker returns a single picked file, which
 * onActivityResult sends to UCrop for a square crop. The cropped file goes to
 * presenter.uploadAvatar, and onAvatarUploaded returns the decoded URL to the caller and finishes.
 * The face flow starts RealCertificationActivity once camera permission is granted, uploads the
 * returned photo URL through presenter.uploadFace, and reports the outcome in a dialog from
 * onUpdateSucceeded or onUpdateError. onActivityResult tells these flows apart by request code.
 */
package com.norviza.clubprogram.view.my.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.ProfileUpdateView;
import app.account.ProfilePresenter;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.home.dialog.AuthenticationDialogFragment;
import com.norviza.clubprogram.view.login.activity.RealCertificationActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;
import com.yalantis.ucrop.UCrop;

import app.util.ImageUtils;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.CompressConfig;
import app.util.ImageLoader;
import app.util.FileUploader;
import app.util.PermissionConstants;
import picker.ImagePickerBuilder;

import java.io.File;
import java.util.ArrayList;

public class EditAvatarActivity extends BaseMvpActivity<ProfilePresenter> implements ProfileUpdateView, View.OnClickListener {

    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_change_avatar)
    TextView tvChangeAvatar;
    private String photoPath;
    private Uri photoUri;
    private String avatarUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_avatar;
    }

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        super.initView();
        // The caller supplies the current avatar under the "avatarUrl" extra.
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        ImageLoader.loadImage(ivAvatar, avatarUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FACE_VERIFY) {
            if (resultCode == Activity.RESULT_OK) {
                // RealCertificationActivity hands back the face photo it has already uploaded.
                showLoading("正在上传...");
                // Sends the current user's mobile number along with the returned URL encoded by
                // AppUtils.encryptDes. The loading indicator shown above is dismissed in
                // onUpdateSucceeded or onUpdateError.
                presenter.uploadFace(MyApplication.getInstance().getUserInfo2().getMobile(), AppUtils.encryptDes(data.getStringExtra("url")));
            } else if (resultCode == 999) {
                // Face verification did not pass
                AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg, "验证不通过！", "请保持面部在框内，并按提示\n做动作。", "重试一次").show(getSupportFragmentManager(), "AuthenticationDialogFragment");
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths != null && !imagePaths.isEmpty()) {
                // Only the first path is used, matching the picker's limit of one image.
                String photoPath = imagePaths.get(0);
                Uri sourceUri = ImageUtils.getFileUriFromPath(this, photoPath);
                // The file name in the cache directory is fixed, so every crop overwrites the
                // previous one.
                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "tmp_avatar.jpeg"));
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                // Crops to a 1:1 square no larger than 800 by 800 pixels; UCrop delivers the
                // outcome back here under UCrop.REQUEST_CROP.
                UCrop.of(sourceUri, destinationUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(800, 800)
                        .withOptions(options)
                        .start(this);
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            if (photoUri != null) {
                presenter.uploadAvatar(EditAvatarActivity.this, photoPath);
            }

        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                // resultUri points at the cache file chosen above, so its path is the local file
                // to upload.
                presenter.uploadAvatar(EditAvatarActivity.this, resultUri.getPath());
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // A cancelled crop matches neither branch and ends with no message.
                final Throwable cropError = UCrop.getError(data);
                cropError.printStackTrace();
                showToast("编辑失败");
            }
        }
    }

    /**
     * Butter Knife routes clicks on both ids here through the generated binding.
     */
    @OnClick({R.id.image_back, R.id.tv_change_avatar})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.tv_change_avatar:
                startImagePicker();
                break;
        }
    }

    @Override
    public void onAvatarUploaded(String url) {
        // The uploaded URL is decoded with AppUtils.decryptDes before it is displayed and handed
        // back to the caller under "avatar".
        String decryptedUrl = AppUtils.decryptDes(url);
        ImageLoader.loadScaledImage(ivAvatar, decryptedUrl);
        Intent intent = new Intent();
        intent.putExtra("avatar", decryptedUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Camera, video and multi-select are off, so at most one still image comes back under
     * REQUEST_PICK_IMAGE in the "selectItems" list.
     */
    public void startImagePicker() {
        ImagePickerBuilder
                .getInstance()
                .setTitle("返回")
                .showCamera(false)
                .showImage(true)
                .showVideo(false)
                .filterGif(false)
                .setMaxCount(1)
                .setSingleType(true)
                .setCompressConfig(new CompressConfig())
                .start(this, REQUEST_PICK_IMAGE);
    }


    /**
     * RxPermissions emits whether camera permission was granted. On denial, the dialog's button
     * opens the app settings. Otherwise RealCertificationActivity starts with code 120, the value
     * of REQUEST_FACE_VERIFY that onActivityResult checks.
     */
    private void onCameraPermissionResult(Boolean permission) throws Exception {
        if (!permission) {
            DialogUtils.createAlertDialog(this, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？", this::onCancelPermissionDialog).show();
        } else {
            startActivityForResult(new Intent(EditAvatarActivity.this, RealCertificationActivity.class), 120);
        }
    }

    public void requestCameraPermission() {
        RxPermissions rxPermissions1 = new RxPermissions(this);
        // A new RxPermissions is built for this activity on each call, and the lambda forwards the
        // result to onCameraPermissionResult.
        rxPermissions1.request(PermissionConstants.getCameraPermissions()).subscribe(permission -> onCameraPermissionResult(permission));
    }

    private void onCancelPermissionDialog(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(this);
        dialog.dismiss();
    }

    /**
     * These codes must differ from each other and from UCrop.REQUEST_CROP, or onActivityResult
     * would route a result to the wrong branch.
     */
    private static int REQUEST_PICK_IMAGE = 100;
    private static int REQUEST_TAKE_PHOTO = 101;
    private static int REQUEST_FACE_VERIFY = 120;

    @Override
    public void onUpdateSucceeded() {
        dismissLoading();
        AuthenticationDialogFragment.newInstance(true, R.drawable.pink_gradient_shape_bg, "识别成功！", "", "请选择真人头像").show(getSupportFragmentManager(), "AuthenticationDialogFragment");

    }

    /**
     * errorMsg is not shown; the same failure dialog as a 999 face result appears instead.
     */
    @Override
    public void onUpdateError(String errorMsg) {
        dismissLoading();
        AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg, "验证不通过！", "请保持面部在框内，并按提示\n做动作。", "重试一次").show(getSupportFragmentManager(), "AuthenticationDialogFragment");

    }
}
