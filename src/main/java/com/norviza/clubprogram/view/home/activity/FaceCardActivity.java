/*
 * Runs a screen where the user views and replaces a "face card" photo or video. The presenter
 * loads the face data, and renderFaceCard sets the text, colors and preview from the user's sex
 * and the review status. A picked photo is uploaded, compared with the user's face, then
 * submitted. A picked video first has a frame saved and uploaded as its cover; then the video
 * itself is uploaded and submitted with that cover. Every upload reports to the one onSuccess
 * callback, so the uploadType field must be set just before each upload to tell it which stage
 * finished.
 */
package com.norviza.clubprogram.view.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.face.FaceData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.dialog.ClubCommonDialogFragment;
import com.norviza.clubprogram.view.home.dialog.AuthenticationDialogFragment;
import com.norviza.clubprogram.view.main.activity.FaceLivenessExpActivity;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.widget.RoundRectImageView;
import com.norviza.clubprogram.widget.SwitchButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.CompressConfig;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.ImageLoader;
import app.util.ImageUtils;
import app.util.PermissionConstants;

import java.util.List;

import app.userinfo.UserInfoView;
import app.userinfo.UserInfoPresenter;

import app.dialog2.FaceCheckDialog;

import picker.ImagePickerBuilder;

public class FaceCardActivity extends BaseMvpActivity<UserInfoPresenter> implements UserInfoView, ClubCommonDialogFragment.OnConfirmListener, FileUploader.UploadCallback {

    @BindView(R.id.im_user_face)
    RoundRectImageView imUserFace;
    @BindView(R.id.tv_face_card_desc)
    TextView tvFaceCardDesc;
    @BindView(R.id.tv_face_card_errormsg)
    TextView tvFaceCardErrormsg;
    @BindView(R.id.layout_face_card_errormsg)
    LinearLayout layoutFaceCardErrormsg;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.im_video_play)
    ImageView imVideoPlay;
    @BindView(R.id.switch_hide_card)
    SwitchButton switchHideCard;

    /**
     * Created by the first showLoadingDialog call and reused after that, so repeated stages show
     * one dialog instead of stacking new ones.
     */
    private FaceCheckDialog loadingDialog3;
    /**
     * Stage tag that onSuccess switches on ("base", "face_card", "video_cover" or "video_url").
     * Each upload call sets it right before starting.
     */
    private String uploadType;
    private UserInfo userInfo;
    /**
     * Last rendered face data, set only by renderFaceCard. It stays null until the first load
     * arrives, which the click handlers check.
     */
    private FaceData faceData;
    /**
     * Plain, unencrypted URL of the last uploaded photo or video. onFaceMatched encrypts it for
     * submission, and onSubmitSuccess stores it back into faceData.
     */
    private String beautyVideoUrl;
    /**
     * Cover URL, already encrypted and possibly carrying the widthFit suffix. onSubmitSuccess
     * decrypts it before showing it.
     */
    String coverUrl;
    /**
     * Size of the extracted cover frame. It picks the suffix for both the cover URL and the video
     * URL.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Picked video, kept so the video itself can be uploaded once its cover upload succeeds.
     */
    MediaFile selectedMedia;    

    @Override
    protected void initData() {
        userInfo = MyApplication.getInstance().getUserInfo2();
        // Without a user the face data is never requested, so renderFaceCard never runs and
        // faceData stays null.
        if (userInfo != null) {
            presenter.getFaceData(userInfo.getUserId(), userInfo.getToken());
        }
        // Checked means the card is shown: a stored isHideBeauty of 0 checks the switch.
        switchHideCard.setChecked(MyApplication.getInstance().getUserInfo2().getIsHideBeauty() == 0 ? true : false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_card;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    public boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Shows the same retry dialog that a result code of 999 from the verification screen shows in
     * onActivityResult.
     */
    @Override
    public void showLoginError(String msg) {
        hideProgress();
        AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg,
                "验证不通过！",
                "请保持面部在框内，并按提示\n" +
                        "做动作。", "重试一次")
                .show(getSupportFragmentManager(), "AuthenticationDialogFragment");
    }

    @Override
    public void onLoginSuccess() {
        hideProgress();
        showToast("识别成功，请重新上传颜值卡");
        // Success reopens the single-item picker so the user can upload a new card.
        openImagePicker();
    }

    @Override
    public void onHideSwitchChanged() {
        // Sends the switch's current state. The stored flag and the switch only change once
        // onUpdateDone reports success.
        presenter.setHideBeauty(switchHideCard.isChecked());
    }

    @Override
    public void onUpdateDone() {
        // The switch is flipped here, only after the update succeeds. The stored isHideBeauty then
        // becomes 0 when checked (shown) and 1 when unchecked, the same mapping initData reads.
        if (switchHideCard.isChecked()) {
            switchHideCard.setChecked(false);
        } else {
            switchHideCard.setChecked(true);
        }
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setIsHideBeauty(switchHideCard.isChecked() ? 0 : 1);
        MyApplication.getInstance().setUserData(userData);
    }

    @Override
    public void showFaceCheckError(String msg) {
        // Photo comparison failed: closes the comparing dialog and asks the user to pick another
        // photo.
        dismissLoadingDialog();
        AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg,
                "真人头像对比失败！",
                "请重新选择您的真人露脸头像。\n若多次比对失败，请更换您的\n真人识别。", "重新选择头像")
                .show(getSupportFragmentManager(), "AuthenticationDialogFragment");
    }

    @Override
    public void onFaceMatched() {
        // After a match, the photo URL from the "face_card" upload is submitted encrypted, with no
        // cover.
        String encodeUrl = AppUtils.encryptDes(beautyVideoUrl);
        presenter.submitInfo(userInfo.getUserId(), userInfo.getToken(), encodeUrl, null);
    }

    @Override
    public void showFaceData(FaceData data) {
        // The confirm button becomes visible only once face data has arrived.
        tvConfirm.setVisibility(View.VISIBLE);
        renderFaceCard(data);
    }

    public void showLoadingDialog(String message) {
        // Does nothing while finishing. The message is used only when the dialog is first created;
        // later calls reshow the existing dialog with its first text.
        if (!isFinishing()) {
            if (loadingDialog3 != null) {
                if (!loadingDialog3.isShowing()) {
                    loadingDialog3.show();
                }
            } else {
                loadingDialog3 = FaceCheckDialog.show(this, message, true);
                loadingDialog3.show();
            }
        }

    }

    public void dismissLoadingDialog() {
        // Safe to call when no dialog exists or it is already hidden.
        if (!isFinishing() && loadingDialog3 != null && loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }
    }

    @Override
    public void showSubmitError(String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }

    @Override
    public void onSubmitSuccess() {
        dismissLoadingDialog();
        faceData.setBeautyVideo(beautyVideoUrl);
        if (coverUrl != null) {
            faceData.setBeautyCover(AppUtils.decryptDes(coverUrl));
        }
        faceData.setStatus(1);
        renderFaceCard(faceData);
    }


    public void renderFaceCard(FaceData data) {
        // Status 1 is under review, 2 approved and 3 rejected. Only the non-sex-1 branch handles
        // other values, with an upload prompt; for sex 1 such values leave the text and error row
        // as they were.
        this.faceData = data;
        if (userInfo.getSex() == 1) {
            tvFaceCardDesc.setText("用于首页形象展示");
            tvConfirm.setBackgroundResource(R.drawable.gold_sure_gradient_shape_bg);
            tvConfirm.setTextColor(Color.parseColor("#000000"));
            // The button stays enabled here, but the confirm click handler ignores status 1
            // anyway.
            if (data.getStatus() == 1) {
                tvConfirm.setText("颜值认证审核中，通过后获得颜值认证标识");
                layoutFaceCardErrormsg.setVisibility(View.GONE);
            } else if (data.getStatus() == 2) {
                tvConfirm.setText("更换新的颜值卡");
                layoutFaceCardErrormsg.setVisibility(View.VISIBLE);
                layoutFaceCardErrormsg.setBackgroundResource(R.drawable.bg_text_success);
                tvFaceCardErrormsg.setText("已获得颜值认证");
            } else if (data.getStatus() == 3) {
                tvConfirm.setText("更换新的颜值卡");
                layoutFaceCardErrormsg.setVisibility(View.VISIBLE);
                layoutFaceCardErrormsg.setBackgroundResource(R.drawable.bg_text_error);
                tvFaceCardErrormsg.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_face_card_error_icon, 0, 0, 0);
                tvFaceCardErrormsg.setText("颜值认证未通过大众评审，更换后可再次认证");
            }
        } else {
            tvFaceCardDesc.setText("将在男生页面展示，推荐使用30秒内的视频");
            tvConfirm.setBackgroundResource(R.drawable.pink_sure_gradient_shape_bg);
            tvConfirm.setTextColor(Color.parseColor("#FFFFFF"));
            if (data.getStatus() == 1) {
                tvConfirm.setText("审核中，审核通过后解锁全部功能");
                tvConfirm.setEnabled(false);
                layoutFaceCardErrormsg.setVisibility(View.GONE);
            } else if (data.getStatus() == 2) {
                tvConfirm.setText("更换新的颜值卡");
                tvConfirm.setEnabled(true);
                layoutFaceCardErrormsg.setVisibility(View.VISIBLE);
                layoutFaceCardErrormsg.setBackgroundResource(R.drawable.bg_text_success);
                tvFaceCardErrormsg.setText("已获得颜值认证");
                // Records the approval in the stored user data, writing only while the flag is
                // still 0.
                UserData userData = MyApplication.getInstance().getUserData();
                if (userData.getIsSucBeauty() == 0) {
                    userData.setIsSucBeauty(1);
                    MyApplication.getInstance().setUserData(userData);
                }
            } else if (data.getStatus() == 3) {
                tvConfirm.setText("更换新的颜值卡");
                tvConfirm.setEnabled(true);
                layoutFaceCardErrormsg.setVisibility(View.VISIBLE);
                layoutFaceCardErrormsg.setBackgroundResource(R.drawable.bg_text_error);
                tvFaceCardErrormsg.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_face_card_error_icon, 0, 0, 0);
                tvFaceCardErrormsg.setText("你的颜值未通过大众评审，请重新认证");
            } else {
                //没有上传过颜值卡
                tvConfirm.setText("上传真人形象照，认证后可加入俱乐部");
                // The error row's visibility is left unchanged in this case.
                tvConfirm.setEnabled(true);
            }
        }

        // The media type is chosen by substring. Any URL containing "mp4" is a video, with the
        // play icon and either the cover or a preview frame. Otherwise, if the text doesn't
        // contain "null", it is loaded as an image; else the avatar is shown and the play icon
        // keeps its state.
        if (data.getBeautyVideo().contains("mp4")) {
            imVideoPlay.setVisibility(View.VISIBLE);
            if (data.getBeautyCover() != null) {
                ImageLoader.loadImage(imUserFace, data.getBeautyCover());
            } else {
                ImageLoader.loadPreviewImage(imUserFace, data.getBeautyVideo());
            }


        } else if (!data.getBeautyVideo().contains("null")) {
            imVideoPlay.setVisibility(View.GONE);
            ImageLoader.loadScaledImage(imUserFace, data.getBeautyVideo());
        } else {
            ImageLoader.loadScaledImage(imUserFace, MyApplication.getInstance().getUserInfo2().getAvatar());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the picker and code 2 the face verification screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            List<MediaFile> mediaList = data.getParcelableArrayListExtra("selectMedias");
            if (mediaList != null) {
                // Only the first item is used; the picker allows one.
                MediaFile selectedMedia = mediaList.get(0);
                // Videos go through extractVideoCover, which starts the cover upload. Images are
                // uploaded at once, and the "face_card" stage then asks the presenter to compare
                // faces.
                if (selectedMedia.isVideo()) {
                    this.selectedMedia = selectedMedia;
                    extractVideoCover(selectedMedia.getPath());
                }else {
                    String filePath = selectedMedia.getPath();
                    showLoadingDialog("正在对比\n你的真人头像");
                    uploadType = "face_card";
                    FileUploader.getInstance().upload("", filePath, 2, this);
                }
            }
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String faceUrl = data.getStringExtra("faceUrl");
                // The returned image is re-encoded at quality 50 and uploaded to the
                // "face-verification" folder. The "base" stage then passes it to uploadFace.
                Bitmap bitmap = ImageUtils.decodeBitmap(faceUrl);
                String filePath = ImageUtils.saveBitmap(this, bitmap, "best_image.jpg", 50);
                showProgress("正在上传...");
                uploadType= "base";
                FileUploader.getInstance().upload("face-verification", filePath, 2, this);
            } else if (resultCode == 999) {
                AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg,
                        "验证不通过！",
                        "请保持面部在框内，并按提示\n" +
                                "做动作。", "重试一次")
                        .show(getSupportFragmentManager(), "AuthenticationDialogFragment");
            }
        }
    }

    @Override
    public void onProgress(int type, long uploaded, long total) {

    }

    @Override
    public void onSuccess(String url, int type, int width, int height, int durationMs) {
        // The upload callback may arrive off the main thread, so the work is posted to the UI
        // thread. For example, a video pick ends "video_cover", which sets "video_url" and uploads
        // the video (type 3); that stage then calls submitInfo with the video and cover.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (uploadType){
                    case "base":
                        String face = AppUtils.encryptDes(url);
                        presenter.uploadFace(userInfo.getMobile(), face);
                        break;
                    case "video_cover":
                        // frames at least as wide as they are tall get the widthFit suffix
                        boolean suffixUrl1 = (videoWidth / videoHeight) > 0;
                        coverUrl = AppUtils.encryptDes(url + (suffixUrl1 ? "?widthFit=1" : ""));
                        // The video upload starts only after coverUrl is stored, so the later
                        // submit always has the cover.
                        if (selectedMedia != null) {
                            uploadType= "video_url";
                            FileUploader.getInstance().upload("", selectedMedia.getPath(), 3, FaceCardActivity.this);
                        }
                        break;

                    case "video_url":
                        beautyVideoUrl = url;
                        // Same rule as the cover. A 720x1280 frame gives 720/1280 = 0, so no
                        // suffix; 1280x720 gives 1 and adds widthFit. beautyVideoUrl keeps the
                        // bare URL without the suffix.
                        boolean suffixUrl = (videoWidth / videoHeight) > 0;
                        String encodeUrl = AppUtils.encryptDes(url + (suffixUrl ? "?widthFit=1" : ""));
                        presenter.submitInfo(userInfo.getUserId(), userInfo.getToken(), encodeUrl,coverUrl);
                        break;

                    case "face_card":
                        // Stored plain so onFaceMatched can submit this photo after the comparison
                        // succeeds.
                        beautyVideoUrl = url;
                        String faceEncryUrl = AppUtils.encryptDes(url);
                        presenter.compareFace(userInfo.getMobile(), faceEncryUrl);
                        break;

                }
            }
        });
    }

    @Override
    public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
        // Any failure ends the current stage. Both dialogs close, uploadType is left as it was,
        // and nothing retries by itself.
        runOnUiThread(() -> {
            hideProgress();
            dismissLoadingDialog();
            showToast("上传失败，请重新上传");
        });
    }

    @Override
    public void onStateChanged(boolean cancelled) {

    }

    @OnClick(R.id.view_click)
    public void onViewClicked() {
        // The prompt depends on the switch: checked asks whether to hide the card, unchecked
        // whether to show it.
        ClubCommonDialogFragment.newInstance(switchHideCard.isChecked() ? "是否隐藏颜值卡，\n不再匹配俱乐部？" : "是否展示颜值卡，\n开始匹配俱乐部？",
                "确定", R.drawable.pink_button_gradient_shape_bg)
                .show(getSupportFragmentManager(), "ClubCommonDialogFragment");
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @OnClick({R.id.im_user_face, R.id.tv_confirm, R.id.im_video_play, R.id.rl_btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_user_face:
            case R.id.im_video_play:
                // Tapping the face or the play icon opens the player only for "mp4" media.
                if (faceData != null && faceData.getBeautyVideo() != null && faceData.getBeautyVideo().contains("mp4")) {
                    VideoActivity.startVideo(this, faceData.getBeautyVideo());
                }
                break;
            case R.id.tv_confirm:
                // The picker opens for any status except 1 (under review). Nothing happens before
                // the data loads.
                if (faceData != null && faceData.getStatus() != 1) {
                    openImagePicker();
                }
                break;
            case R.id.rl_btn_back:
                finish();
                break;
        }
    }

    public void requestCameraPermission() {
        // If granted, opens the verification screen with request code 2. If denied, shows a dialog
        // offering the app settings.
        new RxPermissions(this).request(PermissionConstants.getCameraPermissions())
                .subscribe(granted -> onPermissionResult(granted));
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtils.createAlertDialog(this, "去申请权限",
                    "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？",
                    (dialog, which) -> onOpenSettingsClicked(dialog, which)).show();
        } else {
            startActivityForResult(new Intent(this, FaceLivenessExpActivity.class), 2);
        }
    }

    private void onOpenSettingsClicked(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(this);
        dialog.dismiss();
    }

    public void openImagePicker() {
        // Allows one image without the camera, filters out GIFs, and offers videos only when sex
        // is 2. The result comes back in onActivityResult with request code 1.
        ImagePickerBuilder
                .getInstance()
                .setTitle("返回")
                .showCamera(false)
                .showImage(true)
                .filterGif(true)
                .showVideo(MyApplication.getInstance().getUserInfo2().getSex() == 2)
                .setMaxCount(1)
                .setSingleType(true)
                .setCompressConfig(new CompressConfig())
                .start(this, 1);
    }

    public void extractVideoCover(String videoUri) {
        // Saves a frame of the video at quality 90, records its size and starts the cover upload.
        // If no frame is found, it returns and nothing is uploaded. A bad path is caught, and the
        // retriever is released either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri);
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return;
            }
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
            String filePath = ImageUtils.saveBitmap(this, bitmap, "video_cover.jpg", 90);
            showProgress("正在上传");
            uploadType= "video_cover";
            FileUploader.getInstance().upload("", filePath, 2, this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

    }


}
