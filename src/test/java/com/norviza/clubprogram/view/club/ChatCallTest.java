/*
 * Robolectric tests of the chat screen's call icon, covering what happens between the tap and the
 * call screen starting. Setup starts the StubServer, loads version data and grants the audio,
 * camera and storage permissions up front, so no permission prompt interrupts the flow.
 * CallTest.callers creates the calling pair, and the diamond amount passed to it ("100" or "10")
 * decides whether one minute is affordable. CallTest.tapCall opens the chat with the second user
 * and taps the icon; each test then confirms the dialog and checks which screen, if any, starts
 * next.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.tempi.pecktb.R;
import com.norviza.clubprogram.testsupport.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The chat's call icon: what happens before the call screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatCallTest {

    /**
     * Used to grant permissions through its shadow before any activity starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        Session.loadVersion();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // CHAT-CALL: an order left over from an earlier call is ended first; confirming starts the call.
    @Test
    public void leftoverOrderEndsThenCallStarts() throws Exception {
        JsonObject[] users = CallTest.callers("100");
        // Opens a voice order on the server, as an earlier call would have left behind.
        String order = Http.call(users[0], "PUT", "voices", "targetUserId=" + users[1].get("userId").getAsString())
                .getAsJsonObject().get("orderNum").getAsString();
        // Storing its number locally is what makes the chat treat it as a leftover order.
        MyApplication.getInstance().setVoiceOrderNum(order);

        ChatActivity chat = CallTest.tapCall(users[1]);

        // The server no longer reports an order in progress, so tapping the icon ended it.
        assertNull(Http.call(users[0], "GET", "voices/inProcess", "").getAsJsonObject().get("voiceOrder"));
        // The local order number is cleared as well.
        assertTrue(TextUtils.isEmpty(MyApplication.getInstance().getVoiceOrderNum()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The call screen is started only after the dialog is confirmed.
        assertEquals(VideoCallActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    // CHAT-CALL check: a man holding less than one minute's price is asked to top up; no call starts.
    @Test
    public void tooFewDiamondsForOneMinute() {
        JsonObject[] users = CallTest.callers("10");
        ChatActivity chat = CallTest.tapCall(users[1]);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The balance dialog lives in the child fragment manager of the activity's first fragment,
        // so it is looked up there.
        assertTrue(Wait.until(() -> chat.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("HoldPartyBalanceNotEnoughDialogFragment") != null));
        // No activity was started, so the call never began.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
