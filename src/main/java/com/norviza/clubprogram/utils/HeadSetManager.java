/*
 * Computes whether audio output goes to a Bluetooth headset, a wired one or neither, and pushes
 * that state to every registered listener. register attaches one receiver to the application
 * context for headset plug, Bluetooth headset connection and SCO audio broadcasts. On each
 * broadcast the receiver recomputes the state through getHeadSetState and calls each listener in
 * turn. One shared instance backs all callers, so register and unregister act on the same
 * receiver, and the registered flag makes repeat calls do nothing.
 */
package com.norviza.clubprogram.utils;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches wired and Bluetooth headsets for AudioOutputHelper and tells its listeners the current
 * output state whenever one is plugged, unplugged, connected or disconnected.
 */
public class HeadSetManager {

    /**
     * These values are what getHeadSetState returns and what onStateChanged receives.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WIRED = 1;
    public static final int STATE_BLUETOOTH = 2;

    private static final HeadSetManager INSTANCE = new HeadSetManager();

    /**
     * A copy-on-write list lets the receiver iterate over a snapshot while listeners are added or
     * removed, with no ConcurrentModificationException.
     */
    private final List<HeadSetListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read and written only inside the synchronized register and unregister. It also keeps
     * unregisterReceiver from running for a receiver that is not registered, which Android rejects
     * with an IllegalArgumentException.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is queried from AudioManager, not read from the intent, so all three
            // actions produce the same kind of value. There is no deduplication, so listeners can
            // receive the same state several times in a row.
            int state = getHeadSetState((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            for (HeadSetListener listener : listeners) {
                listener.onStateChanged(state);
            }
        }
    };

    public static HeadSetManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // Registering on the application context, the same context used in unregister, keeps the
        // receiver independent of any single Activity's lifetime.
        context.getApplicationContext().registerReceiver(receiver, filter);
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(receiver);
        registered = false;
    }

    public void addListener(HeadSetListener listener) {
        // The contains check (by equals) keeps a listener from being called twice per broadcast
        // when it is added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HeadSetListener listener) {
        listeners.remove(listener);
    }

    /**
     * A Bluetooth headset wins over a wired one, as a call is routed to it when both are there.
     */
    public int getHeadSetState(AudioManager audioManager) {
        // On API 23 and up, every output device is scanned. Example: speaker plus a wired headset
        // gives STATE_WIRED; adding an SCO device gives STATE_BLUETOOTH as soon as the loop
        // reaches it, whatever the device order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int state = STATE_NONE;
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                int type = device.getType();
                // On this path only an SCO device counts as Bluetooth, and it ends the scan at
                // once.
                if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return STATE_BLUETOOTH;
                }
                // Wired headsets, wired headphones and USB headsets all map to STATE_WIRED, but
                // they do not stop the loop, because a later SCO device still wins.
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    state = STATE_WIRED;
                }
            }
            return state;
        }
        // Below API 23, the boolean AudioManager queries are used instead, and either SCO or A2DP
        // counts as Bluetooth.
        if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
            return STATE_BLUETOOTH;
        }
        return audioManager.isWiredHeadsetOn() ? STATE_WIRED : STATE_NONE;
    }

    /**
     * Called from onReceive, which for a receiver registered without a handler runs on the main
     * thread.
     */
    public interface HeadSetListener {
        void onStateChanged(int state);
    }
}
