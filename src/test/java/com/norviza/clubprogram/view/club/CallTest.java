package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.service.ForegroundService;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.CallPayService;
import com.norviza.clubprogram.view.club.activity.CallEndActivity;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import stubserver.StubServer;

/** A man's voice call from the chat: joining, billing per minute, hanging up, the summary. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A VIP man with this balance calls a woman who takes calls at 24 diamonds a minute. */
    static JsonObject[] callers(String diamonds) {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        StubServer server = StubServer.start();
        synchronized (server.state) {
            me.addProperty("vip", 1);
            me.addProperty("assetDiamond", diamonds);
            woman.addProperty("voicePrice", "24");
            woman.addProperty("isAvi", 1);
        }
        JsonObject data = new JsonObject();
        data.add("userInfo", me);
        MyApplication.getInstance().setUserData(new Gson().fromJson(data, UserData.class));
        return new JsonObject[]{me, woman};
    }

    /** CALL-OUT: the chat's call icon, confirmed, opens the call screen, which joins the channel. */
    private VideoCallActivity call(JsonObject woman) {
        return callScreen(woman).get();
    }

    private ActivityController<VideoCallActivity> callScreen(JsonObject woman) {
        tapCall(woman);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoCallActivity.class, started).setup();
    }

    /**
     * The other phone's call kit sends this call signal, as the call screen writes it, to the
     * account signed in here (attributes in pairs); the invite is a text message, the rest commands.
     */
    public static void peerSignals(JsonObject peer, String action, String... attributes) {
        String me = com.hyphenate.chat.EMClient.getInstance().getCurrentUser();
        EMMessage message = EMMessage.createTxtSendMessage("邀请您进行语音通话", me);
        if (!"invite".equals(action)) {
            message = EMMessage.createSendMessage(EMMessage.Type.CMD);
            message.addBody(new EMCmdMessageBody("rtcCall"));
            message.setTo(me);
        }
        message.setFrom("co.user." + peer.get("userId").getAsString());
        message.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
        message.setAttribute(EaseMsgUtils.CALL_ACTION, action);
        for (int i = 0; i < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        EMServer.send(message);
    }

    /** What this phone sends to the account: the other phone's received signals. */
    private static List<EMMessage> peerPhone(JsonObject peer) {
        List<EMMessage> received = new CopyOnWriteArrayList<>();
        EMServer.addDevice("co.user." + peer.get("userId").getAsString(), new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                received.addAll(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                received.addAll(messages);
            }
        });
        return received;
    }

    /** Opens the chat and taps the call icon; returns the chat once the confirm dialog shows. */
    static ChatActivity tapCall(JsonObject woman) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", "co.user." + woman.get("userId").getAsString());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView title = chat.findViewById(R.id.tv_title);
        assertTrue(Wait.until(() -> woman.get("nickname").getAsString().equals(title.getText().toString())));
        chat.findViewById(R.id.iv_call).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null));
        return chat;
    }

    /** Lets seconds pass one by one, so that each second's timers run. */
    private static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** What the media engine holds in this field (the channel joined, the app's handler). */
    private static Object engine(String name) {
        try {
            Field engine = RtcEngine.class.getDeclaredField("engine");
            engine.setAccessible(true);
            Field field = RtcEngine.class.getDeclaredField(name);
            field.setAccessible(true);
            return engine.get(null) == null ? null : field.get(engine.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The woman answers: once the call has joined its channel, the engine reports her joining. */
    private static void peerJoins() {
        assertTrue(Wait.until(() -> engine("channel") != null));
        ((IRtcEngineEventHandler) engine("handler")).onUserJoined(7, 0);
        Wait.until(() -> true);
    }

    /** The next service the call screen started of this class. */
    private Intent started(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + service.getSimpleName());
    }

    /** Runs the billing service the call screen started, as Android would. */
    private void runBilling() {
        Robolectric.buildIntentService(CallPayService.class, started(CallPayService.class)).create().handleIntent();
    }

    // CALL-OUT: unanswered, the call gives up after 30 s (its timer runs only once joined with
    // the server's token).
    @Test
    public void unansweredCallEnds() {
        JsonObject[] users = callers("100");
        VideoCallActivity activity = call(users[1]);
        assertTrue(Wait.until(() -> engine("channel") != null));

        pass(31);

        assertTrue(Wait.until(activity::isFinishing));
        assertEquals("100", Session.field(users[0], "assetDiamond"));
    }

    // CALL-BILLING: each minute the man pays her price; when he can't, the call hangs up and the
    // summary opens.
    @Test
    public void billingEndsCallWhenBalanceRunsOut() throws Exception {
        JsonObject[] users = callers("30");
        VideoCallActivity activity = call(users[1]);
        peerJoins();
        runBilling();
        assertTrue(Wait.until(() -> "6".equals(Session.field(users[0], "assetDiamond"))));
        assertEquals("24", Session.field(users[1], "assetDiamond"));

        pass(61);
        runBilling();

        TextView state = activity.findViewById(R.id.tv_call_state_voice);
        assertTrue(Wait.until(() -> "余额不足，语音已挂断".equals(state.getText().toString()) && state.getVisibility() == View.VISIBLE));
        assertTrue(Wait.until(activity::isFinishing));
        assertEquals("6", Session.field(users[0], "assetDiamond"));
        assertEquals(CallEndActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean ordered(JsonObject user) {
        try {
            return Http.call(user, "GET", "voices/inProcess", "").getAsJsonObject().get("voiceOrder") != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // CALL-HANGUP + CALL-END-SUMMARY: the man hangs up, the order ends and the summary shows how long.
    @Test
    public void hangUpEndsOrderAndShowsSummary() throws Exception {
        JsonObject[] users = callers("100");
        VideoCallActivity activity = call(users[1]);
        peerJoins();
        runBilling();
        assertTrue(Wait.until(() -> "76".equals(Session.field(users[0], "assetDiamond"))));
        assertTrue(Wait.until(() -> MyApplication.getInstance().getVoiceOrderNum() != null));
        pass(5);

        activity.findViewById(R.id.btn_hangup_call).performClick();

        assertTrue(Wait.until(activity::isFinishing));
        assertTrue(Wait.until(() -> !ordered(users[1])));
        Intent summary = shadowOf(app).getNextStartedActivity();
        CallEndActivity end = Robolectric.buildActivity(CallEndActivity.class, summary).setup().get();
        assertEquals("通话时长 00:05", ((TextView) end.findViewById(R.id.tv_calling_duration)).getText().toString());
    }

    // CALL-IN + CALL-HANGUP: a man's invite rings her phone (his phone hears the alert); she
    // answers, and once his phone confirms her device, the call joins his channel. When she hangs
    // up once he is in (his phone has opened the order), she leaves the channel (he is told), and
    // one summary opens.
    @Test
    public void incomingCallAnsweredAndHungUp() throws Exception {
        JsonObject woman = Session.login(2);
        JsonObject man = Session.serverUser(1);
        synchronized (server.state) {
            man.addProperty("assetDiamond", "100");
            woman.addProperty("voicePrice", "24");
        }
        List<EMMessage> hisPhone = peerPhone(man);

        peerSignals(man, "invite", EaseMsgUtils.CALL_CHANNELNAME, "ch_in", EaseMsgUtils.CALL_TYPE, "0",
                EaseMsgUtils.CALL_DEVICE_ID, "his_phone", EaseMsgUtils.CLL_ID, "call_in");

        assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertTrue(ring.getBooleanExtra("isComingCall", false));
        ActivityController<VideoCallActivity> screen = Robolectric.buildActivity(VideoCallActivity.class, ring).setup();
        VideoCallActivity activity = screen.get();
        assertEquals("邀请你进行语音通话", ((TextView) activity.findViewById(R.id.tv_call_state_voice)).getText().toString());
        assertEquals("alert", hisPhone.get(0).getStringAttribute(EaseMsgUtils.CALL_ACTION, null));

        activity.findViewById(R.id.btn_answer_call).performClick();
        EMMessage answer = hisPhone.get(1);
        assertEquals(EaseMsgUtils.CALL_ANSWER_ACCEPT, answer.getStringAttribute(EaseMsgUtils.CALL_RESULT, null));
        assertEquals("his_phone", answer.getStringAttribute(EaseMsgUtils.CALL_DEVICE_ID, null));
        peerSignals(man, "confirm_callee", EaseMsgUtils.CALL_RESULT, EaseMsgUtils.CALL_ANSWER_ACCEPT, EaseMsgUtils.CLL_ID, "call_in",
                EaseMsgUtils.CALL_DEVICE_ID, "his_phone", EaseMsgUtils.CALLED_DEVICE_ID, EaseCallKit.deviceId);

        assertTrue(Wait.until(() -> "ch_in".equals(engine("channel"))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_hangup_call).getVisibility());

        List<Integer> hisEngine = new CopyOnWriteArrayList<>();
        RtcEngine.remoteJoin("ch_in", 7, new IRtcEngineEventHandler() {
            @Override
            public void onUserOffline(int uid, int reason) {
                hisEngine.add(uid);
            }
        });
        Http.call(man, "PUT", "voices", "targetUserId=" + woman.get("userId").getAsString());
        pass(3);
        activity.findViewById(R.id.btn_hangup_call).performClick();

        assertTrue(Wait.until(activity::isFinishing));
        assertFalse(ordered(man));
        screen.pause().stop().destroy();
        assertTrue(Wait.until(() -> hisEngine.size() == 1));
        int summaries = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            summaries += CallEndActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, summaries);
        for (EMMessage signal : hisPhone) {
            assertFalse(EaseCallAction.CALL_CANCEL.state.equals(signal.getStringAttribute(EaseMsgUtils.CALL_ACTION, null)));
        }
    }

    // CALL-NOTIF: the notification of a running call leads back to the same call screen.
    @Test
    public void notificationReturnsToCall() throws Exception {
        JsonObject[] users = callers("100");
        ActivityController<VideoCallActivity> screen = callScreen(users[1]);
        peerJoins();
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started(ForegroundService.class))
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("语音通话中", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        ActivityInfo info = app.getPackageManager().getActivityInfo(tap.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, info.launchMode);
        screen.newIntent(tap);
        assertFalse(screen.get().isFinishing());
    }
}
