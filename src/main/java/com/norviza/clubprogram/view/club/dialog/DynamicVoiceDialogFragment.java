/*
 * Works as a small state machine: idle (neither recording nor finished), recording, and finished,
 * in which the record button plays the take or stops playback. While recording, ticker counts
 * whole seconds on the handler and stops the recorder at 60. send enforces the 5-second minimum
 * and uploads the file through FileUploader. Its callbacks switch to the UI thread before touching
 * views. onPause discards a take that is still being recorded or stops playback, and onDestroyView
 * releases the recorder and the player.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.config.AppConfig;
import app.util.FileUploader;
import app.util.PermissionConstants;
import app.util.StorageUtils;

/**
 * Records a voice clip for a dynamic (5 to 60 s), plays it back and uploads it; the listener gets
 * the uploaded URL with "?duration=N" appended.
 */
public class DynamicVoiceDialogFragment extends BaseDialogFragment implements FileUploader.UploadCallback {

    /**
     * Once ticker reaches this count it stops recording instead of posting itself again.
     */
    private static final int MAX_SECONDS = 60;
    /**
     * send rejects a take whose counted seconds are below this value.
     */
    private static final int MIN_SECONDS = 5;

    private VoiceListener voiceListener;
    private TextView tvDuration;
    private TextView tvRecord;
    /**
     * Handler built with no looper argument, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private final Handler handler = new Handler();
    private MediaRecorder recorder;
    private MediaPlayer player;
    private String audioPath;
    /**
     * Whole seconds counted by ticker; a partial last second is dropped, so a take stopped at 4.9
     * s counts as 4 and is rejected.
     */
    private int seconds = 0;
    private boolean recording = false;
    private boolean recordFinished = false;

    /**
     * Runs once a second: it shows the new count and either posts itself again or stops the
     * recording when the count reaches MAX_SECONDS.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seconds++;
            tvDuration.setText(String.format("%02ds", seconds));
            if (seconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_dynamic_voice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvDuration = view.findViewById(R.id.tv_voice_duration);
        tvRecord = view.findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(v -> onRecordClick());
        view.findViewById(R.id.tv_cancel_record).setOnClickListener(v -> reset());
        view.findViewById(R.id.tv_send_voice).setOnClickListener(v -> send());
        reset();
    }

    private void onRecordClick() {
        // Before a take is finished the button toggles recording; after that it toggles playback
        // of the take.
        if (!recordFinished) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (player != null && player.isPlaying()) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    private void startRecording() {
        seconds = 0;
        // Each take uses the same file name, so a new recording overwrites the previous one.
        audioPath = StorageUtils.getStorageDir(activity, AppConfig.voicePath) + "/dynamic_voice.aac";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            audioPath = null;
            showToast("请先开通录音权限");
            new RxPermissions(requireActivity()).request(PermissionConstants.getRecordAudioPermissions()).subscribe();
            return;
        }
        recording = true;
        tvDuration.setText("00s");
        tvRecord.setText("停止录音");
        // The first tick comes one second after start, when the display moves from 00s to 01s.
        handler.postDelayed(ticker, 1000);
    }

    private void stopRecording() {
        // The pending tick is removed first so it cannot fire again after the recorder is gone.
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing was captured (too short a take).
                audioPath = null;
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
        // Set even when the stop failed and audioPath is null; startPlayback and send then refuse
        // with a toast.
        recordFinished = true;
        tvRecord.setText("播放");
    }

    private void startPlayback() {
        if (audioPath == null) {
            showToast("请先录音");
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(audioPath);
            // When playback ends on its own, the player is released and the label returns to play.
            player.setOnCompletionListener(mp -> stopPlayback());
            player.prepare();
            player.start();
            tvRecord.setText("停止播放");
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing on failure means the next click builds a fresh player.
            releasePlayer();
        }
    }

    private void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        releasePlayer();
        // The label changes only after a finished take, and only while the view's button exists.
        if (tvRecord != null && recordFinished) {
            tvRecord.setText("播放");
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    // Back to the idle state; the next take starts from 0 s.
    private void reset() {
        if (recording) {
            stopRecording();
        }
        // Runs even when nothing is playing; stopPlayback checks for the player itself.
        stopPlayback();
        audioPath = null;
        recordFinished = false;
        seconds = 0;
        tvDuration.setText("点击录音");
        tvRecord.setText("开始录音");
    }

    private void send() {
        if (recording) {
            stopRecording();
        }
        // Covers both having no take yet and a take whose stop failed.
        if (!recordFinished || audioPath == null) {
            showToast("请先录音");
            return;
        }
        if (seconds < MIN_SECONDS) {
            showToast("语音不能小于5秒");
            return;
        }
        stopPlayback();
        showLoading("上传中");
        // The callbacks below may not arrive on the main thread, so they post their view work with
        // runOnUiThread.
        FileUploader.getInstance().upload("dynamic", audioPath, 1, this);
    }

    @Override
    public void onSuccess(String url, int type, int width, int height, int durationMs) {
        // activity comes from BaseDialogFragment; when it is null the result is dropped and the
        // loading indicator is not hidden.
        if (activity == null) {
            return;
        }
        // The duration sent is the counted seconds, not the durationMs from the uploader; a
        // 12-second take gives url + "?duration=12".
        final int duration = seconds;
        activity.runOnUiThread(() -> {
            hideLoading();
            if (voiceListener != null) {
                voiceListener.onVoiceRecorded(url + "?duration=" + duration);
            }
            // Allows state loss because the upload may finish after the host has saved its state.
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onFailure(int type, String message, boolean uploaded, int durationMs, String url) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            hideLoading();
            showToast(message);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen during a take discards it; a finished take is kept and only its
        // playback stops.
        if (recording) {
            reset();
        } else {
            stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the recorder without stopping it, since the view and the take are being
        // discarded.
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        releasePlayer();
        super.onDestroyView();
    }

    public interface VoiceListener {
        void onVoiceRecorded(String voiceUrl);
    }
}
