/*
 * Records one voice reply from the microphone, lets the user play it back, then uploads the file
 * and posts it as a comment. Two flags, recording and recordFinished, decide what a tap on the
 * center icon does: start or stop recording first, then start or stop playback. One Handler
 * runnable ticks once a second, counting seconds up while recording and counting down during
 * playback. Sending checks the login state, the presence of a file and a five-second minimum. It
 * then uploads through FileUploader, whose success callback has the presenter send the comment
 * with the duration added to the URL; onGrabData hands the presenter's result to grabListener and
 * closes the dialog.
 */
package com.norviza.clubprogram.view.community.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import app.config.AppConfig;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.LoginUtils;
import app.util.PermissionConstants;
import app.util.StorageUtils;

import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import java.util.Objects;

import comment.CommentPresenter;
import comment.CommentView;

public class CommentVoiceDialogFragment extends BaseMvpDialogFragment<CommentPresenter> implements CommentView, FileUploader.UploadCallback {

    @BindView(R.id.tv_voice_duration)
    TextView tvVoiceDuration;
    @BindView(R.id.iv_center_icon)
    ImageView ivCenterIcon;
    @BindView(R.id.iv_cancel_record)
    ImageView ivCancelRecord;
    @BindView(R.id.iv_send_voice)
    ImageView ivSendVoice;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;

    /**
     * Taken from ivVoice's drawable in startVoiceAnimation, so it stays null until the first take
     * starts; stopVoiceAnimation checks for that.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Set through setGrabListener; onGrabData calls it without a null check, so it must be set
     * before a result can arrive.
     */
    private GrabListener grabListener;
    private String targetId;
    private int targetType;
    private String targetName;
    private String userId;
    /**
     * A value of 1 picks one pair of prompt texts and any other value picks the other; it is also
     * passed through to sendComment.
     */
    private int contentType;

    private int sex;

    // Counts seconds up while recording and down while playing back
    private Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted first, so ticking repeats every second until a stop path
            // calls removeCallbacks on this runnable.
            CommentVoiceDialogFragment.this.handler.postDelayed(this, 1000);
            if (!recordFinished) {
                recordSeconds++;
                // Pads to two digits: 7 shows as "07s" and 12 as "12s".
                tvVoiceDuration.setText((recordSeconds < 10 ? "0" : "") + recordSeconds + "s");
                // Limits a take to 60 ticks: the tick that brings recordSeconds to 60 stops the
                // recording.
                if (recordSeconds >= 60) {
                    stopRecording();
                }
            } else {
                // playbackCountdown starts at recordSeconds. For a 5-second take it falls 5, 4, 3,
                // 2, 1, 0, -1, and the seventh tick sees -1. stopRecording then runs, and with
                // recording false it only removes the ticker and resets the finished-state UI.
                if (playbackCountdown < 0) {
                    stopRecording();
                }
                playbackCountdown--;
            }
        }
    };
    /**
     * new Handler() binds to the looper of the thread that builds the fragment; the ticker updates
     * views, so that thread must be the main thread.
     */
    private Handler handler = new Handler();
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private AudioSensorBinder audioSensor = null;
    /**
     * Set when a take starts and set to null by resetRecording; sending and playback both refuse
     * to run while it is null.
     */
    public String audioPath = null;
    /**
     * recordSeconds is used both for the five-second send check and as the duration added to the
     * uploaded URL.
     */
    private int recordSeconds = 0, playbackCountdown = 0;
    /**
     * True only from a successful recorder.start until stopRecording; the failure path in
     * startRecording clears it.
     */
    private boolean recording = false;
    /**
     * Once true, the center icon stops controlling the recorder and controls playback instead.
     */
    private boolean recordFinished = false;

    /**
     * Packs the arguments under the keys that onViewCreated reads back; the key "type" ends up in
     * targetType.
     */
    public static CommentVoiceDialogFragment newInstance(String targetId, int type, String targetName, String userId, int contentType, int sex) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        bundle.putInt("type", type);
        bundle.putString("targetName", targetName);
        bundle.putString("userId", userId);
        bundle.putInt("contentType", contentType);
        bundle.putInt("sex", sex);
        CommentVoiceDialogFragment fragment = new CommentVoiceDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setGrabListener(GrabListener grabListener) {
        this.grabListener = grabListener;
    }

    @Override
    protected CommentPresenter createPresenter() {
        return new CommentPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's XML layout params; onStart sets the
        // window width instead.
        return inflater.inflate(R.layout.dialog_fragment_comment_voice, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is no target to comment on, so the dialog closes at once.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        targetId = getArguments().getString("targetId");
        targetType = getArguments().getInt("type", 0);
        targetName = getArguments().getString("targetName");
        userId = getArguments().getString("userId");
        contentType = getArguments().getInt("contentType", 0);
        sex = getArguments().getInt("sex", 0);

        if (contentType == 1) {
            TextView tvVoiceTitle = view.findViewById(R.id.tv_voice_title);
            tvVoiceTitle.setText("请通过声音回复召唤");
            TextView tvVoiceContent = view.findViewById(R.id.tv_voice_content);
            tvVoiceContent.setText("请录制超过5s的音频\n根据召唤内容进行回复，优质的回复可提升98%的接单率");
        } else {
            TextView tvVoiceTitle = view.findViewById(R.id.tv_voice_title);
            tvVoiceTitle.setText("请根据帖子内容进行回复");
            TextView tvVoiceContent = view.findViewById(R.id.tv_voice_content);
            tvVoiceContent.setText("请录制超过5s的音频\n优质的回复更容易获得小哥哥的青睐");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if this fragment runs without a dialog. The window is then made as
        // wide as the screen, with a transparent background.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A take in progress is stopped first. resetRecording then clears audioPath, so leaving
        // the screen discards any recording, finished or not.
        if (recording) {
            stopVoiceAnimation();
            handler.removeCallbacks(durationTicker);
            stopRecording();
        }
        resetRecording();
    }

    @Override
    public void onDestroyView() {
        // Releases the native player, the sensor binder and the recorder before the views are
        // unbound.
        if (player != null) {
            player.release();
        }
        player = null;
        if (audioSensor != null) {
            audioSensor.release();
        }
        audioSensor = null;
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        super.onDestroyView();
    }

    @Override
    public boolean canDismissOnBack() {
        // The back key does not close the dialog; a tap on layout_container does.
        return false;
    }

    @Override
    public void onStateChanged(boolean cancelled) {

    }

    @OnClick({R.id.layout_container, R.id.iv_center_icon, R.id.iv_cancel_record, R.id.iv_send_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_container:
                dismiss();
                break;
            case R.id.iv_center_icon:
                if (!recordFinished) {
                    if (!recording) {
                        startRecording();
                    } else {
                        stopRecording();
                    }
                } else {
                    // player is null before the first playback and after a playback that failed to
                    // start.
                    if (player==null||!player.isPlaying()) {
                        startPlayback();
                    } else {
                        stopPlayback();
                    }
                }
                break;
            case R.id.iv_cancel_record:
                resetRecording();
                break;
            case R.id.iv_send_voice:
                // When the user is not logged in, the tap returns here without any message of its
                // own.
                if (!LoginUtils.isLoggedIn()) break;
                if (audioPath == null) {
                    showToast("请先录音");
                    break;
                }
                // Enforces the five-second minimum that both prompt texts ask for.
                if (recordSeconds < 5) {
                    showToast("语音不能小于5秒");
                    break;
                }
                // Playback is stopped before the upload so the file is not being read while it is
                // sent.
                if (player!=null&&player.isPlaying()) {
                    stopPlayback();
                }
                showLoading("发送中");
                // The result comes back through onFailure or onSuccess.
                FileUploader.getInstance().upload(
                        "voice-verification",
                        audioPath,
                        1,
                        this
                );
                break;
            default:
                break;
        }
    }

    /**
     * Brings the UI back to its first state. It does not release the recorder or the player, and
     * it leaves playbackCountdown as it is.
     */
    private void resetRecording() {
        if (player != null && player.isPlaying()) {
            stopPlayback();
        }
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_normal);
        audioPath = null;
        recordFinished = false;
        recordSeconds = 0;
        tvVoiceDuration.setText("点击录音");
        ivCancelRecord.setVisibility(View.GONE);
        ivSendVoice.setVisibility(View.GONE);
    }

    private void startPlayback() {
        // Nothing has been recorded to play
        if (audioPath == null) {
            showToast( "出错，请重新录制");
            dismiss();
            return;
        }
        playbackCountdown = recordSeconds;
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_play);
        // The previous player and sensor binder are released before new ones are made, so at most
        // one of each is active.
        if (player != null) {
            player.release();
        }
        player = null;
        if (audioSensor != null) {
            audioSensor.release();
        }
        audioSensor = null;
        player = new MediaPlayer();
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        audioSensor = new AudioSensorBinder((AppCompatActivity) activity, player);
        // The binder starts listening when it is made.
        try {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    stopPlayback();
                }
            });
            player.setDataSource(audioPath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
            ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
            return;
        }
        // The countdown starts only after player.start has succeeded.
        handler.postDelayed(durationTicker, 1000);
    }

    private void startRecording() {
        // The ticker is posted before the recorder is set up, so the failure path below must
        // remove it again.
        tvVoiceDuration.setText("00s");
        ivCenterIcon.setImageResource(R.mipmap.club_btn_my_banner_skill_startsound);
        handler.postDelayed(durationTicker, 1000);
        recorder = null;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: audio source, output format, encoder, then output
            // file and prepare. Here it records mono AAC at 128 kbps and 44.1 kHz in an ADTS
            // stream.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);
            // Every take writes to the same file name, so a new take overwrites the last one.
            audioPath = StorageUtils.getStorageDir(activity, AppConfig.videoPath) + "/" + "Ateen_Audio.mp3";
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
            recording = true;
            startVoiceAnimation();
        } catch (Exception e) {
            // Any setup failure is treated as a missing microphone permission. The state is
            // cleared, and then the permission is requested, with the answer going to
            // onRecordPermissionResult.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            recording = false;
            stopVoiceAnimation();
            recordSeconds = 0;
            handler.removeCallbacks(durationTicker);
            resetRecording();
            showToast("请先开通录音权限");
            new RxPermissions(getActivity()).request(PermissionConstants.getRecordAudioPermissions()).subscribe(this::onRecordPermissionResult);
        }
    }

    private void onRecordPermissionResult(Boolean granted) throws Exception {
        // Only a denial leads anywhere: it offers a dialog that opens the settings. After a grant
        // the user must tap the icon again to record.
        if (!granted) {
            DialogUtils.createAlertDialog(getActivity(), "去申请录音权限", "录音权限被你禁止了，是否要去重新设置？", this::openPermissionSettings).show();
        }
    }

    private void openPermissionSettings(DialogInterface dialog, int which) {
        // Called from the alert dialog's button; it opens the app's system settings, then closes
        // that alert.
        AppUtils.openAppSettings(getActivity());
        dialog.dismiss();
    }

    private void stopPlayback() {
        // The icon and ticker are reset before the null check, so the UI shows the finished state
        // even when there is no player.
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
        handler.removeCallbacks(durationTicker);
        if (player == null) {
            showToast("您还没播放任何音频");
            return;
        }
        // stop leaves the player stopped but not released; it is released at the next
        // startPlayback or in onDestroyView.
        player.stop();
    }

    private void stopRecording() {
        // MediaRecorder.stop throws a RuntimeException when no audio was captured, for example on
        // a very short take. The exception is swallowed so the UI still moves to the finished
        // state, and the recorder is released either way.
        if (recording) {
            // recorder.release always runs, whether or not stop succeeded.
            try {
                recorder.stop();
            } catch (RuntimeException stopException) {
                stopException.printStackTrace();
            } finally {
                recorder.release();
            }
        }
        // The same cleanup also ends playback when the countdown ticker reaches its end.
        handler.removeCallbacks(durationTicker);
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
        recordFinished = true;
        recording = false;
        stopVoiceAnimation();
        ivCancelRecord.setVisibility(View.VISIBLE);
        ivSendVoice.setVisibility(View.VISIBLE);
    }

    public void startVoiceAnimation() {
        // The resource must be an animation list, or the cast to AnimationDrawable below throws.
        ivVoice.setImageResource(R.drawable.animation_voice_icon);
        voiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
        voiceAnimation.start();
    }

    public void stopVoiceAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        ivVoice.setImageResource(R.mipmap.voice_00);
    }

    @Override
    public void onGrabData(GrabData data) {
        grabListener.onGrabResult(data);
        dismiss();
    }


    @Override
    public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
        // The upload callbacks are moved onto the UI thread before any view is touched. After a
        // failure the recording is kept, so the user can press send again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast( "上传失败，请重试");
            }
        });
    }

    @Override
    public void onSuccess(final String url, int type, int width, int height, int durationMs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds the recorded seconds as a query parameter: "u" with 12 seconds becomes
                // "u?duration=12".
                String _url = url + "?duration=" + recordSeconds;
                presenter.sendComment(2, targetId, targetType, _url,null, userId, contentType, sex);
            }
        });
    }


    public interface GrabListener {
        void onGrabResult(GrabData data);
    }

    @Override
    public void onProgress(int type, long uploaded, long total) {
    }
}
