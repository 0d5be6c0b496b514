/*
 * Tests the gift dialog opened from ChatActivity. vipMan logs in user 1 as a VIP with a chosen
 * diamond balance and loads him into MyApplication. openGifts opens the chat with a peer, waits
 * for the peer's nickname as the title, and taps the gift button. giftDialog waits until the
 * latest dialog has a bound gift list. The tests check a gift the balance cannot pay, which offers
 * recharge; ten lucky boxes paid out to the woman; and a woman trying to gift a man without VIP.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.tempi.pecktb.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** GIFT-SEND from the chat screen: its checks and the lucky box. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogFragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    /** A VIP man with this balance, as the server tells the device at login. */
    private JsonObject vipMan(String diamonds) {
        JsonObject me = Session.login(1);
        synchronized (server.state) {
            me.addProperty("vip", 1);
            me.addProperty("assetDiamond", diamonds);
        }
        JsonObject data = new JsonObject();
        data.add("userInfo", me);
        MyApplication.getInstance().setUserData(new Gson().fromJson(data, UserData.class));
        return me;
    }

    /** The chat with peer, its gift list open and loaded. */
    private static ChatActivity openGifts(JsonObject peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The conversation id is "co.user." followed by the peer's user id; the lucky-box test
        // reads the chat with the same form.
        intent.putExtra("userId", "co.user." + peer.get("userId").getAsString());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title switches to the peer's nickname only after the peer has loaded, so the gift
        // button is not tapped too early.
        assertTrue(Wait.until(() -> peer.get("nickname").getAsString().equals(title.getText().toString())));
        activity.findViewById(R.id.tv_gift).performClick();
        return activity;
    }

    private static Dialog giftDialog() {
        // Waits for the dialog, its gift list and that list's adapter, so the dialog returned is
        // ready to take taps.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView)).getAdapter() != null));
        return ShadowDialog.getLatestDialog();
    }

    // GIFT-SEND check: the server refuses a gift the balance can't pay; the chat offers recharge.
    @Test
    public void giftBeyondBalanceOffersRecharge() {
        JsonObject me = vipMan("1");
        JsonObject woman = Session.serverUser(2);
        ChatActivity activity = openGifts(woman);

        // Sends whatever gift is selected by default, with a balance of 1.
        giftDialog().findViewById(R.id.tv_gift_send).performClick();

        // The recharge dialog is a child of the chat fragment in the container, so it is searched
        // for in that fragment's child manager.
        Fragment chat = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(Wait.until(() -> chat.getChildFragmentManager().findFragmentByTag("RechargeDialogFragment") != null));
        assertTrue(ShadowToast.showedToast("余额不足"));
        // A refused gift moves no diamonds: he keeps 1 and she keeps 0.
        assertEquals("1", Session.field(me, "assetDiamond"));
        assertEquals("0", Session.field(woman, "assetDiamond"));
    }

    // GIFT-LUCKYBOX: ten boxes cost 100; whatever they win goes to the woman and the chat says so.
    @Test
    public void luckyBoxesPayOutToReceiver() {
        JsonObject me = vipMan("100");
        JsonObject woman = Session.serverUser(2);
        ChatActivity activity = openGifts(woman);
        Dialog dialog = giftDialog();

        dialog.findViewById(R.id.view_title_lucky_box).performClick();
        // Runs the main looper for 50 ms so the switch to the lucky-box tab is processed before
        // its button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        dialog.findViewById(R.id.btn_lucky_box_10).performClick();

        // Ten boxes take the whole balance of 100, so it must reach 0.
        assertTrue(Wait.until(() -> "0".equals(Session.field(me, "assetDiamond"))));
        assertTrue(Wait.until(() -> !dialog.isShowing()));
        EMMessage result = EMClient.getInstance().chatManager().getConversation("co.user." + woman.get("userId").getAsString()).getLastMessage();
        assertEquals("notice_message", result.getStringAttribute("message_type", null));
        // The notice message gives the winnings as its content; the woman ends with 100 plus that
        // amount, for example 130 if the boxes won 30.
        int won = Integer.parseInt(result.getStringAttribute("message_content", null));
        assertEquals(String.valueOf(100 + won), Session.field(woman, "assetDiamond"));
    }

    // CHAT-SEND-GIFT check: a woman cannot give a gift to a man without VIP.
    @Test
    public void nonVipManCannotReceiveGifts() {
        // Logs in the woman; the man she opens the chat with, server user 1, has no VIP set here.
        Session.login(2);
        openGifts(Session.serverUser(1));

        // Read without waiting, so the refusal toast must already be shown once the chat and its
        // gift button have been handled.
        assertEquals("非VIP男用户无法接收礼物", ShadowToast.getTextOfLatestToast());
    }
}
