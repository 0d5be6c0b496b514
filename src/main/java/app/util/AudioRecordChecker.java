/*
 * Checks whether the microphone can really record with the configured source, sample rate, channel
 * layout and sample format. canRecordAudio asks AudioRecord for a minimum buffer size, builds a
 * recorder with it, tries to start it and reads back its recording state. The public static fields
 * are shared settings read on each call, and bufferSize keeps the last computed size.
 */
package app.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordChecker {
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    // 设置音频的录制的采样率,可以更改
    public static int sampleRate = 44100;
    // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static int bufferSize = 0;

    public static boolean canRecordAudio(Context context) {

        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // A negative size is one of AudioRecord's error codes, meaning this mix of rate, channels
        // and format is not supported.
        if (bufferSize < 0) {
            return false;
        }
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat,
                    bufferSize);
        } catch (IllegalArgumentException e) {
            // The recorder rejects these settings (e.g. a buffer that is no whole number of frames).
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            // A failed start is not returned here; the state check below turns it into false.
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        // Stop and release free the microphone once the probe has succeeded.
        audioRecord.stop();
        audioRecord.release();

        return true;
    }

}
