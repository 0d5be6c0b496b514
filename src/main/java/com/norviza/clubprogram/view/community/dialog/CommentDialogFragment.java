/*
 * Shows a full-width dialog for writing a comment on a target given by the fragment arguments,
 * with at most one optional image. newInstance packs the arguments, and onViewCreated reads them
 * into fields, installs the length filter and wires the counter. Picking an image starts an
 * activity with request code 1. onActivityResult uploads the first non-video result, and the
 * upload callbacks store photoUrl and show the preview. Sending passes the text, photoUrl and the
 * stored target fields to the presenter, whose result arrives in onGrabData, which forwards it to
 * the listener and closes the dialog.
 */
package com.norviza.clubprogram.view.community.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.CompressConfig;
import app.util.FileUploader;
import app.util.ImageLoader;
import app.util.LoginUtils;
import app.util.AppUtils;
import app.util.StringUtils;

import picker.ImagePickerBuilder;

import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.widget.RoundRectImageView;
import com.tempi.pecktb.R;

import java.util.List;
import java.util.Objects;

import comment.CommentView;
import comment.CommentPresenter;

/**
 * Serves as both the presenter's view and the upload callback, so the comment request and the
 * image upload both report back into this one instance.
 */
public class CommentDialogFragment extends BaseMvpDialogFragment<CommentPresenter> implements CommentView, FileUploader.UploadCallback {

    @BindView(R.id.iv_photo)
    RoundRectImageView ivPhoto;
    @BindView(R.id.layout_photo)
    FrameLayout layoutPhoto;
    @BindView(R.id.iv_choose_photo)
    ImageView ivChoosePhoto;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.layout_input)
    LinearLayout layoutInput;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;

    private String targetId;
    private int type;
    private String targetName;
    private String userId;
    private String photoUrl;
    private int sex;
    /**
     * Upper bound, in the units counted by StringUtils.LengthFilter, that onViewCreated applies to
     * the input; the counter displays half of it.
     */
    private int maxLength = 100;

    /**
     * Set by the caller after newInstance. It must be set before a send completes, because
     * onGrabData calls it directly.
     */
    private OnGrabDataListener listener;

    /**
     * Stores each value under a string key that onViewCreated reads back. isOrder and
     * dynamicDetailId are stored but are not read anywhere in this class.
     */
    public static CommentDialogFragment newInstance(String id, int type, int isOrder, String dynamicDetailId, String targetName, String userId, int sex) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", id);
        bundle.putInt("type", type);
        bundle.putInt("isOrder", isOrder);
        bundle.putString("dynamicDetailId", dynamicDetailId);
        bundle.putString("targetName", targetName);
        bundle.putString("userId", userId);
        bundle.putInt("sex", sex);
        CommentDialogFragment fragment = new CommentDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnGrabDataListener listener){
        this.listener = listener;
    }


    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean shown) {

    }

    @Override
    public void onProgress(int type, long uploaded, long total) {

    }

    /**
     * Receives the presenter's result for a send. When the activity field is non-null it passes
     * the data on and dismisses the dialog; when it is null, nothing happens and the dialog stays
     * open.
     */
    @Override
    public void onGrabData(GrabData grabData) {
        if (activity != null){
            listener.onGrabData(grabData);
            dismiss();
        }
    }

    public interface OnGrabDataListener{
        void onGrabData(GrabData grabData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started from iv_choose_photo. Only the first selected
        // item is used, and a video selection is ignored without any feedback.
        if (resultCode == Activity.RESULT_OK && requestCode == 1){
            List<MediaFile> list = data.getParcelableArrayListExtra("selectMedias");
            if (list != null && list.size() > 0){
                MediaFile file = list.get(0);
                if (!file.isVideo()){
                    showLoading("处理中");
                    // The loading indicator stays up until onSuccess or onFailure
                    // dismisses it.
                    FileUploader.getInstance().upload("dynamic", file.getPath(), 2, this);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the size of the dialog window is set separately in onStart.
        return inflater.inflate(R.layout.dialog_fragment_comment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is configured on every start. A transparent background means only the layout
        // draws, resize mode shrinks the window above the keyboard, and the width is set to the
        // display width in pixels.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    @OnClick({R.id.iv_choose_photo, R.id.delete_photo, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()){
            // Clearing photoUrl is what drops the image from the next send. The views are reset to
            // their pre-upload state and the preview frame is hidden.
            case R.id.delete_photo:
                photoUrl = null;
                ivPhoto.setImageResource(R.mipmap.club_bg_picture_preload_06);
                ivChoosePhoto.setImageResource(R.mipmap.rc_icon_community_details_picture_s);
                layoutPhoto.setVisibility(View.GONE);
                break;
            case R.id.iv_choose_photo:
                // Request code 1 ties this picker to onActivityResult, which reads the result list
                // from the selectMedias extra.
                ImagePickerBuilder.builder()
                        .setBackText("返回")
                        .setCameraEnabled(true)
                        .setPreview(true)
                        .setCompress(false)
                        .setCropEnabled(true)
                        .setGridEnabled(true)
                        .setCompressConfig(new CompressConfig())
                        .start(this, 1);
                break;
            case R.id.tv_send:
                // When the user is not logged in, the tap does nothing. The certification and
                // empty-text checks return before the loading indicator is shown, so no dismiss is
                // needed on those paths.
                if (LoginUtils.isLoggedIn()) {
                    if (MyApplication.getInstance().needsCertification()) {
                        showToast("人脸认证和实名认证审核通过后，解锁全部功能");
                        return;
                    }
                    // Whitespace-only text is rejected here even though the send button shows for
                    // it, but the untrimmed text is what gets sent. For example, "  hi " passes
                    // this check and is sent with its spaces.
                    if (etContent.getText().toString().trim().length() == 0) {
                        showToast("请输入评论内容");
                        return;
                    }
                    String content = etContent.getText().toString();
                    showLoading("发送中");
                    // photoUrl is null unless an upload succeeded and was not deleted afterwards.
                    presenter.sendComment(1, targetId, type, content, photoUrl, userId, 1, sex);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The filter is installed before the argument check, so it applies even on the path that
        // dismisses early.
        InputFilter[] filters = {new StringUtils.LengthFilter(maxLength)};
        etContent.setFilters(filters);
        // Without arguments none of the target fields can be filled, so the dialog closes before
        // the keyboard or the text watcher is set up.
        if (getArguments() == null){
            dismiss();
            return;
        }
        targetId = getArguments().getString("targetId");
        type = getArguments().getInt("type", 0);
        targetName = getArguments().getString("targetName");
        userId = getArguments().getString("userId");
        sex = getArguments().getInt("sex", 0);
        AppUtils.showKeyboard(etContent, getActivity());
        etContent.setHint("回复@" + targetName);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The counter shows half of the StringUtils.getByteLength result, rounded up and capped at half of
            // maxLength. With maxLength 100, 7 units shows "4/50", and anything past 100 units
            // still shows "50/50".
            @Override
            public void afterTextChanged(Editable s) {
                // The send button follows raw emptiness, so a single space makes it visible; the
                // trim check in onViewClicked then rejects that send.
                if (TextUtils.isEmpty(etContent.getText().toString())){
                    tvSend.setVisibility(View.GONE);
                }else {
                    tvSend.setVisibility(View.VISIBLE);
                }

                // 当前的字符数
                int currentLength = StringUtils.getByteLength(etContent.getText().toString());
                // 向上取整
                int currentValue = (currentLength + 1) / 2;
                // 取最小值
                int value = Math.min(currentValue, maxLength / 2);
                // 更新字数显示
                tvInputInfo.setText(String.format("%d/%d", value, maxLength / 2));
            }
        });
    }

    @Override
    public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
        // View work is posted through the activity, so this callback needs the activity field to
        // be set when it fires.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast("上传失败，请重试");
            }
        });
    }

    @Override
    public void onSuccess(String url, int type, int width, int height, int durationMs) {
        // photoUrl is assigned at once on the callback's thread, before the preview update runs on
        // the UI thread. A send started in between therefore already carries the new URL.
        photoUrl = url;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ivChoosePhoto.setImageResource(R.mipmap.rc_icon_community_details_picture_no);
                layoutPhoto.setVisibility(View.VISIBLE);
                ImageLoader.loadScaledImageWithPlaceholder(ivPhoto, url, R.mipmap.club_bg_picture_preload_06);
            }
        });
    }

    @Override
    protected CommentPresenter createPresenter() {
        return new CommentPresenter();
    }
}
