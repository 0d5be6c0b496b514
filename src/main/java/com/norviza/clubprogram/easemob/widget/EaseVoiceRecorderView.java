/*
 * Records a voice clip while the talk button is held. ACTION_DOWN checks the microphone permission
 * and starts a MediaRecorder into a new cache file, and the overlay becomes visible. Moving above
 * the button changes the hint. ACTION_UP or ACTION_CANCEL always stops the recorder, then sends
 * the clip through the callback or deletes the file. startRecording and stopRecording share
 * recorder, voiceFile and startTime, which a single gesture sets and clears.
 */
package com.norviza.clubprogram.easemob.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import app.util.AudioRecordChecker;
import app.util.PermissionConstants;

/**
 * The hold-to-talk recorder: recording runs while the talk button is held, sliding up cancels,
 * releasing sends. While recording it shows a hint over the chat.
 */
public class EaseVoiceRecorderView extends FrameLayout {

    private final TextView hintView;
    /**
     * Non-null only between a successful start and the next stop.
     */
    private MediaRecorder recorder;
    /**
     * Null means there is nothing to send or delete when the finger lifts.
     */
    private File voiceFile;
    /**
     * Elapsed-realtime mark of a successful start, used only to compute the clip length.
     */
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setBackgroundColor(0xB3000000);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(48, 48, 48, 48);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until a recording has actually started.
        setVisibility(View.GONE);
    }

    /**
     * Feed the talk button's touches here. Returns true: the button takes the whole gesture.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // As the chat's call button does: ask for the microphone and record on the next press.
                if (!AudioRecordChecker.canRecordAudio(getContext())) {
                    // Cleared so the coming ACTION_UP neither sends nor deletes a stale file.
                    voiceFile = null;
                    // The cast requires the view to sit in a FragmentActivity; any other context
                    // throws ClassCastException here.
                    new RxPermissions((FragmentActivity) getContext()).request(PermissionConstants.getRecordAudioPermissions()).subscribe(granted -> {
                        if (!granted)
                            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
                    });
                    break;
                }
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the button's top edge, which is the
                // cancel zone.
                hintView.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                // The clip is kept only on a real release at or below the button's top;
                // ACTION_CANCEL always discards it.
                boolean keep = event.getAction() == MotionEvent.ACTION_UP && event.getY() >= 0;
                // Stopped before deciding, so the recorder is released whether the clip is sent or
                // thrown away.
                int seconds = stopRecording();
                if (keep && voiceFile != null) {
                    // Lengths are whole seconds rounded down, so a 900 ms hold gives 0 and is
                    // deleted as too short.
                    if (seconds < 1) {
                        Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                        voiceFile.delete();
                    } else if (callback != null) {
                        callback.onVoiceRecordComplete(voiceFile.getPath(), seconds);
                    }
                } else if (voiceFile != null) {
                    // Cancelled or slid-up clips are removed from the cache directory.
                    voiceFile.delete();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startRecording() {
        // The millisecond timestamp gives each recording its own file name in the cache directory.
        voiceFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            voiceFile = null;
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Timed from after start() succeeded, so setup time is not counted in the clip length.
        startTime = SystemClock.elapsedRealtime();
        hintView.setText("手指上滑，取消发送");
        setVisibility(View.VISIBLE);
    }

    // Stops a running recording; returns its length in whole seconds.
    private int stopRecording() {
        // Hidden first, so the overlay also disappears when no recording was running.
        setVisibility(View.GONE);
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: nothing usable.
            startTime = SystemClock.elapsedRealtime();
        }
        recorder.release();
        recorder = null;
        // For example, 2500 ms between start and stop gives 2 seconds.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
