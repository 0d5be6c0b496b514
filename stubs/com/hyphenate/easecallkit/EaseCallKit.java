// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
// It keeps the current call's state and opens the app's call screen; the screen does the signalling.
package com.hyphenate.easecallkit;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.utils.EaseCallKitUtils;
import com.hyphenate.easecallkit.utils.EaseCallState;

import org.json.JSONObject;

import java.util.Map;

public class EaseCallKit {

    public enum EaseCallError {
        IM_ERROR,
        RTC_ERROR
    }

    /** This device's id in the call signalling. */
    public static final String deviceId = "android_" + EaseCallKitUtils.getRandomString(10);

    private static final EaseCallKit INSTANCE = new EaseCallKit();

    private Context appContext;
    private EaseCallKitConfig callKitConfig = new EaseCallKitConfig();
    private EaseCallKitListener callListener;
    private EaseCallType callType = EaseCallType.SINGLE_VOICE_CALL;
    private EaseCallState callState = EaseCallState.CALL_IDLE;
    private String callID;
    private JSONObject inviteExt;
    private String clallee_devId;

    public static EaseCallKit getInstance() {
        return INSTANCE;
    }

    /** Must run before a call starts: the call screen is opened from this context. */
    public void init(Context context, EaseCallKitConfig config) {
        appContext = context.getApplicationContext();
        if (config != null) {
            callKitConfig = config;
        }
    }

    public EaseCallKitConfig getCallKitConfig() {
        return callKitConfig;
    }

    public void setCallListener(EaseCallKitListener listener) {
        callListener = listener;
    }

    public EaseCallKitListener getCallListener() {
        return callListener;
    }

    public EaseCallType getCallType() {
        return callType;
    }

    public void setCallType(EaseCallType callType) {
        this.callType = callType;
    }

    public String getCallID() {
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public EaseCallState getCallState() {
        return callState;
    }

    public void setCallState(EaseCallState callState) {
        this.callState = callState;
    }

    public JSONObject getInviteExt() {
        return inviteExt;
    }

    /** Device id of the other side of an incoming call. */
    public String getClallee_devId() {
        return clallee_devId;
    }

    public void setClallee_devId(String devId) {
        clallee_devId = devId;
    }

    public void startSingleCall(EaseCallType type, String user, Map<String, Object> ext, Class<?> callActivity,
                                int sourceType, int fromSource) {
        startSingleCall(type, user, ext, callActivity, sourceType, false, fromSource);
    }

    public void startSingleCall(EaseCallType type, String user, Map<String, Object> ext, Class<?> callActivity,
                                int sourceType, boolean callSquare, int fromSource) {
        Intent intent = newCall(type, user, ext, callActivity);
        intent.putExtra("type", sourceType);
        intent.putExtra("isCallSquare", callSquare);
        intent.putExtra("from", fromSource);
        appContext.startActivity(intent);
    }

    /** A pub call: the peer is reached as realUser and shown as fakeUser. */
    public void startPubSingleCall(String realUser, String fakeUser, Class<?> callActivity, long chatOrderId) {
        Intent intent = newCall(EaseCallType.SINGLE_VOICE_CALL, realUser, null, callActivity);
        intent.putExtra("isPub", true);
        intent.putExtra("fakeUsername", fakeUser);
        intent.putExtra("chatOrderId", chatOrderId);
        appContext.startActivity(intent);
    }

    private Intent newCall(EaseCallType type, String user, Map<String, Object> ext, Class<?> callActivity) {
        if (appContext == null) {
            throw new IllegalStateException("EaseCallKit.init was not called");
        }
        callType = type;
        callState = EaseCallState.CALL_OUTGOING;
        callID = EaseCallKitUtils.getRandomString(10);
        inviteExt = ext != null ? new JSONObject(ext) : null;
        clallee_devId = null;
        Intent intent = new Intent(appContext, callActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("username", user);
        intent.putExtra("channelName", EaseCallKitUtils.getRandomString(10));
        intent.putExtra("isComingCall", false);
        return intent;
    }

    public void releaseCall() {
        callState = EaseCallState.CALL_IDLE;
        callID = null;
        inviteExt = null;
        clallee_devId = null;
    }
}
