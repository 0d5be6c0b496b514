/*
 * Lets the user reply to an accepted chat order, either with text and an optional photo or with a
 * recorded voice clip, and sends the reply through MessagePresenter. The order arrives in the
 * arguments, and onViewCreated sets up the text box, a back-key guard and the audio-focus objects.
 * In voice mode the centre icon steps through record, stop, play and pause, based on isRecording
 * and isRecordFinished and on a shared one-second handler task. iv_send_voice uploads the clip and
 * fills voiceUrl, and tv_reply sends voice when voiceUrl is set, otherwise text. The presenter
 * callbacks report through SummonReplyCallback and then close the dialog.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import dialog.ActionDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfig;

import presenter.chat.MessagePresenter;
import presenter.chat.MessageView;

import butterknife.BindView;
import butterknife.OnClick;

import picker.ImagePickerBuilder;

import com.airbnb.lottie.LottieAnimationView;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.VoiceMessageBean;
import com.norviza.clubprogram.widget.RoundRectImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.CompressConfig;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.ImageLoader;
import app.util.PermissionConstants;
import app.util.StorageUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * 接单回复
 */
public class SummonReplyDialogFragment extends BaseMvpDialogFragment<MessagePresenter> implements MessageView {

    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * Passed to the LengthFilter as is, but the counter halves it, so the user sees a limit of 50.
     */
    private int maxTextLength = 100;//最大输入字数

    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;
    @BindView(R.id.tv_order_content)
    TextView tvOrderContent;
    @BindView(R.id.layout_photo)
    FrameLayout layoutPhoto;
    @BindView(R.id.iv_photo)
    RoundRectImageView ivPhoto;
    /**
     * Read from the arguments in onViewCreated, where a missing order closes the dialog; tv_reply
     * sends the reply against it.
     */
    private ChatOrderBean chatOrder;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_voice_title)
    TextView tvVoiceTitle;
    @BindView(R.id.tv_reply)
    TextView tvReplay;
    @BindView(R.id.tv_voice_content)
    TextView tvVoiceContent;
    @BindView(R.id.iv_close_voice)
    ImageView imgCloseVoiceItem;

    /**
     * 底部录音布局
     */
    @BindView(R.id.layout_voice_all)
    RelativeLayout layoutVoiceAll;
    /**
     * 录音控件布局
     */
    @BindView(R.id.layout_mask)
    FrameLayout maskLayout;
    @BindView(R.id.iv_center_icon)
    ImageView ivCenterIcon;
    @BindView(R.id.iv_send_voice)
    ImageView ivSendVoice;
    @BindView(R.id.iv_cancel_record)
    ImageView ivCancelRecord;
    @BindView(R.id.tv_voice_duration)
    TextView tvVoiceDuration;
    private AnimationDrawable voiceAnimation;
    @BindView(R.id.iv_voice_bottom)
    ImageView ivVoiceBottom;

    /**
     * 已录音布局
     */
    @BindView(R.id.layout_voice)
    FrameLayout layoutVoiceItem;
    @BindView(R.id.iv_voice)
    LottieAnimationView ivVoiceContent;
    @BindView(R.id.iv_voice_control)
    ImageView imgVoiceControl;
    @BindView(R.id.tv_duration)
    TextView tvDuration;


    /**
     * A new MediaRecorder is made for each recording in startRecording; the player is rebuilt for
     * every playback, so neither object is reused.
     */
    private MediaRecorder recorder = null;//录音
    private MediaPlayer player = null;//播放
    /**
     * Set to a new file for each recording and cleared by resetRecording; localVoicePath receives
     * a copy only after the upload succeeds, so playVoice plays the sent clip and not a later
     * draft.
     */
    public String recordPath = null;//录音路径
    public String localVoicePath = null;//录音地址
    private String photoUrl;//图片地址
    /**
     * Holds the uploaded URL plus "?duration=N"; when it is non-empty, tv_reply sends a voice
     * message instead of text.
     */
    private String voiceUrl;//语音地址
    public int voiceLength = 0;//语音时长

    /**
     * recordSeconds counts up while recording; playbackSeconds starts at recordSeconds and counts
     * down during preview playback.
     */
    private int recordSeconds = 0;//录音秒数
    private int playbackSeconds = 0;//播放秒数
    /**
     * isRecording is true from recorder.start until stopRecording; isRecordFinished is true from
     * stopRecording until resetRecording. Together they decide what the centre icon does.
     */
    private boolean isRecording = false;
    private boolean isRecordFinished = false;
    private Handler handler = new Handler();
    /**
     * A single task serves both recording and playback: it reposts itself each second until some
     * path calls removeCallbacks.
     */
    private Runnable durationTask = new Runnable() {
        @Override
        public void run() {
            // Reposting comes first, so the stopRecording calls below can remove this very repost;
            // calling them after the repost is what halts the ticking.
            handler.postDelayed(this, 1000);
            if (isRecordFinished) {
                // Playback countdown: starting at 5 it goes 4, 3, 2, 1, 0, -1, and on the seventh
                // tick it sees -1, calls stopRecording (which, with isRecording false, only
                // removes the task and updates the icon and flags), then decrements to -2.
                if (playbackSeconds < 0) {
                    stopRecording();
                }
                playbackSeconds--;
            } else {
                recordSeconds++;
                // Pads to two digits: 7 shows "07s" and 12 shows "12s".
                tvVoiceDuration.setText((recordSeconds < 10 ? "0" : "") + recordSeconds + "s");
                // At 60 ticks the recording is cut off, which caps a clip at about one minute.
                if (recordSeconds >= 60) {//最大录音60秒
                    stopRecording();
                }
            }
        }
    };

    /**
     * The bean is stored as Serializable under "chatOrderBean", the same key onViewCreated reads
     * back.
     */
    public static SummonReplyDialogFragment newInstance(ChatOrderBean chatOrderBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatOrderBean", chatOrderBean);
        SummonReplyDialogFragment fragment = new SummonReplyDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    /**
     * Text-send success: shows a toast, tells the caller and closes.
     */
    @Override
    public void onMessageSent() {
        showToast("发送成功");
        if (callback != null) {
            callback.onSucceeded();
        }
        this.dismiss();
    }

    /**
     * Same outcome as onMessageSent but without the toast.
     */
    @Override
    public void onSendSuccess(int totalCount) {
        if (callback != null) {
            callback.onSucceeded();
        }
        this.dismiss();
    }

    /**
     * Only an error containing "超时" closes the dialog and reports a cancel; any other error leaves
     * the dialog open so the user can retry.
     */
    @Override
    public void onSendFailed(String error) {
        if (!TextUtils.isEmpty(error) && error.contains("超时")) {
            if (callback != null) {
                callback.onCancelled();
            }
            this.dismiss();
        }
    }

    /**
     * Treats the passed information as an image URL, stores it as the attached photo and shows it
     * on the UI thread.
     */
    @Override
    public void onContentPassed(String information, int pictureType, int voiceType) {
        photoUrl = information;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                layoutPhoto.setVisibility(View.VISIBLE);
                ImageLoader.loadScaledImageWithPlaceholder(ivPhoto, information, R.mipmap.club_bg_picture_preload_06);
            }
        });
    }

    /**
     * Unlike onSendFailed, any failure message here ends the dialog and reports onCancelled.
     */
    @Override
    public void showSendFailure(String message) {
        showToast(message);
        if (callback != null) {
            callback.onCancelled();
        }
        this.dismiss();
    }

    /**
     * Keeps the dialog open so the user can edit the rejected content.
     */
    @Override
    public void showContentViolation(String message) {
        dismissLoading();
        showToast(message);
    }

    @Override
    public void onAccostSent(boolean result) {
    }

    /**
     * onSucceeded follows a successful send; onCancelled follows a confirmed exit, a timeout or a
     * send failure.
     */
    public interface SummonReplyCallback {
        void onSucceeded();

        void onCancelled();
    }

    private SummonReplyCallback callback;

    public void setCallback(SummonReplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1, the code passed to the picker in iv_choose_photo, is
        // handled.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1://选择照片
                        // Only the first selected item is used; a video is ignored and no upload
                        // starts.
                        List<MediaFile> medias = data.getParcelableArrayListExtra("selectMedias");
                        if (medias != null && medias.size() > 0) {
                            MediaFile file = medias.get(0);
                            if (!file.isVideo()) {
                                showLoading("处理中");
                                FileUploader.getInstance().uploadImage("pm/images", file.getPath(), 2, true, new FileUploader.UploadCallback() {
                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }

                                    @Override
                                    public void onProgress(int type, long uploaded, long total) {

                                    }

                                    @Override
                                    public void onSuccess(final String url, int type, int width, int height, int durationMs) {
                                        // Upload callbacks may arrive off the main thread, so all
                                        // view updates go through runOnUiThread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Replaces any earlier photo; delete_photo clears it
                                                // again.
                                                photoUrl = url;
                                                dismissLoading();
                                                layoutPhoto.setVisibility(View.VISIBLE);
                                                ImageLoader.loadScaledImageWithPlaceholder(ivPhoto, url, R.mipmap.club_bg_picture_preload_06);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoading();
                                                showToast("上传失败，请重试");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onStateChanged(boolean cancelled) {

                                    }
                                });
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not applied; onStart sets the
        // width on the window instead.
        return inflater.inflate(R.layout.dialog_fragment_summon_reply, null);
    }

    private AudioManager audioManager;//音频管理器
    /**
     * Built only on API 26 and later; requestAudioFocus and releaseAudioFocus use the same version
     * check to choose between the request object and the listener.
     */
    private AudioFocusRequest focusRequest;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The input type and length filter are set before the argument check, so they apply even
        // when the dialog closes at once.
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etContent.setSingleLine(false);

        InputFilter[] filters = {new StringUtils.LengthFilter(maxTextLength)};
        etContent.setFilters(filters);

        if (this.getArguments() == null) {
            dismiss();
            return;
        }
        chatOrder = (ChatOrderBean) this.getArguments().getSerializable("chatOrderBean");
        if (chatOrder == null) {
            this.dismiss();
            return;
        }
        etContent.setHint("用心回复，才能有更多互动");
        tvTitle.setText("接单成功");
        tvVoiceTitle.setText("请录制超过3s的音频回复接单");
        tvReplay.setText("回复");
        tvVoiceContent.setText("请根据对方话题内容针对性回复\n更有机会获得小哥哥的私聊搭讪\n请勿使用简单的词语敷衍回复");
        // Type 1 gets one label prefix; every other type gets the text-order prefix.
        if (chatOrder.getType() == 1) {
            tvOrderContent.setText("小酒馆接单：" + chatOrder.getChatTopicName());
        } else {
            tvOrderContent.setText("文字接单：" + chatOrder.getChatTopicName());
        }
        tvOrderContent.setVisibility(View.VISIBLE);
        imgCloseVoiceItem.setVisibility(View.VISIBLE);
        AppUtils.showKeyboard(etContent, this.getActivity());

        // Back is taken on ACTION_DOWN only. Returning true consumes it, so back alone never
        // closes the dialog. Leaving, and the onCancelled report, happen only in onConfirm (the
        // "退出接单" button). cancel does nothing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ActionDialog actionDialog = new ActionDialog(getActivity(), new ActionDialog.ActionDialogCallback() {
                        @Override
                        public void onConfirm() {
                            if (callback != null) {
                                callback.onCancelled();
                            }
                            SummonReplyDialogFragment.this.dismiss();
                        }

                        @Override
                        public void cancel() {

                        }
                    }, "您已接单成功，退出将无法回复。浪费1次接单机会。");
                    actionDialog.setConfirmText("退出接单");
                    actionDialog.setCancelText("取消");
                    actionDialog.show();
                    return true;
                }
                return false;
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is rounded up by half: a byte length of 7 gives (7+1)/2 = 4, shown as
                // "4/50"; 120 gives 60, capped to "50/50".
                int lengthTemp = (StringUtils.getByteLength(etContent.getText().toString()) + 1) / 2;//计算输入长度
                tvInputInfo.setText(String.format("%d/%d", Math.min(lengthTemp, maxTextLength / 2), maxTextLength / 2));
            }
        });

        // Focus changes are ignored, but a listener object is still needed by both the API 26+
        // request and the older call.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0才能包含audioFocusRequest变量
            // Asks for transient focus and accepts a delayed gain, with pausing rather than
            // ducking when another app ducks this one.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusListener).build();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once a recording is finished, only preview playback is paused; during recording the
        // recording is stopped, which marks it finished, so the user comes back to the playback
        // controls.
        if (isRecordFinished) {
            if (player != null && player.isPlaying()) {
                pausePlayback();
            }
        } else {
            if (isRecording) {
                stopRecording();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        // Throws if the fragment has no dialog, before any window access.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CenterDialog); //添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // ADJUST_RESIZE lets the keyboard shrink the dialog instead of covering the input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to the full screen width.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    @OnClick({R.id.iv_choose_photo, R.id.delete_photo, R.id.tv_cancel, R.id.tv_reply, R.id.iv_choose_voice, R.id.iv_send_voice, R.id.layout_voice, R.id.iv_close_voice, R.id.iv_close_voice_bottom, R.id.iv_center_icon, R.id.iv_cancel_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_photo:
                // Clearing photoUrl makes the next send go without a picture.
                photoUrl = null;
                ivPhoto.setImageResource(R.mipmap.club_bg_picture_preload_06);
                layoutPhoto.setVisibility(View.GONE);
                break;
            case R.id.iv_cancel_record:
                resetRecording();
                break;
            case R.id.iv_center_icon:
                // Four-way toggle: before a recording is finished it starts or stops recording;
                // afterwards it plays or pauses the preview.
                if (isRecordFinished) {
                    if (player != null && player.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                } else {
                    if (!isRecording) {
                        startRecording();
                    } else {
                        stopRecording();
                    }
                }
                break;
            case R.id.iv_choose_voice:
                // Voice mode opens only when the user's voice-open flag is not 0.
                if (MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                    showToast("请在【我的】页面完成\"声音认证\"");
                } else {
                    switchToVoiceMode();
                }
                break;
            case R.id.iv_send_voice:
                if (recordPath != null) {
                    // The limit counts whole ticks, so a 2.9 s clip counts as 2 and is rejected
                    // while 3.5 s counts as 3 and passes.
                    if (recordSeconds < 3) {
                        showToast("语音不能小于3秒");
                        return;
                    }
                    if (player != null && player.isPlaying()) {
                        pausePlayback();
                    }

                    showLoading("发送中");

                    FileUploader.getInstance().uploadFile("pm/voice", recordPath, 1, new FileUploader.UploadCallback() {
                        @Override
                        public boolean isCancelled() {
                            return false;
                        }

                        @Override
                        public void onProgress(int type, long uploaded, long total) {

                        }

                        @Override
                        public void onSuccess(final String url, int type, int width, int height, int durationMs) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // These copies and the duration text must come before
                                    // hideVoiceMode, because it calls resetRecording, which sets
                                    // recordPath to null and recordSeconds to 0.
                                    localVoicePath = recordPath;
                                    voiceLength = recordSeconds;

                                    layoutVoiceItem.setVisibility(View.VISIBLE);
                                    tvDuration.setText(String.format("%s''", recordSeconds));
                                    voiceUrl = url + "?duration=" + recordSeconds;

                                    dismissLoading();
                                    hideVoiceMode();
                                    // Hiding the text box keeps text and voice exclusive: with
                                    // voiceUrl set, tv_reply sends the voice.
                                    etContent.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
                            activity.runOnUiThread(() -> {
                                dismissLoading();
                                showToast("发送失败");
                            });
                        }

                        @Override
                        public void onStateChanged(boolean cancelled) {

                        }
                    });
                } else {
                    showToast("请先录音");
                }
                break;
            case R.id.iv_close_voice:
                etContent.setVisibility(View.VISIBLE);
                layoutVoiceItem.setVisibility(View.GONE);
                // Clearing voiceUrl sends tv_reply back to the text branch, and the text box is
                // shown again for it.
                voiceUrl = null;
                localVoicePath = null;
                stopVoicePlayback();
                break;
            case R.id.layout_voice:
                // Toggles playback of the uploaded clip from its local copy.
                if (player != null && player.isPlaying()) {
                    stopVoicePlayback();
                } else {
                    playVoice();
                }
                break;
            case R.id.iv_close_voice_bottom:
                // Closing the panel stops any recording, and hideVoiceMode then resets the draft
                // and releases the player, so an unsent recording is dropped.
                if (!isRecordFinished && isRecording) {
                    stopRecording();
                }
                if (player != null && player.isPlaying()) {
                    pausePlayback();
                }
                hideVoiceMode();
                break;
            case R.id.iv_choose_photo:
                // Request code 1 here is the one onActivityResult matches; videos are hidden and
                // crops are square.
                ImagePickerBuilder.getInstance()
                        .setTitle("返回")
                        .setCropEnabled(true)
                        .setSquareCrop(true)
                        .showVideo(false)
                        .showGif(true)
                        .showCamera(true)
                        .setCompressConfig(new CompressConfig())
                        .start(this, 1);
                break;
            case R.id.tv_cancel:
                // Gives the same confirm-before-leaving flow as the back key.
                ActionDialog actionDialog = new ActionDialog(getActivity(), new ActionDialog.ActionDialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (callback != null) {
                            callback.onCancelled();
                        }
                        SummonReplyDialogFragment.this.dismiss();
                    }

                    @Override
                    public void cancel() {

                    }
                }, "您已接单成功，退出将无法回复。浪费1次接单机会。");
                actionDialog.setConfirmText("退出接单");
                actionDialog.setCancelText("取消");
                actionDialog.show();
                break;
            case R.id.tv_reply:
                if (chatOrder == null) {
                    this.dismiss();
                } else {
                    // Voice takes priority: the message goes out as type 2 with "[语音]" as its
                    // text, carrying the photo and the clip's length, local path and remote URL.
                    if (!StringUtils.isEmpty(voiceUrl)) {
                        final VoiceMessageBean voiceMessageBean = new VoiceMessageBean();
                        voiceMessageBean.setLength(voiceLength);
                        voiceMessageBean.setLocalPath(localVoicePath);
                        voiceMessageBean.setRemotePath(voiceUrl);

                        presenter.sendMessage(chatOrder, "[语音]", 2, photoUrl, voiceMessageBean);
                    } else {
                        // Whitespace-only input is rejected, and the trimmed text is sent as type
                        // 1 with the photo.
                        if (etContent.getText().toString().trim().length() == 0) {
                            showToast("请输入文字或语音内容");
                            return;
                        }
                        String content = etContent.getText().toString().trim();
                        showLoading("发送中");
                        presenter.sendMessage(chatOrder, content, 1, photoUrl, null);
                    }
                }
                break;
        }
    }

    /**
     * Assumes the animation_voice_icon resource inflates to an AnimationDrawable; it is kept in
     * the field so stopVoiceAnimation can stop it.
     */
    public void startVoiceAnimation() {
        ivVoiceBottom.setImageResource(R.drawable.animation_voice_icon);
        voiceAnimation = (AnimationDrawable) ivVoiceBottom.getDrawable();
        voiceAnimation.start();
    }

    /**
     * The null check covers the case where no animation was ever started; the icon is reset to the
     * static frame either way.
     */
    public void stopVoiceAnimation() {
        AnimationDrawable voiceAnimation = this.voiceAnimation;
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        ivVoiceBottom.setImageResource(R.mipmap.voice_00);
    }

    /**
     * Plays the uploaded clip from localVoicePath and does nothing before an upload has succeeded.
     */
    private void playVoice() {
        if (StringUtils.isEmpty(localVoicePath)) {
            return;
        }
        ivVoiceContent.playAnimation();
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_suspend);

        // The old player is released and a new one built each time, so playback always starts from
        // the beginning.
        if (player != null) {
            player.release();
            player = null;
        }
        if (player == null) {
            player = new MediaPlayer();
            try {
                // When the clip ends, stopVoicePlayback resets the play icon and the Lottie
                // animation.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopVoicePlayback();
                    }
                });
                player.setDataSource(localVoicePath);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        }
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // The AudioManager is fetched lazily on first use and reused after that.
        if (audioManager == null) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(focusRequest);
            } else {
                final int volumeStream = AudioManager.STREAM_MUSIC;
                audioManager.requestAudioFocus(focusListener, volumeStream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        // Returns early when focus was never requested, because the manager is only created in
        // requestAudioFocus.
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * The ticker is posted before the recorder is set up; the failure path removes it again.
     */
    private void startRecording() {
        tvVoiceDuration.setText("00s");
        ivCenterIcon.setImageResource(R.mipmap.club_btn_my_banner_skill_startsound);
        handler.postDelayed(durationTask, 1000);

        recorder = null;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);

            // Uses the external cache, then the internal cache, then the app storage directory;
            // the timestamp in the name gives each recording its own file.
            if (activity.getExternalCacheDir() != null) {
                recordPath = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + "Ateen_Audio.mp3").getAbsolutePath();
            } else if (activity.getCacheDir() != null) {
                recordPath = new File(activity.getCacheDir(), System.currentTimeMillis() + "_Audio.mp3").getAbsolutePath();
            } else {
                recordPath = StorageUtils.getStorageDir(activity, AppConfig.videoPath) + "/" + System.currentTimeMillis() + "_Audio.mp3";
            }
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            startVoiceAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            isRecording = false;
            stopVoiceAnimation();

            recordSeconds = 0;
            handler.removeCallbacks(durationTask);

            resetRecording();
            showToast("请先开通录音权限");

            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(PermissionConstants.getRecordAudioPermissions()).subscribe(granted -> onRecordPermissionResult(granted));
        }
    }

    /**
     * 开始播放录音
     */
    private void startPlayback() {
        // Without a recorded file the whole dialog closes, not just the panel.
        if (recordPath == null) {
            showToast("出错，请重新录制");
            this.dismiss();
            return;
        }
        // Seeds the countdown that durationTask runs while playing.
        playbackSeconds = recordSeconds;
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_play);
        // pausePlayback calls stop, after which a MediaPlayer must be prepared again, so a new
        // player is built for each start and the preview restarts from the beginning.
        if (player != null) {
            player.release();
        }
        player = null;
        player = new MediaPlayer();
        try {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    pausePlayback();
                }
            });
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
            ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
            return;
        }
        // The ticker is posted only after playback has started.
        handler.postDelayed(durationTask, 1000);
    }

    /**
     * 停止播放录音
     */
    private void stopVoicePlayback() {
        // stop is called only while playing; the null check on the Lottie view keeps this callable
        // from paths that run when the view may be gone.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (ivVoiceContent != null) {
            ivVoiceContent.cancelAnimation();
        }
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_play);
    }

    /**
     * 暂停播放录音
     */
    private void pausePlayback() {
        // Stops the player rather than pausing it, so the next startPlayback restarts from the
        // beginning; removing the ticker freezes the countdown.
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
        handler.removeCallbacks(durationTask);
        if (player == null) {
            showToast("您还没播放任何音频");
        } else {
            player.stop();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // The recorder is touched only while recording, because the ticker also calls this during
        // playback; in that case only the flags and UI change.
        if (isRecording) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stopped right after starting; catching it lets release still
                // run.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
        }
        handler.removeCallbacks(durationTask);
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
        isRecordFinished = true;
        isRecording = false;
        stopVoiceAnimation();
        // Showing cancel and send is what offers the finished recording for preview or upload.
        ivCancelRecord.setVisibility(View.VISIBLE);
        ivSendVoice.setVisibility(View.VISIBLE);
    }

    /**
     * 重置录音
     */
    private void resetRecording() {
        // Stops any preview first, then clears the path and counters so the next tap on the centre
        // icon starts a new recording.
        if (player != null && player.isPlaying()) {
            pausePlayback();
        }
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_normal);
        recordPath = null;
        isRecordFinished = false;
        recordSeconds = 0;
        tvVoiceDuration.setText("点击录音");
        ivCancelRecord.setVisibility(View.GONE);
        ivSendVoice.setVisibility(View.GONE);
    }

    /**
     * 打开录音
     */
    private void switchToVoiceMode() {
        // Requests audio focus before showing the recording panel; the keyboard is hidden and any
        // playing uploaded clip is stopped.
        showToast("文字和语音只能二选一哦");
        requestAudioFocus();
        maskLayout.setVisibility(View.VISIBLE);
        layoutVoiceAll.setVisibility(View.VISIBLE);
        AppUtils.hideKeyboard(etContent, activity);
        stopVoicePlayback();
    }

    /**
     * 关闭录音
     */
    private void hideVoiceMode() {
        // Resets the draft and frees the preview player; audio focus is kept until onDestroyView.
        resetRecording();
        maskLayout.setVisibility(View.GONE);
        layoutVoiceAll.setVisibility(View.GONE);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player and recorder and gives up audio focus before the view goes away.
        if (player != null) {
            player.release();
        }
        player = null;
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        releaseAudioFocus();
        super.onDestroyView();
    }

    private void onRecordPermissionResult(Boolean isGranted) throws Exception {
        // Only a denial is handled; after a grant nothing starts, and the user taps the centre
        // icon again to record.
        if (!isGranted) {
            DialogUtils.createAlertDialog(getActivity(), "去申请录音权限", "录音权限被你禁止了，是否要去重新设置？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openPermissionSettings(dialogInterface, i);
                        }
                    }).show();
        }
    }

    /**
     * 跳转到应用权限设置界面
     */
    private void openPermissionSettings(DialogInterface dialogInterface, int i) {
        // Opens the app's system settings page, then closes the alert.
        AppUtils.openAppSettings(getActivity());
        dialogInterface.dismiss();
    }

}
