// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
// It keeps the current call's state and opens the app's call screen; the screen sends the
// signalling, and the kit turns the signalling it receives into the screen's events.
package com.hyphenate.easecallkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.event.AlertEvent;
import com.hyphenate.easecallkit.event.AnswerEvent;
import com.hyphenate.easecallkit.event.BaseEvent;
import com.hyphenate.easecallkit.event.CallCancelEvent;
import com.hyphenate.easecallkit.event.ConfirmCallEvent;
import com.hyphenate.easecallkit.event.InviteEvent;
import com.hyphenate.easecallkit.livedatas.EaseLiveDataBus;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseCallKitUtils;
import com.hyphenate.easecallkit.utils.EaseCallState;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;

import org.json.JSONObject;

import java.util.List;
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
    private Class<?> callActivity;

    /**
     * Received call signalling: IM messages marked CALL_MSG_TYPE rtc_call (the invite a text
     * message, the rest "rtcCall" commands). CALL_DEVICE_ID names the caller's device and
     * CALLED_DEVICE_ID the callee's, as the call screen writes them.
     */
    private final EMMessageListener signalListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (EaseMsgUtils.CALL_MSG_INFO.equals(message.getStringAttribute(EaseMsgUtils.CALL_MSG_TYPE, null))) {
                    new Handler(Looper.getMainLooper()).post(() -> receive(message));
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            onMessageReceived(messages);
        }
    };

    public static EaseCallKit getInstance() {
        return INSTANCE;
    }

    /** Must run before a call starts: the call screen is opened from this context. */
    public void init(Context context, EaseCallKitConfig config) {
        appContext = context.getApplicationContext();
        if (config != null) {
            callKitConfig = config;
        }
        EMClient.getInstance().chatManager().addMessageListener(signalListener);
        // A new process: no call screen listens yet (a test process keeps the last app's screens).
        EaseLiveDataBus.get().clear();
    }

    /** The screen an incoming call opens. */
    public void setCallActivity(Class<?> callActivity) {
        this.callActivity = callActivity;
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

    /**
     * An invite to an idle device rings: its caller hears an alert and the call screen opens as
     * the callee; a busy device answers busy. The current call's signals go to the call screen.
     */
    private void receive(EMMessage message) {
        String action = message.getStringAttribute(EaseMsgUtils.CALL_ACTION, "");
        String id = message.getStringAttribute(EaseMsgUtils.CLL_ID, "");
        String callerDevId = message.getStringAttribute(EaseMsgUtils.CALL_DEVICE_ID, null);
        BaseEvent event;
        if (EaseCallAction.CALL_INVITE.state.equals(action)) {
            if (!id.equals(callID)) {
                if (callState == EaseCallState.CALL_IDLE && callActivity != null) {
                    ring(message, id, callerDevId);
                } else {
                    signal(message.getFrom(), EaseCallAction.CALL_ANSWER, id, callerDevId, EaseMsgUtils.CALL_ANSWER_BUSY);
                }
                return;
            }
            InviteEvent invite = new InviteEvent();
            invite.type = callType(message);
            event = invite;
        } else if (EaseCallAction.CALL_ALERT.state.equals(action)) {
            event = new AlertEvent();
        } else if (EaseCallAction.CALL_ANSWER.state.equals(action)) {
            AnswerEvent answer = new AnswerEvent();
            answer.result = message.getStringAttribute(EaseMsgUtils.CALL_RESULT, null);
            answer.transVoice = message.getBooleanAttribute(EaseMsgUtils.CALLED_TRANSE_VOICE, false);
            event = answer;
        } else if (EaseCallAction.CALL_CONFIRM_CALLEE.state.equals(action)) {
            ConfirmCallEvent confirm = new ConfirmCallEvent();
            confirm.result = message.getStringAttribute(EaseMsgUtils.CALL_RESULT, null);
            event = confirm;
        } else if (EaseCallAction.CALL_CANCEL.state.equals(action)) {
            event = new CallCancelEvent();
        } else {
            return;
        }
        if (!id.equals(callID)) {
            return;
        }
        event.callId = id;
        event.callerDevId = callerDevId;
        event.calleeDevId = message.getStringAttribute(EaseMsgUtils.CALLED_DEVICE_ID, null);
        // The call screen observes the video call's channel, whatever the call's type.
        EaseLiveDataBus.get().with(EaseCallType.SINGLE_VIDEO_CALL.toString(), BaseEvent.class).setValue(event);
    }

    private static EaseCallType callType(EMMessage message) {
        return message.getIntAttribute(EaseMsgUtils.CALL_TYPE, 0) == EaseCallType.SINGLE_VIDEO_CALL.code
                ? EaseCallType.SINGLE_VIDEO_CALL : EaseCallType.SINGLE_VOICE_CALL;
    }

    private void ring(EMMessage invite, String id, String callerDevId) {
        callType = callType(invite);
        callState = EaseCallState.CALL_ALERTING;
        callID = id;
        inviteExt = null;
        clallee_devId = callerDevId;
        signal(invite.getFrom(), EaseCallAction.CALL_ALERT, id, callerDevId, null);
        Intent intent = new Intent(appContext, callActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("username", invite.getFrom());
        intent.putExtra("channelName", invite.getStringAttribute(EaseMsgUtils.CALL_CHANNELNAME, null));
        intent.putExtra("isComingCall", true);
        appContext.startActivity(intent);
    }

    /** This device, as the callee, tells the caller that it rings (alert) or is busy (answer). */
    private static void signal(String to, EaseCallAction action, String id, String callerDevId, String result) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody body = new EMCmdMessageBody("rtcCall");
        body.deliverOnlineOnly(true);
        message.addBody(body);
        message.setTo(to);
        message.setAttribute(EaseMsgUtils.CALL_ACTION, action.state);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, callerDevId);
        message.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, deviceId);
        message.setAttribute(EaseMsgUtils.CLL_ID, id);
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        if (result != null) {
            message.setAttribute(EaseMsgUtils.CALL_RESULT, result);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public void releaseCall() {
        callState = EaseCallState.CALL_IDLE;
        callID = null;
        inviteExt = null;
        clallee_devId = null;
    }
}
