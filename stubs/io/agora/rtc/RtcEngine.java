// Stand-in for the Agora RTC 3.x engine: not the real SDK (the native media engine cannot run here).
// It keeps the channel, role, video and mute state and reports to the handler on the main thread,
// also when a user of another device joins or leaves this engine's channel (its audio arriving
// once it has joined), and tells that device's engine when this engine's user leaves.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    private static final int ERR_REFUSED = -5;
    private static final int ROLE_AUDIENCE = 2;

    private static final int USER_OFFLINE_QUIT = 0;

    private static RtcEngine engine;
    /** Users of other devices in each channel (the far side of a call), with their engines' handlers. */
    private static final Map<String, Map<Integer, IRtcEngineEventHandler>> remoteUsers = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private int channelProfile;
    private int clientRole = ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private VideoEncoderConfiguration videoConfig;
    private boolean frontCamera = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Replaces any earlier engine; the app id is not checked. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        engine = new RtcEngine(handler);
        return engine;
    }

    /** Events still queued for a destroyed engine are dropped. */
    public static synchronized void destroy() {
        engine = null;
    }

    /**
     * A user of another device joins the channel; this engine, if in it, reports onUserJoined.
     * That device's engine handler hears onUserOffline when this engine's user leaves.
     */
    public static synchronized void remoteJoin(String channelName, final int remoteUid, IRtcEngineEventHandler device) {
        remoteUsers.computeIfAbsent(channelName, k -> new LinkedHashMap<>()).put(remoteUid, device);
        if (engine != null && channelName.equals(engine.channel)) {
            engine.reportJoined(remoteUid);
        }
    }

    /** That user leaves the channel (quits); this engine, if in it, reports onUserOffline. */
    public static synchronized void remoteLeave(String channelName, final int remoteUid) {
        Map<Integer, IRtcEngineEventHandler> users = remoteUsers.get(channelName);
        if (users != null && users.keySet().remove(remoteUid) && engine != null && channelName.equals(engine.channel)) {
            final RtcEngine current = engine;
            current.post(new Runnable() {
                @Override
                public void run() {
                    current.handler.onUserOffline(remoteUid, USER_OFFLINE_QUIT);
                }
            });
        }
    }

    /** A remote user joined; its audio arrives at once, as the engine reports the first frame. */
    private void reportJoined(final int remoteUid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(remoteUid, (int) (SystemClock.elapsedRealtime() - joinedAt));
                handler.onFirstRemoteAudioFrame(remoteUid, (int) (SystemClock.elapsedRealtime() - joinedAt));
            }
        });
    }

    private void post(final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (engine == RtcEngine.this && handler != null) {
                    event.run();
                }
            }
        });
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(final int role) {
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClientRoleChanged(oldRole, role);
                }
            });
        }
        return 0;
    }

    /** A uid of 0 gets a random positive one, as the engine assigns it. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channel != null || channelName == null) {
            return ERR_REFUSED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, joinedUid, (int) (SystemClock.elapsedRealtime() - joinedAt));
            }
        });
        synchronized (RtcEngine.class) {
            Map<Integer, IRtcEngineEventHandler> users = remoteUsers.get(channelName);
            if (users != null) {
                for (int remoteUid : users.keySet()) {
                    reportJoined(remoteUid);
                }
            }
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        synchronized (RtcEngine.class) {
            Map<Integer, IRtcEngineEventHandler> users = remoteUsers.get(channel);
            final int quitUid = uid;
            if (users != null) {
                for (final IRtcEngineEventHandler device : users.values()) {
                    mainHandler.post(() -> device.onUserOffline(quitUid, USER_OFFLINE_QUIT));
                }
            }
        }
        channel = null;
        uid = 0;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoConfig = config;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }
}
