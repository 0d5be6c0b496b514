/*
 * Runs a one-to-one voice or video call screen on top of the Hyphenate chat SDK for signalling and
 * an Agora RtcEngine for media. An outgoing call builds an invite, obtains an RTC token through
 * the call listener and joins the channel. An incoming call rings until the user answers, and then
 * joins once the caller's confirmation arrives. Peer signals (alert, answer, confirm, cancel,
 * invite) come in through the LiveData bus or EventBus and go to handleCallEvent; replies leave
 * through sendCmdMsg as CMD messages. RTC callbacks start the chronometer and periodic
 * CallPayService billing. Every end path goes through exitChannel, and engine, timers and locks
 * are released in onDestroy.
 */
package com.norviza.clubprogram.view.club.activity;

import dialog.RechargeHintDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallFloatWindow;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallKitTokenCallback;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;
import com.hyphenate.easecallkit.base.EaseGetUserAccountCallback;
import com.hyphenate.easecallkit.base.EaseUserAccount;
import com.hyphenate.easecallkit.event.AlertEvent;
import com.hyphenate.easecallkit.event.AnswerEvent;
import com.hyphenate.easecallkit.event.BaseEvent;
import com.hyphenate.easecallkit.event.CallCancelEvent;
import com.hyphenate.easecallkit.event.ConfirmCallEvent;
import com.hyphenate.easecallkit.event.ConfirmRingEvent;
import com.hyphenate.easecallkit.event.InviteEvent;
import com.hyphenate.easecallkit.event.VideoToVoiceeEvent;
import com.hyphenate.easecallkit.livedatas.EaseLiveDataBus;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseCallKitUtils;
import com.hyphenate.easecallkit.utils.EaseCallState;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.hyphenate.easecallkit.widget.MyChronometer;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.community.VoiceData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;
import com.norviza.clubprogram.service.ForegroundService;
import com.norviza.clubprogram.utils.AudioOutputHelper;
import com.norviza.clubprogram.view.CallPayService;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.RoundImageView;
import com.tempi.pecktb.R;

import logger.DebugLogger;

import app.util.AppUtils;
import app.util.ImageLoader;

import app.chat.ChatHelper;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import event.CallEndedEvent;
import event.CallFlagEvent;
import event.CallStartedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import message.ChatMessageSaver;

import presenter.VoiceOrderPresenter;
import presenter.VoiceOrderView;

/**
 * Implements VoiceOrderView, so the presenter's results (showUserData, showVoiceOrder,
 * onOrderEnded) come back here. As the click listener, it routes every button in the layout
 * through onClick by view id.
 */
public class VideoCallActivity extends BaseMvpActivity<VoiceOrderPresenter> implements VoiceOrderView, View.OnClickListener {

    private static final String TAG = VideoCallActivity.class.getSimpleName();

    /**
     * Order matters: initData checks index 0 and 1 and only then index 2, and checkSelfPermission
     * requests the whole array at once whenever one entry is missing.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Must stay equal to the literal 1002 that onActivityResult compares against; changing only
     * one of them breaks the overlay-result handling.
     */
    protected final int overlayRequestCode = 1002;
    /**
     * 本地视频窗口
     */
    protected RelativeLayout localSurfaceLayout;
    /**
     * 对端视频窗口
     */
    protected RelativeLayout oppositeSurfaceLayout;
    /**
     * Chat id of the other party. It is the address for every CMD and invite message; the
     * "co.user." prefix is stripped wherever an id goes to the server, the member cache or the
     * gift dialog.
     */
    protected String peerUsername;
    /**
     * True on the device that received the invite. It decides ringtone versus ring-timeout timer,
     * cancel versus refuse, and which side waits for the other's confirmation before joining.
     */
    protected boolean isComingCall;
    /**
     * RTC channel name. It is carried in the invite attributes and used by joinChannel, and it is
     * reported with every end reason.
     */
    protected String channelName;
    /**
     * Launch source read from the "type" extra, default 1. Value 1 saves the invite into local
     * chat and finishes with finishAndRemoveTask. Value 2 starts hidden, arms timeoutRunnable,
     * posts CallStarted/CallEnded events and deletes the invite from the conversation after
     * sending.
     */
    protected int sourceType;
    /**
     * Set after the overlay-permission screen is launched and cleared in onActivityResult, so
     * repeated back or home presses open that screen only once per request.
     */
    protected boolean overlayRequested;
    /**
     * Set by makeOngoingStatus, or on restore when a uId was saved; cleared by exitChannel.
     * initViews jumps straight to the in-call layout when it is already true.
     */
    protected boolean ongoing;
    protected EaseCallType callType;
    /**
     * Bound to callThread's looper in the instance initializer, so work posted here runs off the
     * UI thread; every Runnable posted to it wraps its UI work in runOnUiThread.
     */
    protected Handler callHandler;
    private ImageView coverImage;
    /**
     * elapsedRealtime of the last CallPayService request. The tick listeners issue the next
     * request only once more than 60 000 ms have passed since this value.
     */
    private long lastChargeTime;
    /**
     * elapsedRealtime when the chronometer started. Zero means the call never connected:
     * finishCall then suppresses the exit animation and sendCallEndInfo shows no summary.
     */
    private long callStartTime;
    /**
     * True once CallStartedEvent has been posted for sourceType 2, or as set by CallFlagEvent.
     * While it is false, exitChannel may post CallEndedEvent.
     */
    private boolean countStarted;
    private TextView girlMessageText;
    private TextView voiceNickText;
    private ConstraintLayout rootLayout;
    private boolean muted = false;
    private AudioOutputHelper callAudioController;
    private RtcEngine rtcEngine;
    private boolean ended = false;
    private String agoraAppId;
    private Group comingCallGroup;
    private Group videoCalledGroup;
    private ImageButton hangupButton;
    private Group videoCallingGroup;
    private Group voiceCallingGroup;
    private Group voiceControlOngoingGroup;
    private RelativeLayout videoTransRow;
    private ImageButton answerButton;
    private ImageButton refuseButton;
    private RoundImageView avatarImage;
    private RoundImageView voiceAvatar;
    private Group ongoingSettingsGroup;
    private Group voiceControlGroup;
    private TextView nickText;
    private ImageView muteIcon;
    private TextView muteText;
    private ImageView handsfreeIcon;
    private TextView handsfreeText;
    private ImageButton floatButton;
    private ImageButton switchCameraButton;
    private ImageButton voiceTransButton;
    private Group useInfoGroup;
    private Group hangUpGroup;
    private TextView callStateVoiceText;
    private MyChronometer chronometer;
    private TextView callStateText;
    private View contentView;
    private boolean isPublic;
    private boolean inviteSent = false;
    private boolean callConnected = false;
    /**
     * Volatile because sendInviteeMsg resets it on callThread while handleCallEvent reads and sets
     * it from event delivery. A busy answer checks it to choose between echoing a confirmation and
     * ending locally.
     */
    private volatile boolean alertReceived = false;
    /**
     * Stays 0 until the first remote audio frame or decoded video reports the peer's uid. hangUp
     * treats 0 as "peer never reached the channel" and sends a cancel instead of leaving.
     */
    private int remoteUid = 0;
    private boolean cameraFront;
    /**
     * Passed to the float window as its view-swap flag and restored from it in checkFloatIntent;
     * nothing in the shown code changes it otherwise.
     */
    private boolean changeFlag = true;
    /**
     * Server order id for the current call. Only the first value from VoiceData or VoiceOrderData
     * is kept, and later ones are ignored. While it is null, the hang-up button takes a different
     * path.
     */
    private String orderNumber;
    private RelativeLayout videoTransComingRow;
    boolean ringing = false;
    private String headImagePath = null;
    /**
     * Decoded at most once from a local head-image path and recycled in onDestroy.
     */
    private Bitmap avatarBitmap;
    private boolean peerOnline = false;
    private MemberData peerMember;
    private PowerManager.WakeLock wakeLock;
    private String fakeUsername;
    /**
     * ForegroundService intent built at the end of initData. startCount starts it on API 26+ and
     * stopCount stops it, so it only runs while a call is counted.
     */
    private Intent fIntent;
    private boolean hangupByUser = false;
    private boolean callSquare = false;
    private int fromSource;
    /**
     * Wall-clock time captured in initParams. Every onEndCallWithReason reports now minus this
     * value, which measures the time since the screen received its parameters, not talk time.
     */
    private long callStartMillis = 0;
    /**
     * Chat order id from the extras. It is forwarded to CallPayService and to the public-call gift
     * dialog.
     */
    private long chatOrderId = 0;

    /**
     * Maps RTC uid to account. The token callback adds this device's own uid,
     * setUserJoinChannelInfo adds resolved remote users, onUserOffline removes them and onDestroy
     * clears the map.
     */
    private Map<Integer, EaseUserAccount> remoteAccounts = new HashMap<>();
    /**
     * Read once when the activity is constructed, so a listener set on EaseCallKit later is not
     * seen by this screen.
     */
    EaseCallKitListener callListener = EaseCallKit.getInstance().getCallListener();

    /**
     * Opens the call summary only when the chronometer was started, its text has moved past
     * "00:00" and the peer profile is known. Example: 125 400 ms since callStartTime gives 125
     * seconds, sent alongside the displayed text.
     */
    private void sendCallEndInfo() {
        if (callStartTime != 0 && !chronometer.getText().toString().equals("00:00") && peerMember != null) {
            long spendSecond = (SystemClock.elapsedRealtime() - callStartTime) / 1000;
            CallEndActivity.start(peerMember.getAvatar(), peerMember.getNickname(), spendSecond, chronometer.getText().toString(), peerMember.getUserId(),
                    hangupByUser, isComingCall);
        }
    }

    /**
     * The message is handled on callThread: it drops queued invite messages 100, 101 and 102 and
     * quits the thread. After this, nothing posted to callHandler runs.
     */
    protected void releaseHandler() {
        callHandler.sendEmptyMessage(EaseMsgUtils.MSG_RELEASE_HANDLER);
    }

    /**
     * Builds the same invite text message as sendInviteeMsg but does not send it. Instead it
     * returns the Gson JSON of its ext attributes, which joinChannel hands to onGenerateToken.
     * Side effects: it resets alertReceived, may create the call ID, and for sourceType 1 or
     * public calls stores the message locally as already sent and read.
     */
    private String buildInviteMessage(String indicator, EaseCallType type) {
        alertReceived = false;

        final EMMessage message;
        // The body text follows the type argument, while the push title below follows
        // EaseCallKit's current call type; for outgoing calls joinChannel passes that same current
        // type.
        if (type == EaseCallType.SINGLE_VIDEO_CALL) {
            message = EMMessage.createTxtSendMessage("\u9080\u8bf7\u60a8\u8fdb\u884c\u89c6\u9891\u901a\u8bdd", indicator);
        } else {
            message = EMMessage.createTxtSendMessage("\u9080\u8bf7\u60a8\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd", indicator);
        }
        message.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
        message.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, channelName);
        message.setAttribute(EaseMsgUtils.CALL_TYPE, type.code);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", "\u9080\u8bf7\u60a8\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd");
        // Public calls tag the message and add real_userId, the local user's id with the
        // "co.user." prefix, so the receiver can tell who really called.
        if (isPublic) {
            message.setAttribute("is_pub_message", 1);
        }
        if (isPublic) {
            message.setAttribute("real_userId", "co.user." + MyApplication.getInstance().getUserInfo2().getUserId());
        }
        // CALL_INVITE_EXT is set in both branches; when the kit has no ext, an empty JSONObject is
        // attached.
        JSONObject ext = EaseCallKit.getInstance().getInviteExt();
        if (ext != null) {
            message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, ext);
        } else {
            try {
                ext = new JSONObject();
                message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, ext);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // The sender's profile is serialised into message_userinfo, so the receiver can show the
        // caller without a lookup. The last constructor argument is passed as the fixed string
        // "0".
        com.norviza.clubprogram.entiy.login.UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        EaseUser easeUser = new EaseUser(userInfo.getUserId(), userInfo.getNickname(), String.valueOf(userInfo.getSex()), userInfo.getAvatar(), String.valueOf(userInfo.getVip()), String.valueOf(userInfo.getCharmValue()), "0");
        String userInfoExt = new Gson().toJson(easeUser);
        message.setAttribute("message_userinfo", userInfoExt);
        // em_apns_ext carries the push title and content (chosen by call type, formatted with the
        // current chat user) plus isRtcCall and the numeric call type code.
        JSONObject json = new JSONObject();
        try {
            EaseCallType callType = EaseCallKit.getInstance().getCallType();
            if (callType == EaseCallType.SINGLE_VOICE_CALL) {
                String title = getApplication().getString(R.string.alert_request_voice, EMClient.getInstance().getCurrentUser());
                json.putOpt("em_push_title", title);
                json.putOpt("em_push_content", title);
            } else {
                String title = getApplication().getString(R.string.alert_request_video, EMClient.getInstance().getCurrentUser());
                json.putOpt("em_push_title", title);
                json.putOpt("em_push_content", title);
            }
            json.putOpt("isRtcCall", true);
            json.putOpt("callType", callType.code);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", json.toString());
        // The call ID is created lazily as 10 random characters and then reused by every CMD
        // message of this call; exitChannel clears it, so the next call gets a fresh one.
        if (EaseCallKit.getInstance().getCallID() == null) {
            EaseCallKit.getInstance().setCallID(EaseCallKitUtils.getRandomString(10));
        }
        message.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        // The JSON is taken from the ext attributes before the local save; the recipient change
        // for public calls below does not appear in it.
        String content = new Gson().toJson(message.ext());
        if (sourceType == 1) {
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            ChatMessageSaver.saveMessage(message);
        } else if (isPublic) {
            message.setTo(fakeUsername);
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            ChatMessageSaver.saveMessage(message);
        }
        return content;
    }

    /**
     * Single dispatcher for peer signals delivered by the LiveData observer or the EventBus
     * BaseEvent subscriber. A null event is ignored, and actions other than the five handled ones
     * fall through to default.
     */
    private void handleCallEvent(BaseEvent event) {
        if (event == null) {
            return;
        }

        switch (event.callAction) {
            // The peer cancelled. The caller stops its ring-timeout timer, the screen closes
            // without the telchannle flag, and the end is reported as RemoteCancel with zero talk
            // time.
            case CALL_CANCEL:
                if (!isComingCall) {
                    timeHandler.stopTimer();
                }
                exitChannel(false);
                if (callAudioController != null) {
                    callAudioController.release();
                }
                if (callListener != null) {
                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonRemoteCancel, 0, isComingCall,
                            sourceType, isPublic ? fakeUsername : peerUsername, System.currentTimeMillis() - callStartMillis, callSquare);
                }
                break;
            // Only a voice-type invite changes anything here: the call is downgraded to voice in
            // the kit, the float window and the engine before the layout is refreshed. A video
            // invite leaves state unchanged.
            case CALL_INVITE:
                EaseCallType localType = ((InviteEvent) event).type;
                if (localType == EaseCallType.SINGLE_VOICE_CALL) {
                    callType = EaseCallType.SINGLE_VOICE_CALL;
                    EaseCallKit.getInstance().setCallType(callType);
                    EaseCallFloatWindow.getInstance(getApplicationContext()).setCallType(callType);
                    if (rtcEngine != null) {
                        rtcEngine.disableVideo();
                    }
                    changeVideoVoiceState();
                }
                break;
            case CALL_ALERT:
                // A callee device reports that it is ringing. The confirmation is valid only when
                // the call IDs match and the call is not yet answered, so a second device that
                // rings after another answered gets valid=false. alertReceived is set in both
                // cases.
                AlertEvent alertEvent = (AlertEvent) event;
                ConfirmRingEvent confirmRingEvent = new ConfirmRingEvent();
                if (TextUtils.equals(alertEvent.callId, EaseCallKit.getInstance().getCallID()) && EaseCallKit.getInstance().getCallState() != EaseCallState.CALL_ANSWERED) {
                    confirmRingEvent.calleeDevId = alertEvent.calleeDevId;
                    confirmRingEvent.valid = true;
                    sendCmdMsg(confirmRingEvent, peerUsername);
                } else {
                    confirmRingEvent.calleeDevId = alertEvent.calleeDevId;
                    confirmRingEvent.valid = false;
                    sendCmdMsg(confirmRingEvent, peerUsername);
                }
                alertReceived = true;
                break;
            case CALL_ANSWER: {
                // Caller side: the callee's answer is echoed back as a ConfirmCallEvent carrying
                // the same device ids and result; the callee joins the channel only when it
                // receives that confirmation.
                AnswerEvent answerEvent = (AnswerEvent) event;
                ConfirmCallEvent confirmCallEvent = new ConfirmCallEvent();
                boolean isTransVoice = answerEvent.transVoice;
                confirmCallEvent.calleeDevId = answerEvent.calleeDevId;
                confirmCallEvent.callerDevId = answerEvent.callerDevId;
                confirmCallEvent.result = answerEvent.result;
                if (TextUtils.equals(confirmCallEvent.result, EaseMsgUtils.CALL_ANSWER_BUSY)) {
                    // Busy with a prior alert: some device rang, so the busy result is confirmed
                    // to the peer. Busy without any alert: nothing rang, so the caller ends
                    // locally with reason Busy, and shows a toast only for sourceType 1.
                    if (alertReceived) {
                        timeHandler.stopTimer();
                        sendCmdMsg(confirmCallEvent, peerUsername);
                    } else {
                        timeHandler.stopTimer();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String st8 = getString(R.string.The_other_is_busy);
                                if (sourceType == 1) {
                                    Toast.makeText(getApplicationContext(), st8, Toast.LENGTH_SHORT).show();
                                }
                                exitChannel(true);
                                if (callAudioController != null) {
                                    callAudioController.release();
                                }
                                if (callListener != null) {
                                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonBusy, 0,
                                            isComingCall, sourceType, isPublic ? fakeUsername : peerUsername,
                                            System.currentTimeMillis() - callStartMillis, callSquare);
                                }
                            }
                        });
                    }
                } else if (TextUtils.equals(answerEvent.result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                    // The call is marked answered before the confirmation goes out, so any alert
                    // that arrives later is answered with valid=false. transVoice means the callee
                    // accepted as voice only, so the caller switches too, on the UI thread.
                    EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);
                    timeHandler.stopTimer();
                    sendCmdMsg(confirmCallEvent, peerUsername);
                    if (isTransVoice) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                callType = EaseCallType.SINGLE_VOICE_CALL;
                                EaseCallKit.getInstance().setCallType(callType);
                                EaseCallFloatWindow.getInstance(getApplicationContext()).setCallType(callType);
                                changeVideoVoiceState();
                            }
                        });
                    }
                } else if (TextUtils.equals(answerEvent.result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                    // Refusal is echoed back; the sendCmdMsg success callback then closes the
                    // screen and reports reason Refuse.
                    timeHandler.stopTimer();
                    sendCmdMsg(confirmCallEvent, peerUsername);
                }
                break;
            }
            case CALL_CONFIRM_CALLEE:
                // Callee side: the caller confirmed an answer. When the confirmed device id is
                // this one, accept joins the channel and shows the in-call layout, while refuse
                // closes the screen. Any other id means another device of this account took the
                // call, so this one shows a toast and ends with HandleOnOtherDevice.
                ConfirmCallEvent confirmCallEvent = (ConfirmCallEvent) event;
                String calleeId = confirmCallEvent.calleeDevId;
                String result = confirmCallEvent.result;
                timeHandler.stopTimer();
                if (TextUtils.equals(calleeId, EaseCallKit.deviceId)) {
                    if (TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                        EaseCallKit.getInstance().setCallState(EaseCallState.CALL_ANSWERED);
                        initEngineAndJoinChannel();
                        makeOngoingStatus();
                    } else if (TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                        exitChannel(true);
                    }
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String str = null;
                            if (TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                                str = getString(R.string.The_other_is_recived);
                            } else if (TextUtils.equals(result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                                str = getString(R.string.The_other_is_refused);
                            }
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                            exitChannel(false);
                            if (callAudioController != null) {
                                callAudioController.release();
                            }
                            if (callListener != null) {
                                callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHandleOnOtherDevice, 0,
                                        isComingCall, sourceType, isPublic ? fakeUsername : peerUsername,
                                        System.currentTimeMillis() - callStartMillis, callSquare);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Common end path, run on the UI thread. It clears the call ID, stops ringing for callees,
     * dismisses the float window, shows the summary and finishes. telchannle marks ends caused by
     * the peer, a timeout or an error. For sourceType 2 before counting started, CallEndedEvent is
     * posted when the user hung up or telchannle is true. Leaving the RTC channel happens in
     * onDestroy.
     */
    void exitChannel(boolean telchannle) {
        runOnUiThread((new Runnable() {

            public void run() {
                EMLog.i(TAG, "exit channel channelName: " + channelName);
                EaseCallKit.getInstance().setCallID(null);
                if (isComingCall) {
                    callAudioController.stopRingtone();
                }
                ongoing = false;
                if (isFloatWindowShowing()) {
                    EaseCallFloatWindow.getInstance(getApplicationContext()).dismiss();
                }
                // The summary is launched before finishing, while callStartTime and the
                // chronometer text still hold this call's values.
                sendCallEndInfo();
                if (sourceType == 1) {
                    finishAndRemoveTask();
                } else {
                    finishCall();
                }
                if (!countStarted && sourceType == 2) {
                    if (hangupByUser) {
                        EventBus.getDefault().post(new CallEndedEvent());
                    } else if (telchannle) {
                        EventBus.getDefault().post(new CallEndedEvent());
                    }
                }
            }
        }));
    }

    /**
     * Suppresses the exit animation only when the call never connected (callStartTime is 0).
     */
    public void finishCall() {
        finishAndRemoveTask();
        if (callStartTime == 0) {
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        }
    }

    /**
     * Builds a CMD message with action "rtcCall" for the peer, adds action-specific attributes and
     * sends it. On success the message is removed from the local conversation, and the follow-up
     * work for cancel, confirm-callee and answer runs in the status callback.
     */
    private void sendCmdMsg(final BaseEvent callEvent, String peer) {
        final EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("rtcCall");
        msg.setTo(peer);
        msg.addBody(cmdBody);

        // Only video-to-voice and cancel signals are kept for offline delivery; every other signal
        // is delivered online only.
        if (callEvent.callAction.equals(EaseCallAction.CALL_VIDEO_TO_VOICE)
                || callEvent.callAction.equals(EaseCallAction.CALL_CANCEL)) {
            cmdBody.deliverOnlineOnly(false);
        } else {
            cmdBody.deliverOnlineOnly(true);
        }
        msg.setAttribute(EaseMsgUtils.CALL_ACTION, callEvent.callAction.state);
        msg.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        if (isPublic) {
            msg.setAttribute("is_pub_message", 1);
        }
        if (isPublic) {
            // Public calls add the numeric target id. fakeUsername must be "co.user." followed by
            // digits, or Long.parseLong throws.
            msg.setAttribute("pub_targetUserId", Long.parseLong(fakeUsername.replace("co.user.", "")));
        }
        msg.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        msg.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        msg.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);

        // Each action adds its own fields. Answers also overwrite CALL_DEVICE_ID with the caller's
        // device id and add the transVoice flag.
        if (callEvent.callAction == EaseCallAction.CALL_CONFIRM_RING) {
            ConfirmRingEvent confirmRingEvent = (ConfirmRingEvent) callEvent;
            msg.setAttribute(EaseMsgUtils.CALL_STATUS, confirmRingEvent.valid.booleanValue());
            msg.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, confirmRingEvent.calleeDevId);
        } else if (callEvent.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
            ConfirmCallEvent confirmCallEvent = (ConfirmCallEvent) callEvent;
            msg.setAttribute(EaseMsgUtils.CALL_RESULT, confirmCallEvent.result);
            msg.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, confirmCallEvent.calleeDevId);
        } else if (callEvent.callAction == EaseCallAction.CALL_ANSWER) {
            AnswerEvent answerEvent = (AnswerEvent) callEvent;
            msg.setAttribute(EaseMsgUtils.CALL_RESULT, answerEvent.result);
            msg.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, answerEvent.calleeDevId);
            msg.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, answerEvent.callerDevId);
            msg.setAttribute(EaseMsgUtils.CALLED_TRANSE_VOICE, answerEvent.transVoice);
        }

        // The conversation is fetched with create=true, so removeMessage in the callbacks has a
        // conversation to act on even if none existed before.
        final EMConversation chatConversation = EMClient.getInstance().chatManager()
                .getConversation(peer, EMConversation.EMConversationType.Chat, true);
        msg.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                EMLog.d(TAG, "Invite call success");
                chatConversation.removeMessage(msg.getMsgId());
                // A cancel that reached the server ends the call. The cancel flag selects the
                // reason: Cancel for the user's own hang-up, RemoteNoResponse for the TimeHandler
                // timeout, which sends cancel=false.
                if (callEvent.callAction == EaseCallAction.CALL_CANCEL) {
                    exitChannel(true);
                    if (((CallCancelEvent) callEvent).cancel == true) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (callAudioController != null) {
                                    callAudioController.release();
                                }
                                if (callListener != null) {
                                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonCancel, 0,
                                            isComingCall, sourceType, isPublic ? fakeUsername : peer,
                                            System.currentTimeMillis() - callStartMillis, callSquare);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (callAudioController != null) {
                                    callAudioController.release();
                                }
                                if (callListener != null) {
                                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonRemoteNoResponse,
                                            0, isComingCall, sourceType, isPublic ? fakeUsername : peer,
                                            System.currentTimeMillis() - callStartMillis, callSquare);
                                }
                            }
                        });
                    }
                } else if (callEvent.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
                    // A confirmation other than accept closes the screen. Only a refusal reports a
                    // reason; a busy confirmation ends without one.
                    if (!TextUtils.equals(((ConfirmCallEvent) callEvent).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                        exitChannel(true);
                        if (TextUtils.equals(((ConfirmCallEvent) callEvent).result, EaseMsgUtils.CALL_ANSWER_REFUSE)) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (callAudioController != null) {
                                        callAudioController.release();
                                    }
                                    if (callListener != null) {
                                        callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonRefuse, 0,
                                                isComingCall, sourceType, isPublic ? fakeUsername : peer,
                                                System.currentTimeMillis() - callStartMillis, callSquare);
                                    }
                                }
                            });
                        }
                    }
                } else if (callEvent.callAction == EaseCallAction.CALL_ANSWER) {
                    // After the callee's answer is sent, its ring-timeout timer starts; if no
                    // caller confirmation arrives within the timeout, TimeHandler ends the call
                    // with RemoteNoResponse.
                    timeHandler.startTimer();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                // A failed send still removes the message and reports IM_ERROR. A failed cancel or
                // non-accept confirmation still closes the screen even though the peer may not
                // have received it.
                EMLog.e(TAG, "Invite call error " + code + ", " + error);
                if (chatConversation != null) {
                    chatConversation.removeMessage(msg.getMsgId());
                }
                if (callListener != null) {
                    callListener.onCallError(EaseCallKit.EaseCallError.IM_ERROR, code, error);
                }
                if (callEvent.callAction == EaseCallAction.CALL_CANCEL) {
                    exitChannel(true);
                } else if (callEvent.callAction == EaseCallAction.CALL_CONFIRM_CALLEE) {
                    if (!TextUtils.equals(((ConfirmCallEvent) callEvent).result, EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                        exitChannel(true);
                    }
                }
            }
        });
        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    /**
     * Sends the invite text message directly. It runs on callThread through messages 100 and 101.
     * Unlike buildInviteMessage it adds no public-call attributes and saves nothing locally.
     * onInViteCallMessageSent fires on both success and error, and for sourceType 2 the invite is
     * deleted from the conversation in both cases.
     */
    private void sendInviteeMsg(String indicator, EaseCallType type) {
        alertReceived = false;

        final EMMessage message;
        if (type == EaseCallType.SINGLE_VIDEO_CALL) {
            message = EMMessage.createTxtSendMessage("\u9080\u8bf7\u60a8\u8fdb\u884c\u89c6\u9891\u901a\u8bdd", indicator);
        } else {
            message = EMMessage.createTxtSendMessage("\u9080\u8bf7\u60a8\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd", indicator);
        }
        message.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
        message.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, channelName);
        message.setAttribute(EaseMsgUtils.CALL_TYPE, type.code);
        message.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, EaseCallKit.deviceId);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", "\u9080\u8bf7\u60a8\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd");
        JSONObject ext = EaseCallKit.getInstance().getInviteExt();
        if (ext != null) {
            message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, ext);
        } else {
            try {
                ext = new JSONObject();
                message.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, ext);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        com.norviza.clubprogram.entiy.login.UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        EaseUser easeUser = new EaseUser(userInfo.getUserId(), userInfo.getNickname(), String.valueOf(userInfo.getSex()), userInfo.getAvatar(), String.valueOf(userInfo.getVip()), String.valueOf(userInfo.getCharmValue()), "0");
        String userInfoExt = new Gson().toJson(easeUser);
        message.setAttribute("message_userinfo", userInfoExt);

        JSONObject json = new JSONObject();
        try {
            EaseCallType callType = EaseCallKit.getInstance().getCallType();
            if (callType == EaseCallType.SINGLE_VOICE_CALL) {
                String title = getApplication().getString(R.string.alert_request_voice, EMClient.getInstance().getCurrentUser());
                json.putOpt("em_push_title", title);
                json.putOpt("em_push_content", title);
            } else {
                String title = getApplication().getString(R.string.alert_request_video, EMClient.getInstance().getCurrentUser());
                json.putOpt("em_push_title", title);
                json.putOpt("em_push_content", title);
            }
            json.putOpt("isRtcCall", true);
            json.putOpt("callType", callType.code);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", json.toString());
        if (EaseCallKit.getInstance().getCallID() == null) {
            EaseCallKit.getInstance().setCallID(EaseCallKitUtils.getRandomString(10));
        }
        message.setAttribute(EaseMsgUtils.CLL_ID, EaseCallKit.getInstance().getCallID());
        message.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        final EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(indicator, EMConversation.EMConversationType.Chat, true);
        EMMessage sentMessage = message;
        message.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                EMLog.d(TAG, "Invite call success");
                if (callListener != null) {
                    callListener.onInViteCallMessageSent();
                }
                if (sourceType == 2) {
                    conversation.removeMessage(sentMessage.getMsgId());
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                EMLog.e(TAG, "Invite call error " + code + ", " + error);

                if (callListener != null) {
                    callListener.onCallError(EaseCallKit.EaseCallError.IM_ERROR, code, error);
                    callListener.onInViteCallMessageSent();
                }
                if (sourceType == 2) {
                    conversation.removeMessage(sentMessage.getMsgId());
                }
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Asks the listener to resolve a joined uid into accounts and caches each one in
     * remoteAccounts by uid. A null or empty result changes nothing; failures are only logged.
     */
    private void setUserJoinChannelInfo(final String username, final int uid) {
        if (callListener != null) {
            callListener.onRemoteUserJoinChannel(channelName, username, uid, new EaseGetUserAccountCallback() {

                @Override
                public void onUserAccount(List<EaseUserAccount> infos) {
                    if (infos != null && infos.size() > 0) {
                        for (EaseUserAccount info : infos) {
                            remoteAccounts.put(info.getUid(), info);
                        }
                    }
                }

                @Override
                public void onSetUserAccountError(int error, String errorMsg) {
                    EMLog.e(TAG, "onRemoteUserJoinChannel error:" + error + "  errorMsg:" + errorMsg);
                }
            });
        }
    }

    /**
     * Accepts only info whose user id matches the current peer (fakeUsername on public calls) and
     * stores it in the kit config under that id.
     */
    private void updateCallUserInfo(EaseCallUserInfo userInfo) {
        if (userInfo == null || !TextUtils.equals(userInfo.getUserId(), isPublic ? fakeUsername : peerUsername)) {
            return;
        }

        EaseCallKit.getInstance().getCallKitConfig().setUserInfo(isPublic ? fakeUsername : peerUsername, userInfo);
    }

    @Override
    protected VoiceOrderPresenter createPresenter() {
        return new VoiceOrderPresenter();
    }

    /**
     * User-initiated end. stopCount runs first, which also finishes the task and stops the
     * foreground service. With no remote uid yet, a cancel is sent and its success callback closes
     * the screen. Otherwise the screen closes now and Hangup is reported in milliseconds, e.g. 95
     * chronometer seconds become 95 000. sourceType 2 also cancels the pending match timeout.
     */
    public void hangUp() {
        hangupByUser = true;
        stopCount();
        if (remoteUid == 0) {
            sendCmdMsg(new CallCancelEvent(), peerUsername);
        } else {
            exitChannel(false);
            if (callAudioController != null) {
                callAudioController.release();
            }
            if (callListener != null) {
                long second = getChronometerSeconds(chronometer);
                callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHangup, second * 1000, isComingCall,
                        sourceType, isPublic ? fakeUsername : peerUsername, System.currentTimeMillis() - callStartMillis, callSquare);
            }
        }
        if (sourceType == 2) {
            callHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void initViews() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        coverImage = findViewById(R.id.iv_cover);
        refuseButton = findViewById(R.id.btn_refuse_call);
        answerButton = findViewById(R.id.btn_answer_call);
        hangupButton = findViewById(R.id.btn_hangup_call);
        voiceControlGroup = findViewById(R.id.ll_voice_control);
        comingCallGroup = findViewById(R.id.ll_coming_call);
        avatarImage = findViewById(R.id.iv_avatar);
        voiceAvatar = findViewById(R.id.iv_avatar_voice);
        muteIcon = findViewById(R.id.iv_mute);
        muteText = findViewById(R.id.tv_mute);
        handsfreeIcon = findViewById(R.id.iv_handsfree);
        handsfreeText = findViewById(R.id.tv_handsfree);
        switchCameraButton = findViewById(R.id.btn_switch_camera);
        videoCallingGroup = findViewById(R.id.ll_video_calling);
        voiceCallingGroup = findViewById(R.id.ll_voice_calling);
        videoTransRow = findViewById(R.id.bnt_video_transe);
        videoTransComingRow = findViewById(R.id.bnt_video_transe_comming);
        voiceNickText = findViewById(R.id.tv_nick_voice);
        callStateVoiceText = findViewById(R.id.tv_call_state_voice);
        girlMessageText = findViewById(R.id.tv_girl_message);
        rootLayout = findViewById(R.id.root_layout);
        headImagePath = EaseCallKitUtils.getUserHeadImage(peerUsername);
        // Video calls show the video calling group; only callees get the row for answering as
        // voice.
        if (callType == EaseCallType.SINGLE_VIDEO_CALL) {
            videoCallingGroup.setVisibility(View.VISIBLE);
            voiceCallingGroup.setVisibility(View.GONE);
            if (isComingCall) {
                videoTransComingRow.setVisibility(View.VISIBLE);
            } else {
                videoTransComingRow.setVisibility(View.GONE);
            }
        } else {
            if (!isComingCall) {
                voiceControlGroup.setVisibility(View.VISIBLE);
                // Outgoing voice calls from sourceType 2 auto-hang-up if unanswered. The wait is
                // VersionData's match wait time in seconds, or 15 when it is missing, so 15
                // becomes a 15 000 ms delay. Removing first keeps a repeated init from stacking
                // two timeouts.
                if (sourceType == 2) {
                    VersionData versionData = MyApplication.getInstance().getVersionData();
                    int waitSecond = 15;
                    if (versionData != null) {
                        waitSecond = versionData.getGirlVoiceMatchWaitTime();
                    }
                    callHandler.removeCallbacks(timeoutRunnable);
                    callHandler.postDelayed(timeoutRunnable, waitSecond * 1000);
                }
            }
            videoCallingGroup.setVisibility(View.GONE);
            videoTransComingRow.setVisibility(View.GONE);
            voiceCallingGroup.setVisibility(View.VISIBLE);
            hangupButton.setVisibility(View.GONE);
        }
        videoTransComingRow.setOnClickListener(this);
        videoCalledGroup = findViewById(R.id.ll_video_called);
        voiceControlOngoingGroup = findViewById(R.id.ll_voice_control);
        voiceTransButton = findViewById(R.id.btn_voice_trans);
        voiceTransButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        handsfreeIcon.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        findViewById(R.id.iv_voice_gift).setOnClickListener(this);
        localSurfaceLayout = findViewById(R.id.local_surface_layout);
        localSurfaceLayout.setOnClickListener(this);
        oppositeSurfaceLayout = findViewById(R.id.opposite_surface_layout);
        hangUpGroup = findViewById(R.id.group_hang_up);
        useInfoGroup = findViewById(R.id.group_use_info);
        ongoingSettingsGroup = findViewById(R.id.group_ongoing_settings);
        nickText = findViewById(R.id.tv_nick);
        chronometer = findViewById(R.id.chronometer);
        callStateText = findViewById(R.id.tv_call_state);

        nickText.setText(EaseCallKitUtils.getUserNickName(peerUsername));

        // First child of android.R.id.content, the inflated layout root; its background is
        // switched to the voice backdrop when the call is or becomes voice.
        contentView = ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        floatButton = findViewById(R.id.btn_call_float);
        floatButton.setOnClickListener(this);

        callAudioController = new AudioOutputHelper(this);
        callAudioController.init(isComingCall);

        // Keeps the speaker icon and label in step with the audio route whenever the helper
        // changes it.
        callAudioController.setListener(new AudioOutputHelper.SpeakerListener() {

            @Override
            public void onSpeakerChanged(boolean isOn) {
                if (handsfreeIcon == null) {
                    return;
                }
                if (isOn) {
                    handsfreeIcon.setImageResource(R.mipmap.club_icon_message_chat_call_details_speakerphone_s);
                    handsfreeText.setText("\u626c\u58f0\u5668\u5df2\u5f00");
                } else {
                    handsfreeIcon.setImageResource(R.mipmap.club_icon_message_chat_call_details_speakerphone_n);
                    handsfreeText.setText("\u626c\u58f0\u5668\u5df2\u5173");
                }
            }
        });

        // Callees see the invitation label and callers see the waiting label, in both the video
        // and voice state texts.
        if (isComingCall) {
            callStateText.setText("\u9080\u8bf7\u4f60\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd");
            callStateVoiceText.setText("\u9080\u8bf7\u4f60\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd");
        } else {
            callStateText.setText("\u6b63\u5728\u7b49\u5f85\u5bf9\u65b9\u63a5\u53d7\u9080\u8bf7");
            callStateVoiceText.setText("\u6b63\u5728\u7b49\u5f85\u5bf9\u65b9\u63a5\u53d7\u9080\u8bf7");
        }

        if (callType == EaseCallType.SINGLE_VOICE_CALL) {
            contentView.setBackground(getResources().getDrawable(R.drawable.call_bg_voice));
            localSurfaceLayout.setVisibility(View.GONE);
            oppositeSurfaceLayout.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
        } else {
            avatarImage.setVisibility(View.GONE);
        }

        // Outgoing calls start the engine and join at once; the invite itself travels with the
        // token request in joinChannel. Incoming calls only ring here and join after confirmation.
        if (!isComingCall) {
            makeCallStatus();
            initEngineAndJoinChannel();
        } else {// incoming call
            makeComingStatus();
            // play ringtone
            callAudioController.playRingtone();
        }

        // Only true when restored with a saved uId, so a resumed call goes straight to the in-call
        // layout.
        if (ongoing) {
            makeOngoingStatus();
        }
        PowerManager pm = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "callPayService");
            wakeLock.acquire();
        }
    }

    //设置语音房间状态
    public void makeCallStatus() {
        // The voice control row is shown only for outgoing voice calls; incoming answer controls
        // and in-call settings stay hidden while waiting, and hang-up stays visible.
        if (!isComingCall && callType == EaseCallType.SINGLE_VOICE_CALL) {
            voiceControlGroup.setVisibility(View.VISIBLE);
        } else {
            voiceControlGroup.setVisibility(View.INVISIBLE);
        }
        comingCallGroup.setVisibility(View.INVISIBLE);
        useInfoGroup.setVisibility(View.VISIBLE);
        ongoingSettingsGroup.setVisibility(View.INVISIBLE);
        localSurfaceLayout.setVisibility(View.INVISIBLE);
        hangUpGroup.setVisibility(View.VISIBLE);
        groupRequestLayout();
    }

    //初始化音频通道并加入频道
    private void initEngineAndJoinChannel() {
        // The order is required: setupVideoConfig and joinChannel both use rtcEngine, which
        // initializeEngine creates.
        initializeEngine();
        setupVideoConfig();
        setupLocalVideo();
        joinChannel();
    }

    /**
     * Reads call parameters from intent extras or saved state; a null bundle leaves the defaults,
     * so peerUsername stays null and initData finishes. A uId of -1 (absent) only syncs the float
     * window's call type, while any other value marks the call as ongoing. callStartMillis is
     * stamped here.
     */
    private void initParams(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isComingCall = savedInstanceState.getBoolean("isComingCall", false);
            peerUsername = savedInstanceState.getString("username");
            channelName = savedInstanceState.getString("channelName");
            int res = savedInstanceState.getInt("uId", -1);
            callType = EaseCallKit.getInstance().getCallType();
            if (res == -1) {
                EaseCallFloatWindow.getInstance(getApplicationContext()).setCallType(callType);
            } else {
                ongoing = true;
            }
            sourceType = savedInstanceState.getInt("type", 1);
            isPublic = savedInstanceState.getBoolean("isPub", false);
            fakeUsername = savedInstanceState.getString("fakeUsername");
            chatOrderId = savedInstanceState.getLong("chatOrderId", 0);
            callSquare = savedInstanceState.getBoolean("isCallSquare", false);
            fromSource = savedInstanceState.getInt("from", 0);
            callStartMillis = System.currentTimeMillis();
        }
    }

    /**
     * The constraint Groups apply their visibility to member views during layout, so each batch of
     * visibility changes ends with this call.
     */
    public void groupRequestLayout() {
        comingCallGroup.requestLayout();
        hangUpGroup.requestLayout();
        useInfoGroup.requestLayout();
        ongoingSettingsGroup.requestLayout();
    }

    /**
     * Nothing happens for a null path. http/https paths are downloaded on an AsyncTask and shown
     * in the video or voice avatar, picked by the call type at completion; an IOException or
     * undecodable data leaves the avatar unchanged. Other paths are decoded from file once and
     * cached in avatarBitmap.
     */
    private void loadHeadImage() {
        if (headImagePath == null) {
            return;
        }
        if (headImagePath.startsWith("http://") || headImagePath.startsWith("https://")) {
            // Download the image in the background and show it when done
            new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... params) {
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(params[0]);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bmp) {
                    if (bmp != null) {
                        if (EaseCallKit.getInstance().getCallType() == EaseCallType.SINGLE_VIDEO_CALL) {
                            avatarImage.setImageBitmap(bmp);
                        } else {
                            voiceAvatar.setImageBitmap(bmp);
                        }
                    }
                }
            }.execute(headImagePath);
        } else {
            if (avatarBitmap == null) {
                avatarBitmap = BitmapFactory.decodeFile(headImagePath);
            }
            if (EaseCallKit.getInstance().getCallType() == EaseCallType.SINGLE_VIDEO_CALL) {
                avatarImage.setImageBitmap(avatarBitmap);
            } else {
                voiceAvatar.setImageBitmap(avatarBitmap);
            }
        }
    }

    /**
     * Creates the engine with the app id from the kit config (null when the config is missing) and
     * this screen's event handler, then sets channel profile 1 and client role 1. Any failure is
     * logged and rethrown as a RuntimeException, which ends the process.
     */
    private void initializeEngine() {
        try {
            EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
            if (config != null) {
                agoraAppId = config.getAgoraAppId();
            }
            rtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, rtcEventHandler);
            rtcEngine.setChannelProfile(1);
            rtcEngine.setClientRole(1);
            EaseCallFloatWindow.getInstance().setRtcEngine(getApplicationContext());
        } catch (Exception e) {
            EMLog.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins only when a listener exists and the config enables RTC tokens; otherwise no join is
     * attempted. Callers pass the peer id without prefix and the invite JSON from
     * buildInviteMessage, while callees pass empty strings. A returned non-null token joins with
     * the given uid and records this user in remoteAccounts. A token error shows a toast and
     * closes the screen with telchannle set.
     */
    private void joinChannel() {
        EaseCallKitConfig config = EaseCallKit.getInstance().getCallKitConfig();
        if (callListener != null && config != null && config.isEnableRTCToken()) {
            callListener.onGenerateToken(EMClient.getInstance().getCurrentUser(), channelName,
                    EMClient.getInstance().getOptions().getAppKey(),
                    isComingCall ? "" : peerUsername.replace("co.user.", ""),
                    isComingCall ? "" : buildInviteMessage(peerUsername, EaseCallKit.getInstance().getCallType()),
                    new EaseCallKitTokenCallback() {

                        @Override
                        public void onSetToken(String token, int uid) {
                            EMLog.d(TAG, "onSetToken token:" + token + " uid: " + uid);
                            if (token != null) {
                                rtcEngine.joinChannel(token, channelName, null, uid);
                                remoteAccounts.put(uid, new EaseUserAccount(uid, EMClient.getInstance().getCurrentUser()));
                            }
                        }

                        @Override
                        public void onGetTokenError(int error, String errorMsg) {
                            EMLog.e(TAG, "onGenerateToken error :" + error + " errorMsg:" + errorMsg);
                            showToast(errorMsg);
                            exitChannel(true);
                        }
                    }, callSquare, sourceType);
        }
    }

    private void setupLocalVideo() {
        if (isFloatWindowShowing()) {
            return;
        }
    }

    /**
     * Video calls enable video at 1280x720, 15 fps, fixed portrait, and reset cameraFront to true,
     * which changeCameraDirection compares against. Voice calls disable video entirely.
     */
    private void setupVideoConfig() {
        if (EaseCallKit.getInstance().getCallType() == EaseCallType.SINGLE_VIDEO_CALL) {
            rtcEngine.enableVideo();
            rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration
                    (VideoEncoderConfiguration.VD_1280x720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            cameraFront = true;
        } else {
            rtcEngine.disableVideo();
        }
    }

    private void setupRemoteVideo(int uId) {
    }

    /**
     * Answer layout: callees see accept and refuse controls, the hang-up group is hidden, and
     * voice calls also show the avatar and nickname.
     */
    private void makeComingStatus() {
        voiceControlGroup.setVisibility(View.INVISIBLE);
        comingCallGroup.setVisibility(View.VISIBLE);
        useInfoGroup.setVisibility(View.VISIBLE);
        if (callType == EaseCallType.SINGLE_VIDEO_CALL) {
            ongoingSettingsGroup.setVisibility(View.INVISIBLE);
            localSurfaceLayout.setVisibility(View.INVISIBLE);
        } else {
            avatarImage.setVisibility(View.VISIBLE);
            nickText.setVisibility(View.VISIBLE);
        }
        hangUpGroup.setVisibility(View.INVISIBLE);
        groupRequestLayout();
    }

    /**
     * Switches to the in-call layout. It is reached from the callee's confirmed accept, the peer
     * joining, call-type changes and restore. For sourceType 2 it cancels the unanswered-call
     * timeout. A callee whose own getSex() is 2 also sees girlMessageText, which the callee tick
     * listener hides after 29 s.
     */
    private void makeOngoingStatus() {
        if (sourceType == 2) {
            callHandler.removeCallbacks(timeoutRunnable);
        }

        ongoing = true;
        comingCallGroup.setVisibility(View.INVISIBLE);
        useInfoGroup.setVisibility(View.INVISIBLE);
        hangUpGroup.setVisibility(View.VISIBLE);

        if (callType == EaseCallType.SINGLE_VIDEO_CALL) {
            ongoingSettingsGroup.setVisibility(View.VISIBLE);
            localSurfaceLayout.setVisibility(View.VISIBLE);
            videoCalledGroup.setVisibility(View.VISIBLE);
            voiceControlOngoingGroup.setVisibility(View.INVISIBLE);
            hangupButton.setVisibility(View.VISIBLE);
            videoCallingGroup.setVisibility(View.GONE);
            voiceCallingGroup.setVisibility(View.GONE);
            voiceControlGroup.setVisibility(View.GONE);
        } else {
            voiceControlGroup.setVisibility(View.VISIBLE);
            ongoingSettingsGroup.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            localSurfaceLayout.setVisibility(View.GONE);
            oppositeSurfaceLayout.setVisibility(View.GONE);
            nickText.setVisibility(View.VISIBLE);
            videoCalledGroup.setVisibility(View.INVISIBLE);
            voiceControlOngoingGroup.setVisibility(View.VISIBLE);
            hangupButton.setVisibility(View.VISIBLE);
            videoCallingGroup.setVisibility(View.GONE);
            voiceCallingGroup.setVisibility(View.VISIBLE);
            callStateVoiceText.setVisibility(View.GONE);
        }
        videoTransComingRow.setVisibility(View.GONE);
        groupRequestLayout();
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && isComingCall) {
            girlMessageText.setVisibility(View.VISIBLE);
        }
    }

    private void changeSurface() {
    }

    /**
     * Rebuilds the layout after the call type changes. Video goes straight to the in-call layout.
     * Voice shows the avatar backdrop: if the call is already answered it shows the in-call label
     * and layout, otherwise it shows the waiting or invitation label. The voice branch reloads the
     * head image into the avatar for the new type.
     */
    void changeVideoVoiceState() {
        if (callType == EaseCallType.SINGLE_VIDEO_CALL) {
            avatarImage.setVisibility(View.GONE);
            localSurfaceLayout.setVisibility(View.VISIBLE);
            oppositeSurfaceLayout.setVisibility(View.VISIBLE);
            makeOngoingStatus();
        } else {
            localSurfaceLayout.setVisibility(View.GONE);
            oppositeSurfaceLayout.setVisibility(View.GONE);
            contentView.setBackground(getResources().getDrawable(R.drawable.call_bg_voice));
            if (EaseCallKit.getInstance().getCallState() == EaseCallState.CALL_ANSWERED) {
                avatarImage.setVisibility(View.VISIBLE);
                callStateVoiceText.setText("\u901a\u8bdd\u4e2d");
                makeOngoingStatus();
            } else {
                localSurfaceLayout.setVisibility(View.GONE);
                oppositeSurfaceLayout.setVisibility(View.GONE);
                contentView.setBackground(getResources().getDrawable(R.drawable.call_bg_voice));
                if (isComingCall) {
                    callStateVoiceText.setText("\u9080\u8bf7\u4f60\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd");
                } else {
                    callStateVoiceText.setText("\u6b63\u5728\u7b49\u5f85\u5bf9\u65b9\u63a5\u53d7\u9080\u8bf7");
                    if (!isComingCall) {
                        voiceControlGroup.setVisibility(View.VISIBLE);
                    }
                }
                videoCallingGroup.setVisibility(View.GONE);
                videoTransComingRow.setVisibility(View.GONE);
                voiceCallingGroup.setVisibility(View.VISIBLE);
            }
            loadHeadImage();
        }
    }

    private void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * switchCamera only toggles the camera, so it is called only when the requested side differs
     * from cameraFront; the field is then updated even without an engine.
     */
    private void changeCameraDirection(boolean isFront) {
        if (cameraFront != isFront) {
            if (rtcEngine != null) {
                rtcEngine.switchCamera();
            }
            cameraFront = isFront;
        }
    }

    /**
     * Starts the call clock once, guarded by isStarted in the RTC callbacks. It starts the
     * foreground service on API 26+. A caller whose getSex() is 1 bills at once with no order
     * number, then again on a tick once more than 60 000 ms have passed, now with orderNumber. Any
     * other user, when receiving, starts order-status polling after 6 s on the same interval. The
     * other two combinations start no billing here.
     */
    private void startCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fIntent != null) {
            startForegroundService(fIntent);
        }
        if (chronometer != null) {
            // sourceType 2 announces the start and sets countStarted, which stops exitChannel from
            // posting CallEndedEvent later.
            if (sourceType == 2) {
                EventBus.getDefault().post(new CallStartedEvent());
                countStarted = true;
            }
            callStartTime = SystemClock.elapsedRealtime();
            chronometer.setBase(callStartTime);
            chronometer.start();
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                if (!isComingCall) {
                    lastChargeTime = SystemClock.elapsedRealtime();
                    CallPayService.start(VideoCallActivity.this, peerUsername.replace("co.user.", ""), null,
                            sourceType, channelName, callSquare, fromSource, chatOrderId);
                    chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {

                        @Override
                        public void onChronometerTick(MyChronometer myChronometer) {
                            // Strictly greater than 60 000 ms: a tick at exactly 60 s after the
                            // last charge does not bill, the next one does, and it restarts the
                            // interval from that tick.
                            if (SystemClock.elapsedRealtime() - lastChargeTime > 60 * 1000) {
                                lastChargeTime = SystemClock.elapsedRealtime();
                                CallPayService.start(VideoCallActivity.this, peerUsername.replace("co.user.", ""), orderNumber,
                                        sourceType, channelName, callSquare, fromSource, chatOrderId);
                            }
                        }
                    });
                }
            } else {
                if (isComingCall) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lastChargeTime = SystemClock.elapsedRealtime();
                            CallPayService.startOrderStatus(VideoCallActivity.this);
                            chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {

                                @Override
                                public void onChronometerTick(MyChronometer myChronometer) {
                                    if (SystemClock.elapsedRealtime() - lastChargeTime > 60 * 1000) {
                                        lastChargeTime = SystemClock.elapsedRealtime();
                                        CallPayService.startOrderStatus(VideoCallActivity.this);
                                    }
                                    // 29 000 ms after the call started, the message banner shown
                                    // by makeOngoingStatus is hidden on the next tick.
                                    if (girlMessageText.getVisibility() == View.VISIBLE && SystemClock.elapsedRealtime() - callStartTime > 29 * 1000) {
                                        girlMessageText.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }, 6 * 1000);
                }
            }
        }
    }

    /**
     * Besides stopping the clock and the foreground service, this finishes the task. Callers
     * (hangUp, refuse, onDestroy) therefore close the screen even before exitChannel runs.
     */
    private void stopCount() {
        finishAndRemoveTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fIntent != null) {
            stopService(fIntent);
        }
        if (chronometer != null) {
            chronometer.stop();
        }
    }

    /**
     * When returning from the float window, copies its remote uid, swap flag and camera side back
     * into this screen, then dismisses the window whether or not it was showing.
     */
    private void checkFloatIntent(Intent intent) {
        if (isFloatWindowShowing()) {
            EaseCallFloatWindow.SingleCallInfo info = EaseCallFloatWindow.getInstance().getSingleCallInfo();
            if (info != null) {
                remoteUid = info.remoteUid;
                changeFlag = info.changeFlag;
                cameraFront = info.isCameraFront;
            }
        }
        EaseCallFloatWindow.getInstance().dismiss();
    }

    /**
     * When the given permission is missing, requests the whole PERMISSIONS array and returns
     * false. Because initData chains these calls with &&, a missing first permission triggers one
     * request for all three and skips the rest.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);

            return false;
        }

        return true;
    }

    /**
     * Both observers are bound to this activity's lifecycle. Call events arrive on the channel
     * named after SINGLE_VIDEO_CALL, and user-info updates on "updateUserInfo".
     */
    protected void addLiveDataObserver() {
        EaseLiveDataBus.get().with(EaseCallType.SINGLE_VIDEO_CALL.toString(), BaseEvent.class).observe(this, event -> handleCallEvent(event));
        EaseLiveDataBus.get().with("updateUserInfo", EaseCallUserInfo.class).observe(this, userInfo -> updateCallUserInfo(userInfo));
    }

    @Override
    protected void initData() {
        // A fresh launch reads the intent extras and a recreation reads the saved state; both go
        // through the same initParams.
        if (savedInstanceState == null) {
            initParams(getIntent().getExtras());
        } else {
            initParams(savedInstanceState);
        }

        // Without a peer there is nothing to call, so the screen closes before any view, receiver
        // or engine is set up.
        if (peerUsername == null) {
            finishAndRemoveTask();
            return;
        }

        // sourceType 2 calls start in the background, with no transition animation.
        if (sourceType == 2) {
            moveTaskToBack(true);
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        }
        EventBus.getDefault().register(this);
        initViews();
        checkFloatIntent(getIntent());
        addLiveDataObserver();
        if (checkSelfPermission(PERMISSIONS[0], 22)
                && checkSelfPermission(PERMISSIONS[1], 22)) {
            checkSelfPermission(PERMISSIONS[2], 22);
        }
        // Created after initViews has already started joining; handleCallEvent, the sendCmdMsg
        // callbacks and onJoinChannelSuccess all use it.
        timeHandler = new TimeHandler();

        // The peer profile comes from the member cache, keyed without the prefix. On a miss the
        // presenter loads it, showUserData fills it in later, and the nickname shows a placeholder
        // until then.
        if (isPublic) {
            peerMember = ChatHelper.getInstance().getMemberCache().get(fakeUsername.replace("co.user.", ""));
        } else {
            peerMember = ChatHelper.getInstance().getMemberCache().get(peerUsername.replace("co.user.", ""));
        }
        if (peerMember != null) {
            ImageLoader.loadScaledImage(voiceAvatar, peerMember.getAvatar());
            voiceNickText.setText(peerMember.getNickname());

            ImageLoader.loadScaledImage(coverImage, peerMember.getAvatar());

        } else {
            if (isPublic) {
                presenter.loadUserProfile(fakeUsername.replace("co.user.", ""));
                voiceNickText.setText("\u672a\u77e5");
            } else {
                presenter.loadUserProfile(peerUsername.replace("co.user.", ""));
                voiceNickText.setText("\u672a\u77e5");
            }
        }
        // The foreground service gets the nickname text as it is at this moment, which is the
        // placeholder if the profile is still loading.
        fIntent = new Intent(VideoCallActivity.this, ForegroundService.class);
        fIntent.putExtra("name", voiceNickText.getText());
        // Set here and cleared in onDestroy, so the application flag spans this screen's lifetime.
        MyApplication.getInstance().setEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void showUserData(UserData data) {
        // Builds the member from the loaded profile with intimacy floored to an int, caches it,
        // and updates the voice avatar and nickname. From then on, sendCallEndInfo and the gift
        // checks can use it.
        peerMember = new MemberData(data.getUserInfo().getUserId(), data.getUserInfo().getNickname(),
                data.getUserInfo().getAvatar(), data.getUserInfo().getSex(), data.getUserInfo().getCharmValue(),
                data.getUserInfo().getVip(), AppUtils.floorToInt(data.getUserInfo().getIntimacy()));
        ChatHelper.getInstance().saveMember(peerMember);
        ImageLoader.loadScaledImage(voiceAvatar, peerMember.getAvatar());
        voiceNickText.setText(peerMember.getNickname());
    }

    @Override
    public void showVoiceOrder(VoiceOrderData data) {
        // Answer to the order lookup triggered by the hang-up button: an order that is found is
        // finished, and onOrderEnded then hangs up.
        if (data != null && data.getVoiceOrder() != null && data.getVoiceOrder().getOrderNum() != null) {
            presenter.finishVoiceOrder(data.getVoiceOrder().getOrderNum());
        }
    }

    @Override
    public void onOrderEnded() {
        hangUp();
    }

    /**
     * Ring-timeout counter on the looper of the thread that creates it (the UI thread in
     * initData). It counts whole seconds from startTimer. When the count reaches the configured
     * call timeout (30 000 ms by default), the caller sends a cancel with cancel=false and
     * remoteTimeout set, while the callee closes the screen with RemoteNoResponse.
     */
    private class TimeHandler extends Handler {

        private final int timerWhat = 0;
        private int elapsedSeconds;
        private DateFormat dateFormat;

        public TimeHandler() {
            super();
            this.dateFormat = null;
            elapsedSeconds = 0;
            // UTC keeps the elapsed-seconds formatting free of the device offset: 75 seconds
            // formats as 00:01:15.
            dateFormat = new SimpleDateFormat("HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        /**
         * Resets the count and schedules the first tick one second out; each tick schedules the
         * next.
         */
        public void startTimer() {
            elapsedSeconds = 0;
            sendEmptyMessageDelayed(timerWhat, 1000);
        }

        public void stopTimer() {
            removeMessages(timerWhat);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == timerWhat) {
                elapsedSeconds++;
                String timeStr = "TimeHandler timePassed: " + elapsedSeconds;
                timeStr = dateFormat.format(elapsedSeconds * 1000);
                long timeout = 30 * 1000;
                EaseCallKitConfig callConfig = EaseCallKit.getInstance().getCallKitConfig();
                if (callConfig != null) {
                    timeout = callConfig.getCallTimeOut();
                }
                // The comparison is exact, so the timeout must be a whole number of seconds: 30
                // 000 matches on tick 30, while a value such as 30 500 never matches.
                if (elapsedSeconds * 1000 == timeout) {
                    timeHandler.stopTimer();
                    if (!isComingCall) {
                        CallCancelEvent cancelCallEvent = new CallCancelEvent();
                        cancelCallEvent.cancel = false;
                        cancelCallEvent.remoteTimeout = true;
                        sendCmdMsg(cancelCallEvent, peerUsername);
                    } else {
                        exitChannel(true);
                        if (callAudioController != null) {
                            callAudioController.release();
                        }
                        if (callListener != null) {
                            callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonRemoteNoResponse, 0,
                                    isComingCall, sourceType, isPublic ? fakeUsername : peerUsername,
                                    System.currentTimeMillis() - callStartMillis, callSquare);
                        }
                    }
                }
                sendEmptyMessageDelayed(timerWhat, 1000);

            } else {
                super.handleMessage(msg);
            }
        }
    }

    private TimeHandler timeHandler;

    public boolean isFloatWindowShowing() {
        return EaseCallFloatWindow.getInstance().isShowing();
    }

    /**
     * On API 23+ the window needs overlay permission. Without it, the settings screen is opened
     * once (tracked by overlayRequested), and the window is not shown by this call; the result
     * arrives in onActivityResult.
     */
    public void showFloatWindow() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                doShowFloatWindow();
            } else {
                if (overlayRequested) {
                    return;
                }
                try {
                    Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    i.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(i, overlayRequestCode);
                    overlayRequested = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            doShowFloatWindow();
        }
    }

    /**
     * Shows the float window at most once. It passes the elapsed seconds and callStartTime, so the
     * window's clock continues this one. The call counts as connected for a caller right away, and
     * for a callee only after answering. The screen then moves to the back.
     */
    public void doShowFloatWindow() {
        if (isFloatWindowShowing()) {
            return;
        }
        EaseCallFloatWindow.getInstance().show();
        if (chronometer != null) {
            EaseCallFloatWindow.getInstance().setCostSeconds(chronometer.getCostSeconds(), callStartTime);
        }
        boolean connected = false;
        if (!isComingCall) {
            connected = true;
        } else if (EaseCallKit.getInstance().getCallState() == EaseCallState.CALL_ANSWERED) {
            connected = true;
        }
        EaseCallFloatWindow.getInstance().update(!changeFlag, 0, remoteUid,
                connected, isComingCall, peerUsername, channelName, sourceType);
        EaseCallFloatWindow.getInstance().setCameraDirection(cameraFront, changeFlag);
        moveTaskToBack(true);
    }

    /**
     * A system-dialog close with reason "homekey" shows the float window. The receiver is
     * registered in onResume and unregistered in onPause, so it only acts while the screen is in
     * front.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    EMLog.i(TAG, "Home key clicked.");
                    showFloatWindow();
                }
            }
        }

    };

    private void showRechargeDialog() {
        RechargeDialogFragment dialogFragment = RechargeDialogFragment.newInstance("0");
        dialogFragment.show(getSupportFragmentManager(), "RechargeDialogFragment");
    }

    /**
     * Started in the instance initializer while the activity is being constructed, before
     * onCreate, and quit by releaseHandler from onDestroy.
     */
    HandlerThread callThread = new HandlerThread("callHandlerThread");

    {
        callThread.start();
        callHandler = new Handler(callThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // 100 sends a voice invite and 101 a video invite, both to peerUsername. Release
                // also removes 102, which has no case here.
                switch (msg.what) {
                    case EaseMsgUtils.MSG_RELEASE_HANDLER:
                        callHandler.removeMessages(100);
                        callHandler.removeMessages(101);
                        callHandler.removeMessages(102);
                        callThread.quit();
                        break;
                    case 100: {
                        sendInviteeMsg(peerUsername, EaseCallType.SINGLE_VOICE_CALL);
                        break;
                    }
                    case 101: {
                        sendInviteeMsg(peerUsername, EaseCallType.SINGLE_VIDEO_CALL);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Posted on callHandler, so it runs on callThread; hangUp touches views and is therefore moved
     * to the UI thread.
     */
    Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hangUp();
                }
            });
        }
    };

    /**
     * The engine calls these on its own thread; each handler that touches views or call state
     * wraps that work in runOnUiThread.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            DebugLogger.log("state====", String.valueOf(state));
            DebugLogger.log("reason====", String.valueOf(reason));
        }

        @Override
        public void onError(int err) {
            // RTC errors are reported to the listener as RTC_ERROR but do not end the call here.
            super.onError(err);

            EMLog.d(TAG, "IRtcEngineEventHandler onError:" + err);
            if (callListener != null) {
                callListener.onCallError(EaseCallKit.EaseCallError.RTC_ERROR, err, "rtc error");
            }

        }

        @Override
        @Deprecated
        public void onFirstRemoteAudioFrame(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {

                public void run() {
                    remoteUid = uid;
                    if (chronometer != null) {
                        if (!chronometer.isStarted()) {
                            startCount();
                        }
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {

                public void run() {
                    remoteUid = uid;
                    if (callType == EaseCallType.SINGLE_VIDEO_CALL) {
                        setupRemoteVideo(uid);
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            EMLog.d(TAG, "onJoinChannelSuccess channel:" + channel + " uid" + uid);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    callAudioController.startCall(isComingCall);
                    if (!isComingCall) {
                        timeHandler.startTimer();
                    }
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, final int state, final int reason, int elapsed) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (uid == remoteUid) {
                        if (state == 0 || state == 5) {
                            callType = EaseCallType.SINGLE_VOICE_CALL;
                            EaseCallKit.getInstance().setCallType(callType);
                            EaseCallFloatWindow.getInstance(getApplicationContext()).setCallType(callType);
                            handsfreeIcon.setImageResource(R.mipmap.club_icon_message_chat_call_details_speakerphone_n);
                            handsfreeText.setText("\u626c\u58f0\u5668\u5df2\u5173");
                            callAudioController.updateRoute();
                            changeVideoVoiceState();
                            if (rtcEngine != null) {
                                rtcEngine.muteLocalVideoStream(true);
                                rtcEngine.enableVideo();
                            }
                        }
                    }

                }
            });
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            super.onUserInfoUpdated(uid, userInfo);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {

                public void run() {
                    makeOngoingStatus();
                    if (remoteAccounts != null && remoteAccounts.get(uid) != null) {
                        remoteAccounts.get(uid).getUserName();
                    }
                    if (chronometer != null) {
                        if (!chronometer.isStarted()) {
                            startCount();
                        }
                    }
                    setUserJoinChannelInfo(null, uid);
                    callAudioController.replayCallingTone();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {

                public void run() {
                    exitChannel(false);

                    if (remoteAccounts != null) {
                        remoteAccounts.remove(uid);
                    }
                    if (callAudioController != null) {
                        callAudioController.release();
                    }
                    if (callListener != null) {
                        long second = getChronometerSeconds(chronometer);
                        callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonHangup, second * 1000,
                                isComingCall, sourceType, isPublic ? fakeUsername : peerUsername,
                                System.currentTimeMillis() - callStartMillis, callSquare);
                    }
                }
            });
        }

    };

    @Override
    public void onClick(View view) {
        final int i = view.getId();
        // Refusing applies only to incoming calls. stopCount already finishes the task. The
        // refusal is sent to the peer, and MyRefuse is reported with peerUsername even on public
        // calls.
        if (i == R.id.btn_refuse_call) { // decline call
            callAudioController.stopRingtone();
            if (isComingCall) { // if incoming call
                stopCount();
                AnswerEvent answerEvent1 = new AnswerEvent();
                answerEvent1.result = EaseMsgUtils.CALL_ANSWER_REFUSE;
                answerEvent1.callId = EaseCallKit.getInstance().getCallID();
                answerEvent1.callerDevId = EaseCallKit.getInstance().getClallee_devId();
                answerEvent1.calleeDevId = EaseCallKit.deviceId;
                sendCmdMsg(answerEvent1, peerUsername);
                if (callAudioController != null) {
                    callAudioController.release();
                }
                if (callListener != null) {
                    callListener.onEndCallWithReason(callType, channelName, EaseCallEndReason.EaseCallEndReasonMyRefuse, 0,
                            isComingCall, sourceType, peerUsername, System.currentTimeMillis() - callStartMillis, callSquare);
                }
            }
        } else if (i == R.id.btn_answer_call) { // answer call
            // Answering only sends the accept; the join happens when the caller's confirmation
            // reaches handleCallEvent as CALL_CONFIRM_CALLEE.
            if (isComingCall) {
                callAudioController.stopRingtone();
                AnswerEvent answerEvent = new AnswerEvent();
                answerEvent.result = EaseMsgUtils.CALL_ANSWER_ACCEPT;
                answerEvent.callId = EaseCallKit.getInstance().getCallID();
                answerEvent.callerDevId = EaseCallKit.getInstance().getClallee_devId();
                answerEvent.calleeDevId = EaseCallKit.deviceId;
                sendCmdMsg(answerEvent, peerUsername);
            }
        } else if (i == R.id.btn_hangup_call) { // end call
            // Hang-up depends on getSex() and direction. When it is 1, the callee hangs up
            // directly; the caller first finishes a known order through the presenter
            // (onOrderEnded then hangs up), otherwise hangs up directly. For other values the
            // callee finishes or looks up the order first, and the caller hangs up directly.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                if (isComingCall) {
                    hangUp();
                } else {
                    if (orderNumber != null) {
                        showLoading("");
                        presenter.finishVoiceOrder(orderNumber);
                    } else {
                        hangUp();
                    }
                }
            } else {
                if (isComingCall) {
                    if (orderNumber != null) {
                        showLoading("");
                        presenter.finishVoiceOrder(orderNumber);
                    } else {
                        showLoading("");
                        presenter.loadVoiceOrder();
                    }
                } else {
                    hangUp();
                }
            }
        } else if (i == R.id.local_surface_layout) { // change surface
            changeSurface();
        } else if (i == R.id.btn_call_float) {
            showFloatWindow();
        } else if (i == R.id.iv_mute) { // mute button
            // Flips the local microphone stream and the mute icon and label together; rtcEngine
            // must exist by the time this is tapped.
            if (muted) {
                muteIcon.setImageResource(R.mipmap.club_icon_message_chat_call_details_mute_n);
                muteText.setText("\u9ea6\u514b\u98ce\u5df2\u5f00");
                rtcEngine.muteLocalAudioStream(false);
                muted = false;
            } else {
                muteIcon.setImageResource(R.mipmap.club_icon_message_chat_call_details_mute_s);
                muteText.setText("\u9ea6\u514b\u98ce\u5df2\u5173");
                rtcEngine.muteLocalAudioStream(true);
                muted = true;
            }
        } else if (i == R.id.iv_handsfree) { // speaker
            callAudioController.toggleRoute();
        } else if (i == R.id.btn_switch_camera) {
            changeCameraDirection(!cameraFront);
        } else if (i == R.id.btn_voice_trans) {
            // Toggles between voice and video in the kit and the float window. Going to video
            // unmutes local video; going to voice routes audio to the speaker and mutes local
            // video. The layout is rebuilt in between.
            if (callType == EaseCallType.SINGLE_VOICE_CALL) {
                callType = EaseCallType.SINGLE_VIDEO_CALL;
                EaseCallKit.getInstance().setCallType(callType);
                EaseCallFloatWindow.getInstance(getApplicationContext()).setCallType(callType);

                changeVideoVoiceState();
                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideoStream(false);
                }
            } else {
                callType = EaseCallType.SINGLE_VOICE_CALL;
                EaseCallKit.getInstance().setCallType(callType);
                EaseCallFloatWindow.getInstance(getApplicationContext()).setCallType(callType);
                callAudioController.routeToSpeaker();
                handsfreeIcon.setImageResource(R.mipmap.club_icon_message_chat_call_details_speakerphone_s);
                handsfreeText.setText("\u626c\u58f0\u5668\u5df2\u5f00");
                changeVideoVoiceState();
                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideoStream(true);
                }
            }
        } else if (i == R.id.bnt_video_transe_comming || i == R.id.bnt_video_transe) {
            // Answer-as-voice or downgrade: video is disabled and muted and the voice layout
            // shown. A callee answers with transVoice set, so the caller switches too. A caller
            // sends VideoToVoice, which is kept for offline delivery.
            callType = EaseCallType.SINGLE_VOICE_CALL;
            EaseCallKit.getInstance().setCallType(callType);
            EaseCallFloatWindow.getInstance(getApplicationContext()).setCallType(callType);
            if (rtcEngine != null) {
                rtcEngine.disableVideo();
                rtcEngine.muteLocalVideoStream(true);
            }
            localSurfaceLayout.setVisibility(View.GONE);
            oppositeSurfaceLayout.setVisibility(View.GONE);
            contentView.setBackground(getResources().getDrawable(R.drawable.call_bg_voice));
            loadHeadImage();
            videoCallingGroup.setVisibility(View.GONE);
            videoTransComingRow.setVisibility(View.GONE);
            voiceCallingGroup.setVisibility(View.VISIBLE);
            if (!isComingCall) {
                voiceControlGroup.setVisibility(View.VISIBLE);
            }
            if (isComingCall) {
                // answer as a voice call
                callAudioController.stopRingtone();
                AnswerEvent event = new AnswerEvent();
                event.result = EaseMsgUtils.CALL_ANSWER_ACCEPT;
                event.callId = EaseCallKit.getInstance().getCallID();
                event.callerDevId = EaseCallKit.getInstance().getClallee_devId();
                event.calleeDevId = EaseCallKit.deviceId;
                event.transVoice = true;
                sendCmdMsg(event, peerUsername);
            } else {
                VideoToVoiceeEvent videoToVoiceeEvent = new VideoToVoiceeEvent();
                sendCmdMsg(videoToVoiceeEvent, peerUsername);
            }
        } else if (i == R.id.iv_voice_gift) {
            // Gift gate: a user whose getSex() is 1 and getVip() is 0 gets a recharge prompt.
            // Other users on private calls are stopped when the peer has sex 1 and vip 0. Public
            // calls open the chat variant keyed by the numeric fake id and chatOrderId.
            final String targetId;
            if (isPublic) {
                targetId = fakeUsername.replace("co.user.", "");
            } else {
                targetId = peerUsername.replace("co.user.", "");
            }
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                    RechargeHintDialog hintDialog = new RechargeHintDialog(this, () -> showRechargeDialog());
                    hintDialog.show();
                    return;
                }
            } else {
                if (!isPublic) {
                    if (peerMember != null && peerMember.getSex() == 1 && peerMember.getVip() == 0) {
                        showToast("\u975eVIP\u7537\u7528\u6237\u65e0\u6cd5\u63a5\u6536\u793c\u7269");
                        return;
                    }
                }
            }

            GiftDialogFragment giftDialogFragment;
            if (isPublic) {
                giftDialogFragment = GiftDialogFragment.newChatInstance(Long.parseLong(fakeUsername.replace("co.user.", "")), chatOrderId);
            } else {
                giftDialogFragment = GiftDialogFragment.newInstance(targetId, targetId, 1, false, true);
            }
            giftDialogFragment.setListener(new GiftDialogFragment.GiftDialogListener() {

                @Override
                public void onClose() {
                    RechargeDialogFragment dialogFragment = RechargeDialogFragment.newInstance("0");
                    dialogFragment.show(getSupportFragmentManager(), "RechargeDialogFragment");
                }

                @Override
                public void onSendGift(GiftTemplateData giftTemplateData, int count, GiftSendData data0) {

                }
            });
            giftDialogFragment.show(getSupportFragmentManager(), "GiftDialogFragment");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the call; it goes to the float window through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        EMLog.d(TAG, "onDestroy");
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        stopCount();

        if (callAudioController != null) {
            callAudioController.tearDown();
        }
        releaseHandler();
        if (timeHandler != null) {
            timeHandler.stopTimer();
        }
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
        if (remoteAccounts != null) {
            remoteAccounts.clear();
        }
        EaseCallKit.getInstance().releaseCall();
        leaveChannel();
        RtcEngine.destroy();
        // The call state is reset to idle only when a peer was set, so a screen that closed early
        // in initData leaves the kit's state as it was.
        if (peerUsername != null) {
            EaseCallKit.getInstance().setCallState(EaseCallState.CALL_IDLE);
        }
        MyApplication.getInstance().setEnabled(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (EaseCallFloatWindow.getInstance().isShowing()) {
            EaseCallFloatWindow.getInstance().dismiss();
        }
        super.onDestroy();
    }

    private void registerHomeReceiver() {
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void unregisterHomeReceiver() {
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public void onBackPressed() {
        showFloatWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkFloatIntent(intent);
    }

    /**
     * 1002 is the overlay request. Clearing overlayRequested lets a later back or home press ask
     * again, and a toast tells the user when permission is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EMLog.i(TAG, "onActivityResult: " + requestCode + ", result code: " + resultCode);
        if (requestCode == 1002 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overlayRequested = false;
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, getString(R.string.alert_window_permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeReceiver();
    }

    @Override
    protected void onResume() {
        EMLog.i(TAG, "onResume: ");
        super.onResume();
        registerHomeReceiver();
    }

    @Subscribe
    public void onEvent(VoiceData voiceData) {
        if (voiceData.getOrderNum() != null) {
            if (orderNumber == null) {
                orderNumber = voiceData.getOrderNum();
                MyApplication.getInstance().setVoiceOrderNum(orderNumber);
            }
        } else {
            if (voiceData.getErrorMsg().contains("\u4f59\u989d\u4e0d\u8db3")) {
                callStateVoiceText.setText("\u4f59\u989d\u4e0d\u8db3\uff0c\u8bed\u97f3\u5df2\u6302\u65ad");
                callStateVoiceText.setVisibility(View.VISIBLE);
                callHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                callStateVoiceText.setVisibility(View.GONE);
                                hangUp();
                            }
                        });
                    }
                }, 2000);
                ChatMessageSaver.recordEvent(isPublic ? fakeUsername : peerUsername, "call_no_diamond", "\u4f59\u989d\u4e0d\u8db3");
            } else {
                callStateVoiceText.setText(voiceData.getErrorMsg());
                callStateVoiceText.setVisibility(View.VISIBLE);
                callHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                callStateVoiceText.setVisibility(View.GONE);
                                hangUp();
                            }
                        });
                    }
                }, 2000);
            }
        }
    }

    @Subscribe
    public void onEvent(VoiceOrderData voiceOrderData) {
        if (voiceOrderData == null || voiceOrderData.getVoiceOrder() == null || voiceOrderData.getVoiceOrder().getOrderNum() == null) {
            hangUp();
        } else {
            if (orderNumber == null) {
                orderNumber = voiceOrderData.getVoiceOrder().getOrderNum();
            }
        }
    }

    @Subscribe
    public void onEvent(CallFlagEvent callFlagEvent) {
        countStarted = callFlagEvent.getFlag();
        hangUp();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        handleCallEvent(event);
    }

    /**
     * Returns 0 for a null chronometer, so end reports still get a number of seconds.
     */
    public long getChronometerSeconds(MyChronometer mChronometer) {
        if (mChronometer == null) {
            EMLog.e(TAG, "MyChronometer is null, can not get the cost seconds!");
            return 0;
        }
        return mChronometer.getCostSeconds();
    }
}
