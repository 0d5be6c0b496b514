/*
 * Records a short voice clip from the microphone, lets the user play it back, uploads it, and then
 * passes the uploaded address to the presenter. One Handler runnable drives both phases once a
 * second. While recording, it counts duration up and stops at 30 seconds; once a clip is kept, it
 * counts playCountdown down to fill the circular progress view. The recording, recorded, duration
 * and recordPath fields are the shared state that the click handler, stopRecording and resetRecord
 * read and reset. Upload results come back through the FileUploader callbacks, and the presenter
 * replies through onVoiceSaved or onSkillSubmitted, each of which finishes the screen.
 */
package com.norviza.clubprogram.view.my.activity;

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
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.VoiceSkillPresenter;
import app.account.VoiceSkillView;

import app.config.AppConfig;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FileUploader;
import app.util.StorageUtils;
import app.util.TitleBar;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.widget.CircularProgressView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import java.util.Random;

import event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as both the presenter's view and the upload callback, so the same instance receives the
 * upload result and then the presenter's reply.
 */
public class VoiceRecordActivity extends BaseMvpActivity<VoiceSkillPresenter> implements VoiceSkillView, FileUploader.UploadCallback {
    @BindView(R.id.iv_change)
    ImageView ivChange;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.tv_voice_duration)
    TextView tvVoiceDuration;
    @BindView(R.id.iv_center_icon)
    ImageView ivCenterIcon;
    @BindView(R.id.iv_cancel_record)
    ImageView ivCancelRecord;
    @BindView(R.id.iv_send_voice)
    ImageView ivSendVoice;
    @BindView(R.id.progress_bar_play)
    CircularProgressView progressBarPlay;

    private Handler handler = new Handler();
    /**
     * Reposts itself at the start of every run, so it keeps ticking until something calls
     * handler.removeCallbacks. stopRecording and stopPlaying remove that fresh post, which is why
     * the repost must come before the stop checks.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);

            if (!recorded) {
                duration++;
                // Pads one-digit counts, so 7 shows as 07s and 12 as 12s.
                tvVoiceDuration.setText((duration < 10 ? "0" : "") + duration + "s");

                // Thirty one-second ticks cap a clip, and stopRecording then keeps it because 30
                // is above minDuration.
                if (duration >= 30) {
                    stopRecording();
                }
            } else {
                if (playCountdown < 0) {
                    stopRecording();
                }

                playCountdown--;

                // Fraction of the clip played, clamped to 0..100. With duration 10, playCountdown
                // starts at 10, the first tick lowers it to 9, and the result is 100 * 1 / 10 =
                // 10. recorded only turns true for clips of at least minDuration seconds, so
                // duration is never zero here.
                int percent = Math.max(Math.min(100 * (duration - playCountdown) / duration, 100), 0);
                progressBarPlay.setProgress(percent);
                progressBarPlay.setVisibility(View.VISIBLE);
            }
        }
    };

    private AnimationDrawable voiceAnimation;
    private String[] introductions;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private AudioSensorBinder sensorBinder = null;
    /**
     * Set to the output file when recording starts and cleared by resetRecord; the send button
     * treats null as nothing recorded.
     */
    public String recordPath = null;
    /**
     * duration counts whole seconds recorded, playCountdown counts seconds left in playback, and
     * recordType comes from the type extra and picks the presenter call after upload.
     */
    private int duration = 0, playCountdown = 0, recordType, minDuration;
    /**
     * recording is true only between a successful recorder.start and the stop. recorded turns true
     * once a clip of at least minDuration is kept, which switches the center button from record to
     * play.
     */
    private boolean recording = false, recorded = false;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Built only on API 26 and up; older versions pass focusListener to AudioManager directly.
     */
    private AudioFocusRequest focusRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_record;
    }

    @Override
    protected void initData() {
        TitleBar titleBar = new TitleBar(this);

        // Type 0 saves the clip as the voice introduction; any other value submits it for skill
        // review.
        recordType = getIntent().getIntExtra("type", 0);
        minDuration = 5;

        // The prompts arrive as one ';'-separated string and one is shown at random; the change
        // button repeats the same pick.
        introductions = MyApplication.getInstance().getVersionData().getVoiceIntroduce().split(";");
        if (introductions.length > 0) {
            int x = new Random().nextInt(introductions.length);
            tvContent.setText(introductions[x]);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("录制语音介绍");
        // Focus changes are ignored; a listener is still needed because both focus APIs take one.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };

        //根据版本选择请求焦点的方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Exclusive transient focus asks other audio to stay silent while recording or
            // playing.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();
        }
    }

    @Override
    protected VoiceSkillPresenter createPresenter() {
        return new VoiceSkillPresenter();
    }

    @Override
    public void onDestroy() {
        // Frees the player, sensor binder and recorder that are still held when the screen closes.
        if (player != null) {
            player.release();
            player = null;
        }
        if (sensorBinder != null) {
            sensorBinder.release();
            sensorBinder = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops an active recording, and resetRecord then discards any clip, so
        // the user records again after returning.
        if (recording) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio has been
                // captured yet, such as right after start.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recording = false;
            stopVoiceAnimation();
            handler.removeCallbacks(timerTask);
        }
        resetRecord();
    }

    @OnClick({R.id.iv_cancel_record, R.id.iv_center_icon, R.id.iv_change, R.id.iv_send_voice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel_record: {
                progressBarPlay.setProgress(0);
                resetRecord();
            }
            break;
            // The center button toggles within each phase: record/stop before a clip is kept,
            // play/stop after.
            case R.id.iv_center_icon: {
                if (!recorded) {
                    if (!recording) {
                        startRecording();
                    } else {
                        stopRecording();
                    }
                } else {
                    if (player != null && player.isPlaying()) {
                        stopPlaying();
                    } else {
                        playRecord();
                    }
                }
                progressBarPlay.setProgress(0);
            }
            break;
            case R.id.iv_change: {
                if (introductions.length > 0) {
                    int x = new Random().nextInt(introductions.length);
                    tvContent.setText(introductions[x]);
                }
            }
            break;
            case R.id.iv_send_voice: {
                progressBarPlay.setProgress(0);
                if (recordPath != null) {
                    // recordPath is already set while a recording runs, so the length is checked
                    // on its own.
                    if (duration < minDuration) {
                        showToast("语音不能小于" + minDuration + "秒");
                        return;
                    }

                    // Stopping first also cancels the progress timer and releases audio focus
                    // before the upload starts.
                    if (player != null && player.isPlaying()) {
                        stopPlaying();
                    }

                    showLoadingDialog("上传中");
                    // The result arrives in onSuccess or onFailure.
                    FileUploader.getInstance().upload("voice-verification", recordPath, 1, this);
                } else {
                    showToast("请先录音");
                }
            }
            break;
        }
    }

    public void startVoiceAnimation() {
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

    /**
     * Returns the screen to the not-yet-recorded state: stops playback, forgets the path and
     * duration, and hides cancel and send. It touches neither the recorder nor the timer, so
     * callers stop those first.
     */
    private void resetRecord() {
        if (player != null && player.isPlaying()) {
            stopPlaying();
        }

        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_normal);
        recordPath = null;
        recorded = false;
        duration = 0;
        tvVoiceDuration.setText("点击录音");
        ivCancelRecord.setVisibility(View.GONE);
        ivSendVoice.setVisibility(View.GONE);
    }

    private void releaseAudioFocus() {
        // audioManager is fetched only by playRecord and startRecording, so focus calls made
        // before either of them do nothing.
        if (audioManager == null) {
            return;
        }

        //释放焦点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        }
    }

    private void playRecord() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        requestAudioFocus();

        if (recordPath == null) {
            showToast("出错，请重新录制");
            resetRecord();
            return;
        }

        // Playback progress counts down from the recorded length, not from the player's own
        // duration.
        playCountdown = duration;
        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_play);
        // Each play builds a fresh player and releases the previous one first.
        if (player != null) {
            player.release();
        }
        sensorBinder = null;
        player = new MediaPlayer();

        sensorBinder = new AudioSensorBinder(this, player);

        try {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();
                }
            });
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
        }

        // The first progress tick comes one second after playback starts.
        handler.postDelayed(timerTask, 1000);
    }

    private void startRecording() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        requestAudioFocus();

        tvVoiceDuration.setText("00s");
        ivCenterIcon.setImageResource(R.mipmap.club_btn_my_banner_skill_startsound);
        // The timer is posted before the recorder is set up, and the catch block removes it again
        // if setup fails.
        handler.postDelayed(timerTask, 1000);

        recorder = null;
        recorder = new MediaRecorder();

        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // ADTS-framed AAC, mono, 128 kbps at 44.1 kHz.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);

            // The file name is fixed, so each new recording overwrites the previous file.
            String path = StorageUtils.getStorageDir(this, AppConfig.videoPath) + "/Ateen_Audio.mp3";
            recordPath = path;
            recorder.setOutputFile(path);

            recorder.prepare();
            recorder.start();
            recording = true;

            startVoiceAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            stopVoiceAnimation();
            duration = 0;
            handler.removeCallbacks(timerTask);
            resetRecord();
            showToast("请先开通录音权限");

            new RxPermissions(this).request("android.permission.RECORD_AUDIO")
                    .subscribe(this::showPermissionDeniedDialog);
        }
    }

    /**
     * Receives the RxPermissions result; only a refusal shows the dialog, whose positive action
     * opens the app's settings page.
     */
    private void showPermissionDeniedDialog(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtils.createAlertDialog(VoiceRecordActivity.this,
                    "去申请录音权限", "录音权限被你禁止了，是否要去重新设置？",
                    this::openPermissionSettings)
                    .show();
        }
    }

    private void openPermissionSettings(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(VoiceRecordActivity.this);
        dialog.dismiss();
    }

    /**
     * Ends playback and the progress ticks. The icon returns to the paused image and recorded
     * stays true, so the clip can be played or sent again.
     */
    private void stopPlaying() {
        releaseAudioFocus();

        ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
        handler.removeCallbacks(timerTask);

        if (player == null) {
            showToast("您还没播放任何音频");
        } else {
            player.stop();
        }

        if (sensorBinder != null) {
            sensorBinder.release();
            sensorBinder = null;
        }
    }

    /**
     * Ends a recording and decides what happens to it: clips shorter than minDuration (5 s) are
     * discarded through resetRecord, and longer ones switch the screen to the recorded state with
     * cancel and send shown. When not recording, the recorder is left alone and only the state
     * below is updated.
     */
    private void stopRecording() {
        releaseAudioFocus();

        if (recording) {
            try {
                recorder.stop();
                recorder.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        handler.removeCallbacks(timerTask);
        stopVoiceAnimation();
        recording = false;

        if (duration < minDuration) {
            showToast("录制时长不足" + minDuration + "秒，请重新录制");
            resetRecord();
        } else {
            ivCenterIcon.setImageResource(R.mipmap.club_btn_order_taking_sound_suspend);
            recorded = true;
            ivCancelRecord.setVisibility(View.VISIBLE);
            ivSendVoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the upload as never cancelled.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onStateChanged(boolean cancelled) {

    }

    @Override
    public void onProgress(int type, long uploaded, long total) {

    }

    /**
     * Switches to the UI thread before touching the dialog and toast; the clip is kept so the user
     * can send again.
     */
    @Override
    public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                showToast("上传失败，请重试");
            }
        });
    }

    @Override
    public void onSuccess(String url, int result, int fileCount, int fileType, int previewIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends the recorded seconds, so a 12-second clip uploaded to url becomes
                // url?duration=12.
                String path = url + "?duration=" + duration;

                if (recordType == 0) {
                    presenter.setVoiceIntroduce(path, true);
                } else {
                    presenter.submitSkillCheck(path);
                }
            }
        });
    }

    @Override
    public void onSkillSubmitted(String msg) {
        showToast("提交审核成功");
        finish();
    }

    @Override
    public void onVoiceSaved() {
        // Notifies EventBus subscribers, returns RESULT_OK to the caller and closes.
        EventBus.getDefault().post(new MessageEvent("", 7));
        setResult(RESULT_OK);
        finish();
    }

    public static void startFromActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, VoiceRecordActivity.class);
        intent.putExtra("type", type);
        // The request code is 120 for type 1 and 121 otherwise, so the caller can tell the two
        // flows apart in onActivityResult.
        activity.startActivityForResult(intent, type == 1 ? 120 : 121);
    }

    public static void startFromFragment(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getActivity(), VoiceRecordActivity.class);
        intent.putExtra("type", type);
        // Unlike startFromActivity, this path always uses request code 120.
        fragment.startActivityForResult(intent, 120);
    }
}
