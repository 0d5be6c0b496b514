/*
 * Lets the user compose a greeting to one target user as either typed text or a recorded voice
 * clip, with one optional uploaded image, and send it through MessagePresenter. The arguments from
 * newInstance fill the header in onViewCreated, which also shows earlier greetings to this user
 * read from ChatHelper. Voice work goes through a panel where one center button starts and stops
 * the recorder, then plays and pauses the take. The shared timerTask on the Handler counts the
 * seconds, and uploading the take turns the reply button into a voice send. Presenter callbacks
 * from MessageView decide when the dialog closes, tell the Listener, and on success add the
 * greeting to the stored history.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfig;

import app.chat.ChatHelper;

import presenter.chat.MessagePresenter;
import presenter.chat.MessageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.AccostRecordData;
import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.norviza.clubprogram.widget.AccostRecordItemView;
import com.norviza.clubprogram.widget.RoundImageView;
import com.norviza.clubprogram.widget.RoundRectImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.ImageLoader;
import app.util.PermissionConstants;
import app.util.SharedPrefsUtils;
import app.util.StorageUtils;
import app.util.StringUtils;
import app.util.CompressConfig;

import message.ChatMessageSaver;

import picker.ImagePickerBuilder;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two flags, recording and recordDone, together pick the current voice state: idle, recording, or
 * a finished take ready to play. The center button and onPause both branch on them.
 */
public class AccostsReplyDialogFragment extends BaseMvpDialogFragment<MessagePresenter> implements MessageView {
    @BindView(R.id.iv_avatar)
    RoundImageView imgAvatar;
    @BindView(R.id.img_vip)
    ImageView imgVip;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_reply)
    TextView tvReplay;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;
    @BindView(R.id.iv_choose_photo)
    ImageView ivChoosePhoto;
    @BindView(R.id.iv_voice_bottom)
    ImageView ivVoiceBottom;
    @BindView(R.id.view_accost_history)
    LinearLayout viewAccostHistory;
    @BindView(R.id.layout_photo)
    FrameLayout layoutPhoto;
    @BindView(R.id.iv_photo)
    RoundRectImageView ivPhoto;
    //声音录制
    @BindView(R.id.layout_mask)
    FrameLayout maskLayout;
    @BindView(R.id.layout_voice_all)
    RelativeLayout layoutVoiceAll;
    @BindView(R.id.tv_voice_title)
    TextView tvVoiceTitle;
    @BindView(R.id.tv_voice_content)
    TextView tvVoiceContent;
    @BindView(R.id.iv_center_icon)
    ImageView ivCenterIcon;
    @BindView(R.id.iv_cancel_record)
    ImageView ivCancelRecord;
    @BindView(R.id.iv_send_voice)
    ImageView ivSendVoice;
    @BindView(R.id.tv_voice_duration)
    TextView tvVoiceDuration;

    //声音描述
    @BindView(R.id.layout_voice)
    FrameLayout layoutVoiceItem;
    @BindView(R.id.iv_voice_control)
    ImageView imgVoiceControl;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.iv_close_voice)
    ImageView imgCloseVoiceItem;

    @BindView(R.id.iv_voice)
    LottieAnimationView ivVoiceContent;

    /**
     * This is the raw limit given to the LengthFilter, while the counter under the input shows
     * half of it, so 100 displays as a maximum of 50.
     */
    private int maxLength = 100;

    /**
     * This always holds the "co.user."-prefixed id that newInstance builds. The prefix is removed
     * again when the id is used as the history storage key.
     */
    private String targetUserId;
    /**
     * Set only after the presenter approves an uploaded image in onContentPassed, and null when
     * there is no image. A non-null value is passed to sendAccost as a flag, and it adds "[图片]" to
     * the saved history entry.
     */
    private String imageUrl;

    /**
     * Read by onAccostSent to build the image message type.
     */
    private int imageWidth, imageHeight;

    /**
     * The uploaded clip's URL with "?duration=N" appended. A non-empty value makes the reply
     * button send voice instead of text.
     */
    private String voiceUrl;
    private Listener listener;
    /**
     * Earlier greetings to this user, stored as a Gson JSON list under the unprefixed user id.
     */
    private List<AccostRecordData> recordList;

    //音频管理器
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    //播放录音的地址
    public String voicePath = null;

    /**
     * Copied from voicePath once the upload succeeds, so the preview item can keep playing that
     * file after the recording panel resets voicePath to null.
     */
    public String playingPath = null;
    public int playingDuration = 0;

    /**
     * Counts up while recording, and is the clip length checked against the 3-second minimum and
     * sent as the duration.
     */
    private int recordSeconds = 0;
    /**
     * Seeded from recordSeconds when playback starts, and counted down by timerTask.
     */
    private int playedSeconds = 0;
    private boolean recording = false;
    private boolean recordDone = false;

    //录音
    private MediaRecorder recorder = null;
    //播放
    private MediaPlayer player = null;
    private Handler handler = new Handler();
    /**
     * Each run first reschedules itself one second later; stopRecording then removes that pending
     * post, which is why the order works. While recording, the count goes up, for example 5 shows
     * "05s" and 12 shows "12s", and reaching 60 ends the recording. During playback, a 4-second
     * take counts 4, 3, 2, 1, 0, -1, and on the next tick the negative value calls stopRecording.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            if (!recordDone) {
                recordSeconds++;
                tvVoiceDuration.setText((recordSeconds < 10 ? "0" : "") + recordSeconds + "s");
                if (recordSeconds >= 60) {
                    stopRecording();
                }
            } else {
                if (playedSeconds < 0) {
                    stopRecording();
                }
                playedSeconds--;
            }
        }
    };


    //语音帧动画
    private AnimationDrawable voiceAnimation;

    /**
     * Returns at once when focus was never requested, because audioManager is only fetched in
     * requestAudioFocus. On O and later it abandons the same focusRequest object that was used to
     * gain focus.
     */
    private void releaseAudioFocus() {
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
     * The positive action of the permission-denied alert: opens this app's system settings page
     * and closes the alert.
     */
    private void openPermissionSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(getActivity());
        dialog.dismiss();
    }

    /**
     * Subscriber for the RxPermissions request. Nothing happens when the permission is granted; a
     * denial shows an alert offering to open the settings.
     */
    private void onRecordPermissionResult(Boolean aBoolean) throws Exception {
        if (!aBoolean) {
            DialogUtils.createAlertDialog(getActivity(), "去申请录音权限", "录音权限被你禁止了，是否要去重新设置？", (dialog, which) -> openPermissionSettings(dialog, which)).show();
        }
    }

    /**
     * Adds the "co.user." prefix unless the id already contains it, so "123" becomes
     * "co.user.123". A null id throws a NullPointerException at the contains call. The location is
     * stored under the "ip" key that onViewCreated reads back.
     */
    public static AccostsReplyDialogFragment newInstance(String targetUserId, String avatar, String nickName, String location, int vipLevel) {
        Bundle args = new Bundle();
        if (!targetUserId.contains("co.user.")) {
            targetUserId = "co.user." + targetUserId;
        }
        args.putString("targetUserId", targetUserId);
        args.putString("nickName", nickName);
        args.putString("ip", location);
        args.putInt("vip", vipLevel);
        args.putString("avatar", avatar);
        AccostsReplyDialogFragment fragment = new AccostsReplyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plays the uploaded clip shown in the preview item, not the take in the recording panel. The
     * null check after the release always passes, so every call builds, synchronously prepares and
     * starts a fresh player. On any error the player is released and set to null, and the
     * completion listener restores the play icon.
     */
    private void playVoice() {
        //没有录音文件则退出
        if (StringUtils.isEmpty(playingPath)) {
            return;
        }
        //播放动画
        ivVoiceContent.playAnimation();
        //变成暂停
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_suspend);
        if (player != null) {
            player.release();
            player = null;
        }
        if (player == null) {
            player = new MediaPlayer();
            try {
                //播放结束的监听
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopVoicePlayback();
                    }
                });
                player.setDataSource(playingPath);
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
     * Gets the AudioManager lazily from the host activity. On O and later it relies on
     * focusRequest having been built in onViewCreated, and it asks for transient focus on both API
     * paths.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        }
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    //重置录音状态
    private void resetVoiceRecord() {
        //如果正在播放，暂停
        if (player != null && player.isPlaying()) {
            // Stops the preview or take first, so the panel does not keep playing a file whose
            // path is about to be cleared.
            pausePlayback();
        }
        //录音按钮重置
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_normal);
        //清空录音路径
        voicePath = null;
        // Clearing recordDone puts the center button back into record mode. The recorded file
        // itself is not deleted here.
        recordDone = false;
        recordSeconds = 0;
        tvVoiceDuration.setText("点击录音");
        //隐藏保存和删除按钮
        ivCancelRecord.setVisibility(View.GONE);
        ivSendVoice.setVisibility(View.GONE);
    }

    //切换为音频模式
    private void switchToVoiceMode() {
        showToast("文字和语音只能二选一哦");
        // Focus is gained when the panel opens and is released only in onDestroyView, so closing
        // the panel keeps it.
        requestAudioFocus();
        maskLayout.setVisibility(View.VISIBLE);
        layoutVoiceAll.setVisibility(View.VISIBLE);
        //关闭键盘
        AppUtils.hideKeyboard(etContent, activity);
        //停止播放录音
        stopVoicePlayback();
    }

    //隐藏录音组件
    private void hideVoiceLayout() {
        resetVoiceRecord();
        maskLayout.setVisibility(View.GONE);
        layoutVoiceAll.setVisibility(View.GONE);
        // Dropping the player means the next playRecording or playVoice call starts with a new
        // one.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    //播放录音
    private void playRecording() {
        // A missing take at this point closes the whole dialog, not just the panel.
        if (voicePath == null) {
            showToast("出错，请重新录制");
            dismiss();
            return;
        }
        // Starts the timerTask countdown at the recorded length.
        playedSeconds = recordSeconds;
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_play);
        if (player != null) {
            player.release();
        }
        player = null;
        player = new MediaPlayer();
        try {
            //播放结束的监听
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    pausePlayback();
                }
            });
            player.setDataSource(voicePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // On failure the suspend icon is shown and the method returns before the timer is
            // scheduled, so no countdown runs.
            e.printStackTrace();
            player.release();
            player = null;
            ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
            return;
        }
        //定时器
        handler.postDelayed(timerTask, 1000);
    }

    /**
     * The timer is posted before the recorder is set up and counts from zero. The output is mono
     * AMR_NB at the listed bit rate and sample rate, written to a file named with the current
     * milliseconds.
     */
    private void startRecording() {
        tvVoiceDuration.setText("00s");
        ivCenterIcon.setImageResource(R.mipmap.club_btn_my_banner_skill_startsound);
        handler.postDelayed(timerTask, 1000);
        recorder = null;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音的输入源
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置输出文件的格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置录音的编码格式
            recorder.setAudioChannels(1);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);
            // The first directory found wins: external cache, then internal cache, then the app's
            // storage directory under AppConfig.videoPath.
            if (activity.getExternalCacheDir() != null) {
                voicePath = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + "Ateen_Audio.mp3").getAbsolutePath();
            } else if (activity.getCacheDir() != null) {
                voicePath = new File(activity.getCacheDir(), System.currentTimeMillis() + "_Audio.mp3").getAbsolutePath();
            } else {
                voicePath = StorageUtils.getStorageDir(activity, AppConfig.videoPath) + "/" + System.currentTimeMillis() + "_Audio.mp3";
            }
            recorder.setOutputFile(voicePath); //// 设置录音文件的输出路径
            recorder.prepare();
            recorder.start();//正式开始录制音频
            recording = true;
            startVoiceAnimation();
        } catch (Exception e) {
            // Any setup failure, such as a missing microphone permission, undoes all recording
            // state, cancels the timer, resets the panel and then asks for the record permission.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            recording = false;
            stopVoiceAnimation();
            recordSeconds = 0;
            handler.removeCallbacks(timerTask);
            resetVoiceRecord();

            showToast("请先开通录音权限");
            new RxPermissions(getActivity())
                    .request(PermissionConstants.getRecordAudioPermissions())
                    .subscribe(aBoolean -> onRecordPermissionResult(aBoolean));
        }
    }

    /**
     * Uses stop rather than pause, so the player cannot resume. Pressing play again goes through
     * playRecording, which builds a new player and starts from the beginning. Calling this with no
     * player only shows a toast.
     */
    private void pausePlayback() {
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
        handler.removeCallbacks(timerTask);
        if (player == null) {
            showToast("您还没播放任何音频");
        } else {
            player.stop();
        }
    }

    /**
     * The recorder's stop can throw a RuntimeException, for example when almost nothing was
     * captured. It is caught so that release still runs. Setting recordDone switches the center
     * button into playback mode even when no recorder was active.
     */
    private void stopRecording() {
        if (recording) {
            try {
                recorder.stop();//停止刻录
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();//刻录完成一定要释放资源
            recorder = null;
        }
        handler.removeCallbacks(timerTask);
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
        recordDone = true;
        recording = false;
        stopVoiceAnimation();
        //显示保存和删除按钮
        ivCancelRecord.setVisibility(View.VISIBLE);
        ivSendVoice.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on the preview item. ivVoiceContent is null-checked because this can run while
     * views are not bound.
     */
    private void stopVoicePlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (ivVoiceContent != null) {
            ivVoiceContent.cancelAnimation();
        }
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_play);
    }

    /**
     * Any send failure reported here ends the flow: the listener is told the dialog was cancelled,
     * and it closes.
     */
    @Override
    public void showSendFailure(String s) {
        showToast(s);
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void onContentPassed(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.imageWidth = width;
        this.imageHeight = height;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                layoutPhoto.setVisibility(View.VISIBLE);
                ImageLoader.loadScaledImageWithPlaceholder(ivPhoto, imageUrl, R.mipmap.club_bg_picture_preload_06);
            }
        });
    }

    /**
     * The dialog stays open and imageUrl stays unchanged, so a rejected image is never attached.
     */
    @Override
    public void showContentViolation(String s) {
        dismissLoading();
        showToast(s);
    }

    /**
     * Only a message containing "超时" closes the dialog with a cancel. Any other failure leaves it
     * open so the user can retry.
     */
    @Override
    public void onSendFailed(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.contains("超时")) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void onSendSuccess(int sourceType) {
        if (listener != null) {
            listener.onSuccess();
        }
        dismiss();
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    /**
     * Builds and sends the image part using the stored imageUrl and size; a 720x1280 image gives
     * "image?width=720&height=1280". The ext is JSON holding the type, the URL, online "0" and a
     * preview. If building the JSON fails, ext is sent as null.
     */
    @Override
    public void onAccostSent(boolean isNewConversation) {
        showLoading("发送中");
        String msgType = "image?width=" + imageWidth + "&height=" + imageHeight;
        EMMessage message = ChatMessageSaver.saveMediaMessage(1, targetUserId, msgType, imageUrl, "0");
        JSONObject jsonObject = new JSONObject();
        String ext;
        try {
            jsonObject.put("message_type", msgType);
            jsonObject.put("message_content", imageUrl);
            jsonObject.put("online", "0");
            ChatMessageSaver.applyJsonPreview(jsonObject, "图片");
            ext = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ext = null;
        }
        presenter.sendAccost(targetUserId, imageUrl, ext, message, 2, isNewConversation, false, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The cast requires animation_voice_icon to be an AnimationDrawable, or it throws a
     * ClassCastException.
     */
    public void startVoiceAnimation() {
        ivVoiceBottom.setImageResource(R.drawable.animation_voice_icon);
        voiceAnimation = ((AnimationDrawable) ivVoiceBottom.getDrawable());
        voiceAnimation.start();
    }

    /**
     * Once the history holds three or more entries, the oldest one is dropped before the new one
     * is added, so a three-entry list stays at three. The entry's text is the trimmed input, or
     * "[语音]" when voiceUrl is set.
     */
    @Override
    public void onMessageSent() {//发送成功
        if (recordList == null) {
            recordList = new ArrayList<>();
        }
        if (recordList.size() >= 3) {
            recordList.remove(0);
        }
        AccostRecordData accostRecordData = new AccostRecordData();
        if (StringUtils.isEmpty(voiceUrl)) {
            accostRecordData.setTextContent("#搭讪#" + etContent.getText().toString().trim());
        } else {
            accostRecordData.setTextContent("#搭讪#" + "[语音]");
        }
        if (imageUrl != null) {
            accostRecordData.setPicContent("[图片]");
        } else {
            accostRecordData.setPicContent("");
        }
        accostRecordData.setTime(new SimpleDateFormat("MM月dd日  HH:mm").format(new Date(System.currentTimeMillis())));
        recordList.add(accostRecordData);
        String json = new Gson().toJson(recordList);
        // The key strips the prefix so it matches the getCredential read in onViewCreated.
        ChatHelper.getInstance().saveCredential(targetUserId.replace("co.user.", ""), json);
        showToast("发送成功");
        // The tip dialog appears only until a user confirms it once, tracked by a per-user
        // preference key. While it is showing, closing the dialog and calling onSuccess wait for
        // the confirm.
        if (!SharedPrefsUtils.getBooleanPref(MyApplication.getInstance().getUserInfo2().getUserId() + "AccostTip")) {
            CommonDialogFragment clubCommonDialogFragment = new CommonDialogFragment("男用户回复后，才会在消息中显示聊天记录", "知道啦", R.drawable.pink_button_gradient_shape_bg, true);
            clubCommonDialogFragment.show(getChildFragmentManager(), "ClubCommonDialogFragment");
            clubCommonDialogFragment.setOnConfirmListener(new CommonDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    SharedPrefsUtils.putBooleanPref(MyApplication.getInstance().getUserInfo2().getUserId() + "AccostTip", true);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    dismiss();
                }
            });
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
            dismiss();
        }
    }

    /**
     * Resets the bottom icon to its still image whether or not an animation ever ran.
     */
    public void stopVoiceAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        ivVoiceBottom.setImageResource(R.mipmap.voice_00);
    }

    /**
     * Request code 1 matches the picker started from iv_choose_photo. Only the first selected file
     * is used and videos are ignored. The image is uploaded, then checked by the presenter, whose
     * verdict arrives in onContentPassed or showContentViolation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ArrayList<MediaFile> mFiles = data.getParcelableArrayListExtra("selectMedias");
            if (mFiles != null && mFiles.size() > 0) {
                MediaFile mediaFile = mFiles.get(0);
                if (!mediaFile.isVideo()) {
                    showLoading("处理中");
                    FileUploader.getInstance().uploadImage("pm/images", ((mediaFile.getPath())), 2, true, new FileUploader.UploadCallback() {
                        @Override
                        public boolean isCancelled() {
                            return false;
                        }

                        @Override
                        public void onProgress(int type, long uploaded, long total) {

                        }

                        @Override
                        public void onSuccess(String url, int type, int width, int height, int durationMs) {

                            // The result is not applied here; it is applied only after the content
                            // check passes.
                            presenter.checkContent(url, width, height);
                        }

                        @Override
                        public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
                            // Upload callbacks may arrive off the main thread, so the view work is
                            // posted to it.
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
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root size does not apply. onStart sets
        // the window width instead.
        return inflater.inflate(R.layout.dialog_fragment_accost_reply, null);
    }

    /**
     * Releases the player and recorder even in the middle of a recording, without stopping them
     * first, then gives up audio focus.
     */
    @Override
    public void onDestroyView() {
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

    /**
     * An active recording is finished, which leaves a playable take. A take or preview that is
     * playing is stopped, and nothing else changes.
     */
    @Override
    public void onPause() {
        super.onPause();
        //如果录音没完成
        if (!recordDone) {
            if (recording) {
                stopRecording();
            }
        } else {//如果播放放没完成
            if (player != null && player.isPlaying()) {
                pausePlayback();
            }
        }
    }


    /**
     * Requires the dialog to exist. The window is made as wide as the screen, and ADJUST_RESIZE
     * lets the keyboard shrink the window instead of covering the input.
     */
    @Override
    public void onStart() {
        super.onStart();
        Objects.requireNonNull(getDialog());
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
    }

    @OnClick({R.id.delete_photo, R.id.tv_reply, R.id.img_cancel, R.id.iv_choose_photo, R.id.iv_close_voice_bottom, R.id.iv_center_icon, R.id.iv_cancel_record, R.id.iv_send_voice, R.id.iv_choose_voice, R.id.layout_voice, R.id.iv_close_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            // Voice greetings are allowed only after voice verification, which is a non-zero
            // getIsVoiceOpen value.
            case R.id.iv_choose_voice:
                if (MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                    showToast("请在【我的】页面完成\"声音认证\"");
                    return;
                }
                switchToVoiceMode();
                break;
            // A single button steps through the states. Idle starts recording, recording stops it,
            // a finished take toggles between play and pause.
            case R.id.iv_center_icon:
                if (!recordDone) {
                    if (!recording) {
                        startRecording();
                    } else {
                        stopRecording();
                    }
                } else {
                    if (player != null && player.isPlaying()) {
                        pausePlayback();
                    } else {
                        playRecording();
                    }
                }
                break;
            case R.id.iv_cancel_record:
                resetVoiceRecord(); //取消录音
                break;
            // Rejected with no take, or with a take under 3 seconds: 2 seconds fails and 3 passes.
            // On a successful upload the URL gets the duration added, for example "?duration=5",
            // the text box is hidden and the panel resets. After that, tv_reply sends voice.
            case R.id.iv_send_voice:
                //发送录音
                if (voicePath == null) {
                    showToast("请先录音");
                    return;
                }
                if (recordSeconds < 3) {
                    showToast("语音不能小于3秒");
                    return;
                }
                if (player != null && player.isPlaying()) {
                    pausePlayback();
                }
                showLoading("发送中");
                FileUploader.getInstance().upload("pm/voice", voicePath, 1, new FileUploader.UploadCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onProgress(int type, long uploaded, long total) {

                    }

                    @Override
                    public void onSuccess(String url, int type, int width, int height, int durationMs) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playingPath = voicePath;
                                playingDuration = recordSeconds;
                                layoutVoiceItem.setVisibility(View.VISIBLE);
                                tvDuration.setText(String.format("%s''", recordSeconds));
                                voiceUrl = url + "?duration=" + recordSeconds;
                                dismissLoading();
                                hideVoiceLayout();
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
                break;
            // The order matters: the recording and playback stop before hideVoiceLayout resets the
            // flags that these checks read.
            case R.id.iv_close_voice_bottom:
                //停止录音和播放
                if (!recordDone && recording) {
                    stopRecording();
                }
                if (player != null && player.isPlaying()) {
                    pausePlayback();
                }
                //退出录音
                hideVoiceLayout();
                break;
            // Toggles playback of the uploaded preview clip.
            case R.id.layout_voice:
                if (player != null && player.isPlaying()) {
                    stopVoicePlayback();
                } else {
                    playVoice();
                }
                break;
            // Drops the uploaded clip and returns to text input, so the next reply sends text.
            case R.id.iv_close_voice:
                etContent.setVisibility(View.VISIBLE);
                layoutVoiceItem.setVisibility(View.GONE);
                voiceUrl = null;
                playingPath = null;
                stopVoicePlayback();
                break;
            // Voice is chosen whenever voiceUrl is set; otherwise the input must contain non-blank
            // text. A conversation is new when the chat client has none for this id. The text is
            // sent untrimmed with the "#搭讪#" prefix, while only the blank check uses the trimmed
            // text.
            case R.id.tv_reply:
                if (StringUtils.isEmpty(targetUserId)) {
                    dismiss();
                    break;
                }
                if (!StringUtils.isEmpty(voiceUrl)) { //语音
                    showLoading("发送中");
                    boolean isNewConversation = EMClient.getInstance().chatManager().getConversation(targetUserId) == null;
                    EMMessage message = ChatMessageSaver.saveVoiceMessage(playingPath, playingDuration, targetUserId, 1);
                    ChatMessageSaver.applyPreview(message, "语音");
                    JSONObject jsonObject = new JSONObject();
                    String ext = null;
                    try {
                        jsonObject.put("message_type", "msg_voice");
                        jsonObject.put("message_content", voiceUrl);
                        jsonObject.put("voice_type", 1);
                        ChatMessageSaver.applyJsonPreview(jsonObject, "[语音]");
                        ext = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    presenter.sendAccost(targetUserId, "语音", ext, message, 2, isNewConversation, imageUrl != null, true);
                } else {
                    if (etContent.getText().toString().trim().length() == 0) {
                        showToast("请输入文字或语音内容");
                        return;
                    }
                    showLoading("发送中");
                    String strContent = "#搭讪#" + etContent.getText().toString();
                    boolean isNewConversation = EMClient.getInstance().chatManager().getConversation(targetUserId) == null;
                    EMMessage message = ChatMessageSaver.saveTextMessage(1, targetUserId, strContent);
                    JSONObject jsonObject = new JSONObject();
                    String ext = null;
                    try {
                        jsonObject.put("message_type", "text");
                        jsonObject.put("message_content", strContent);
                        ChatMessageSaver.applyJsonPreview(jsonObject, strContent);
                        ext = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    presenter.sendAccost(targetUserId, strContent, ext, message, 2, isNewConversation, imageUrl != null, true);
                }
                break;
            // Request code 1 routes the result to onActivityResult. Multi-select is on, but only
            // the first picked file is used.
            case R.id.iv_choose_photo:
                ImagePickerBuilder
                        .create()
                        .setBackText("返回")
                        .setShowCamera(true)
                        .setMultiSelect(true)
                        .setCrop(false)
                        .setEnabled(true)
                        .setFullScreen(true)
                        .setCompress(new CompressConfig())
                        .start(this, 1);
                break;
            // Clearing imageUrl means later sends pass false for the image flag and the history
            // entry gets no picture tag.
            case R.id.delete_photo:
                imageUrl = null;
                ivPhoto.setImageResource(R.mipmap.club_bg_picture_preload_06);
                layoutPhoto.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The input filter is installed before the arguments are checked. Missing arguments or an
     * empty target close the dialog before any listener, audio focus setup or history view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置换行
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etContent.setSingleLine(false);
        InputFilter[] filters = {new StringUtils.LengthFilter(maxLength)};
        etContent.setFilters(filters);
        //获取传入的值
        if (getArguments() == null) {
            dismiss();
            return;
        }
        targetUserId = getArguments().getString("targetUserId");
        //昵称，等级,位置，头像
        String nickName = getArguments().getString("nickName");
        String ip = getArguments().getString("ip");
        int vip = getArguments().getInt("vip");
        String avatar = getArguments().getString("avatar");
        //头像
        ImageLoader.loadScaledImage(imgAvatar, avatar);
        //昵称
        tvNickName.setText(nickName);
        ImageLoader.loadResourceImage(imgVip, AppUtils.getVipNameIcon(vip));
        //位置
        tvLocation.setText(ip);
        tvReplay.setText("搭讪");
        tvVoiceTitle.setText("请录制超过3s的音频搭讪");
        etContent.setHint("得到对方的回复，才能有更多互动");
        tvVoiceContent.setText("得到对方的回复，才能有更多互动\n请勿使用简单的词语敷衍搭讪");
        if (StringUtils.isEmpty(targetUserId)) {
            dismiss();
            return;
        }
        //显示关闭语音按钮
        imgCloseVoiceItem.setVisibility(View.VISIBLE);
        //获得焦点
        AppUtils.showKeyboard(etContent, getActivity());
        //设置字数监听
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The shown count is (byte length + 1) / 2, capped at maxLength / 2. For example,
                // a byte length of 3 gives (3 + 1) / 2 = 2, shown as "2/50".
                tvInputInfo.setText(String.format("%d/%d", Math.min((StringUtils.getByteLength(etContent.getText().toString()) + 1) / 2, maxLength / 2), maxLength / 2));
            }
        });
        // A no-op listener, but it has to exist before requestAudioFocus runs, because both API
        // paths pass it.
        focusListener = focusChange -> {
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setWillPauseWhenDucked(true).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(focusListener).build();
        }
        // Missing or empty stored JSON leaves the list null or empty and hides the history
        // section. Otherwise one row is added for each stored entry, joining its text and picture
        // tag.
        String json = ChatHelper.getInstance().getCredential(targetUserId.replace("co.user.", ""));
        recordList = new Gson().fromJson(json, new TypeToken<List<AccostRecordData>>() {
        }.getType());
        if (recordList == null || recordList.size() == 0) {
            viewAccostHistory.setVisibility(View.GONE);
        } else {
            viewAccostHistory.setVisibility(View.VISIBLE);
            for (AccostRecordData data : recordList) {
                AccostRecordItemView accostRecordItemView = new AccostRecordItemView(getContext());
                accostRecordItemView.setContent(getContext(), data.getTextContent() + data.getPicContent(), data.getTime());
                viewAccostHistory.addView(accostRecordItemView);
            }
        }
    }

    /**
     * onCancel fires on close and on failures that end the dialog; onSuccess fires after a
     * successful send, just before it closes.
     */
    public interface Listener {
        void onCancel();

        void onSuccess();
    }
}
