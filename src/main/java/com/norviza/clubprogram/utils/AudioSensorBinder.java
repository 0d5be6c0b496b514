package com.norviza.clubprogram.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Moves a playing clip to the earpiece while the phone is held to the ear (proximity sensor near)
 * and back to the speaker when it is taken away. It listens from creation until reset or release.
 */
public class AudioSensorBinder implements SensorEventListener {

    private final SensorManager sensorManager;
    private final AudioManager audioManager;
    private MediaPlayer player;
    private boolean listening;
    private boolean earpiece;

    public AudioSensorBinder(Activity activity, MediaPlayer player) {
        this.player = player;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) {
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (player == null || audioManager == null || !isPlaying()) {
            return;
        }
        earpiece = event.values[0] < event.sensor.getMaximumRange();
        audioManager.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(!earpiece);
    }

    private boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Stops listening and, if the sound was moved to the earpiece, puts it back.
    public void reset() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
        if (earpiece) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            earpiece = false;
        }
    }

    // As reset, and lets the player go.
    public void release() {
        reset();
        player = null;
    }
}
