// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

import android.content.Context;

/** Keeps the float window's state; no overlay view is drawn. */
public class EaseCallFloatWindow {

    public static class SingleCallInfo {
        public int remoteUid;
        public boolean changeFlag;
        public boolean isCameraFront;
    }

    private static final EaseCallFloatWindow INSTANCE = new EaseCallFloatWindow();

    private final SingleCallInfo singleCallInfo = new SingleCallInfo();
    private EaseCallType callType;
    private boolean showing;
    private long costSeconds;
    private long startTime;

    public static EaseCallFloatWindow getInstance() {
        return INSTANCE;
    }

    public static EaseCallFloatWindow getInstance(Context context) {
        return INSTANCE;
    }

    public void setCallType(EaseCallType callType) {
        this.callType = callType;
    }

    /** There is no video surface to hand over. */
    public void setRtcEngine(Context context) {
    }

    public void show() {
        showing = true;
    }

    public void dismiss() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public SingleCallInfo getSingleCallInfo() {
        return singleCallInfo;
    }

    public void setCostSeconds(long costSeconds, long startTime) {
        this.costSeconds = costSeconds;
        this.startTime = startTime;
    }

    public void update(boolean isLocalSurface, int localUid, int remoteUid, boolean connected, boolean isComingCall,
                       String peerUsername, String channelName, int sourceType) {
        singleCallInfo.remoteUid = remoteUid;
        singleCallInfo.changeFlag = !isLocalSurface;
    }

    public void setCameraDirection(boolean isFront, boolean changeFlag) {
        singleCallInfo.isCameraFront = isFront;
        singleCallInfo.changeFlag = changeFlag;
    }
}
