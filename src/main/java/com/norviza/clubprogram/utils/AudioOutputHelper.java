/*
 * Routes call audio between speaker, earpiece and Bluetooth SCO, plays an outgoing calling tone or
 * the system ringtone, and holds transient audio focus for the call. init must run first, because
 * it fetches the AudioManager that every other method uses and registers a headset listener.
 * startCall then sets the in-call flag that lets updateAudioMode switch to MODE_IN_COMMUNICATION.
 * Route changes go through routeToSpeaker, routeToEarpiece and routeToBluetooth, which share
 * audioState, and a delayed handler message re-checks the route one second after headset changes
 * and Bluetooth starts. tearDown undoes init, while release only stops sounds, resets the mode and
 * frees the pool.
 */
package com.norviza.clubprogram.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.hyphenate.util.EMLog;
import com.tempi.pecktb.R;

public class AudioOutputHelper {

    private static final int MSG_SWITCH_OUTPUT = 0x3E8;

    private Context context;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private AudioFocusRequest focusRequest;
    protected SoundPool soundPool;
    protected int ringSoundId;
    private Ringtone ringtone;
    // -1 unset, 0 speaker, 1 earpiece, 2 bluetooth
    private int audioState = -1;
    protected int streamId = -1;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SWITCH_OUTPUT) {
                handler.removeMessages(MSG_SWITCH_OUTPUT);
                handleDelayedRoute();
            }
        }
    };
    /**
     * When nothing is plugged in and the speaker is on, a headset change keeps the speaker.
     * Otherwise Bluetooth is chosen directly, or the earpiece is set now and re-checked one second
     * later. At that point handleDelayedRoute picks Bluetooth if it has appeared, or keeps the
     * speaker if the user switched to it.
     */
    private HeadSetManager.HeadSetListener headsetListener = new HeadSetManager.HeadSetListener() {
        @Override
        public void onStateChanged(int state) {
            if (getRouteState() == HeadSetManager.STATE_NONE && audioState == 0)
                return;
            if (getRouteState() == HeadSetManager.STATE_BLUETOOTH) {
                routeToBluetooth();
            } else {
                handler.removeMessages(MSG_SWITCH_OUTPUT);
                routeToEarpiece();
                handler.sendEmptyMessageDelayed(MSG_SWITCH_OUTPUT, 1000);
            }
        }
    };

    /**
     * Gates updateAudioMode; it is false until startCall and becomes false again in tearDown.
     */
    private boolean inCall = false;
    private SpeakerListener listener;

    public AudioOutputHelper(Context context) {
        this.context = context;
    }

    /**
     * With isOffHookState true the SoundPool is not created, yet startCall(false) plays through
     * that pool, so the two calls are expected to receive the same flag.
     */
    public void init(boolean isOffHookState) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        HeadSetManager.getInstance().register(context);
        HeadSetManager.getInstance().addListener(headsetListener);

        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build();
        }
        requestAudioFocus();
        if (!isOffHookState) {
            // Creates one stream on the voice-call stream type; ringSoundId is the handle later
            // passed to play.
            soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
            ringSoundId = soundPool.load(context, R.raw.calling_ringtone, 1);
            routeToEarpiece();
        }
    }

    /**
     * inCall is set before anything else because updateAudioMode does nothing while it is false.
     */
    public void startCall(boolean isOffHookState) {
        inCall = true;
        if (isOffHookState) {
            updateAudioMode();
            updateRoute();
            handler.sendEmptyMessageDelayed(MSG_SWITCH_OUTPUT, 1000);
        } else {
            playCallingTone();
        }
    }

    /**
     * Gives up focus, detaches the headset listener, drops pending re-routes, resets the mode and
     * frees the pool. Nulling soundPool makes a repeated call skip the release.
     */
    public void tearDown() {
        abandonAudioFocus();
        inCall = false;
        HeadSetManager.getInstance().unregister(context);
        HeadSetManager.getInstance().removeListener(headsetListener);
        handler.removeMessages(MSG_SWITCH_OUTPUT);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // sdk >= 8.0
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * From the speaker (state 0) this returns to Bluetooth or the earpiece via updateRoute. From
     * the earpiece, Bluetooth or the unset state (-1) it switches to the speaker.
     */
    public void toggleRoute() {
        if (audioState == 0) {
            updateRoute();
        } else {
            routeToSpeaker();
        }
    }

    /**
     * Unlike tearDown, this keeps audio focus and the headset listener registered.
     */
    public void release() {
        handler.removeMessages(MSG_SWITCH_OUTPUT);
        stopRingtone();
        stopCallingTone();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void playCallingTone() {
        updateAudioMode();
        updateRoute();
        try {
            // A loop value of -1 repeats the tone until stopCallingTone, and the returned streamId
            // is the handle needed to stop it. Any exception here is only printed.
            streamId = soundPool.play(ringSoundId, 1, 1, 1, -1, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopCallingTone() {
        if (soundPool != null && streamId != -1) {
            soundPool.stop(streamId);
        }
    }

    private int getRouteState() {
        return HeadSetManager.getInstance().getHeadSetState(audioManager);
    }

    public void updateRoute() {
        if (getRouteState() == HeadSetManager.STATE_BLUETOOTH) {
            routeToBluetooth();
        } else {
            routeToEarpiece();
        }
    }

    private void handleDelayedRoute() {
        if (audioState == 0) {
            routeToSpeaker();
            return;
        }
        if (getRouteState() == HeadSetManager.STATE_BLUETOOTH) {
            routeToBluetooth();
        } else {
            routeToEarpiece();
        }
    }

    private void routeToEarpiece() {
        if (listener!=null){
            listener.onSpeakerChanged(false);
        }
        audioState = 1;
        audioManager.setSpeakerphoneOn(false);
        audioManager.stopBluetoothSco();
        updateAudioMode();
    }

    /**
     * The listener hears false even when the route is already Bluetooth; the early return then
     * avoids restarting SCO or queuing another check. Otherwise pending checks are cancelled and
     * one new check runs a second later. That check keeps Bluetooth if it is still connected,
     * returning early on state 2, or falls back to the earpiece.
     */
    private void routeToBluetooth() {
        if (listener!=null){
            listener.onSpeakerChanged(false);
        }
        if (audioState == 2)
            return;
        handler.removeMessages(MSG_SWITCH_OUTPUT);
        audioState = 2;
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        updateAudioMode();
        handler.sendEmptyMessageDelayed(MSG_SWITCH_OUTPUT, 1000);
    }

    /**
     * Sets audioState before notifying, and is the only route that reports true to the listener.
     */
    public void routeToSpeaker() {
        audioState = 0;
        if (listener!=null){
            listener.onSpeakerChanged(true);
        }
        audioManager.setSpeakerphoneOn(true);
        audioManager.stopBluetoothSco();
        updateAudioMode();
    }

    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // sdk >= 8.0
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Every route method calls this, so routes chosen before startCall leave the mode unchanged.
     */
    private void updateAudioMode() {
        if (inCall)
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * The mode becomes MODE_RINGTONE whatever the ringer mode, but sound plays only in
     * RINGER_MODE_NORMAL, so silent and vibrate stay quiet. A null default URI means no Ringtone
     * is created.
     */
    public void playRingtone() {
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        if (ringUri != null) {
            ringtone = RingtoneManager.getRingtone(context, ringUri);
        }
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            EMLog.e("AudioOutputHelper", "playRing start");
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    public void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    /**
     * Stops the looping tone and schedules the delayed re-route; it does not start playback
     * itself.
     */
    public void replayCallingTone() {
        stopCallingTone();
        handler.sendEmptyMessageDelayed(MSG_SWITCH_OUTPUT, 1000);
    }

    public void setListener(SpeakerListener listener) {
        this.listener = listener;
    }

    public interface SpeakerListener {
        void onSpeakerChanged(boolean isSpeakerModel);
    }
}
