package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.login.UserData;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import stubserver.Seed;
import stubserver.StubServer;

/** A man's voice call from the chat: joining, billing per minute, hanging up, the summary. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        MyApplication.getInstance().setVersionData(new Gson().fromJson(Seed.version(), VersionData.class));
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String balance(JsonObject user) {
        synchronized (server.state) {
            return user.get("assetDiamond").getAsString();
        }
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
        tapCall(woman);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoCallActivity.class, started).setup().get();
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

    /** Runs the billing service the call screen started, as Android would. */
    private void runBilling() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (CallPayService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(CallPayService.class, service).create().handleIntent();
                return;
            }
        }
        throw new AssertionError("no billing request");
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
        assertEquals("100", balance(users[0]));
    }

    // CALL-BILLING: each minute the man pays her price; when he can't, the call hangs up and the
    // summary opens.
    @Test
    public void billingEndsCallWhenBalanceRunsOut() throws Exception {
        JsonObject[] users = callers("30");
        VideoCallActivity activity = call(users[1]);
        peerJoins();
        runBilling();
        assertTrue(Wait.until(() -> "6".equals(balance(users[0]))));
        assertEquals("24", balance(users[1]));

        pass(61);
        runBilling();

        TextView state = activity.findViewById(R.id.tv_call_state_voice);
        assertTrue(Wait.until(() -> "余额不足，语音已挂断".equals(state.getText().toString()) && state.getVisibility() == View.VISIBLE));
        assertTrue(Wait.until(activity::isFinishing));
        assertEquals("6", balance(users[0]));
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
        assertTrue(Wait.until(() -> "76".equals(balance(users[0]))));
        assertTrue(Wait.until(() -> MyApplication.getInstance().getVoiceOrderNum() != null));
        pass(5);

        activity.findViewById(R.id.btn_hangup_call).performClick();

        assertTrue(Wait.until(activity::isFinishing));
        assertTrue(Wait.until(() -> !ordered(users[1])));
        Intent summary = shadowOf(app).getNextStartedActivity();
        CallEndActivity end = Robolectric.buildActivity(CallEndActivity.class, summary).setup().get();
        assertEquals("通话时长 00:05", ((TextView) end.findViewById(R.id.tv_calling_duration)).getText().toString());
    }
}
