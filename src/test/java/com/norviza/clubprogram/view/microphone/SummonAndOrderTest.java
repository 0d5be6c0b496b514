/*
 * Exercises the home screen's call tab. A man posts word and pub summons, is refused when diamonds
 * are short, and a woman skips, takes and replies to orders. openMain marks the teen notice as
 * seen and waits for start-up requests, so the tab's orders are loaded before any tap. dialogWith
 * returns the newest dialog holding a given view, and summon posts an order straight to the server
 * as a chosen man. Each test seeds diamonds or orders on the server, drives the UI, then reads the
 * server back through Session.field and Http.call.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.Http;
import com.tempi.pecktb.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.SharedPrefsUtils;
import stubserver.Seed;
import stubserver.StubServer;

/** The call tab: a man's word and pub summons, a woman's order card and her reply. */
@RunWith(RobolectricTestRunner.class)
public class SummonAndOrderTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    /** The home screen on its call tab, the day's teen-mode notice already seen. */
    private static MainActivity openMain(JsonObject me) {
        SharedPrefsUtils.putLongPref(me.get("userId").getAsString() + "showTeenModelTime", System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the call tab has loaded the ongoing orders before anyone taps
        Wait.forRequests();
        return main;
    }

    private static Dialog dialogWith(int viewId) {
        // The wait's outcome is not asserted. The latest dialog is returned either way, and the
        // caller's own lookups in it decide the test.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static JsonObject summon(JsonObject man, String topic, int type) throws Exception {
        // chatTypeId is always 1 here. Type 0 is read back below as a word summon (type=0) and
        // type 1 as a pub summon (type=1).
        return Http.call(man, "POST", "chatOrders", "chatTypeId=1&chatTopicName=" + topic + "&type=" + type).getAsJsonObject();
    }

    // SUMMON-WORD: the man's topic goes out as a paid order; the calling view counts the girls told.
    @Test
    public void manSummonsWithWords() throws Exception {
        JsonObject me = Session.login(1);
        // Ten diamonds cover one summon; at a cost of 6 that leaves the "4" checked afterwards.
        Session.setField(me, "assetDiamond", "10");
        MainActivity activity = openMain(me);
        View wordOrder = activity.findViewById(R.id.iv_word_order);
        // The button must carry a tag before it is tapped.
        assertTrue(Wait.until(() -> wordOrder.getTag() != null));

        wordOrder.performClick();
        Dialog dialog = dialogWith(R.id.et_text);
        ((EditText) dialog.findViewById(R.id.et_text)).setText("一起聊聊天");
        dialog.findViewById(R.id.tv_submit).performClick();

        // Only the "已通知" prefix is checked, since the number of girls told that follows is not
        // fixed.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.layout_summon_going).getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.tv_girl_count)).getText().toString().startsWith("已通知")));
        // 10 − 6 = 4: the summon took 6 diamonds on the server.
        assertEquals("4", Session.field(me, "assetDiamond"));
        assertEquals("一起聊聊天", Http.call(me, "GET", "chatOrders/ongoing", "type=0").getAsJsonObject().get("chatTopicName").getAsString());
    }

    // SUMMON-WORD check: below 6 diamonds the order is refused and recharge is offered.
    @Test
    public void summonWithoutDiamondsOffersRecharge() {
        // No assetDiamond is set, so the man keeps his seeded balance, which this test needs to be
        // below 6.
        JsonObject me = Session.login(1);
        MainActivity activity = openMain(me);
        View wordOrder = activity.findViewById(R.id.iv_word_order);
        assertTrue(Wait.until(() -> wordOrder.getTag() != null));

        wordOrder.performClick();
        Dialog dialog = dialogWith(R.id.et_text);
        ((EditText) dialog.findViewById(R.id.et_text)).setText("一起聊聊天");
        dialog.findViewById(R.id.tv_submit).performClick();

        // The refusal comes as a second dialog, so it must differ from the input dialog and show a
        // tv_content.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null));
        assertEquals("您的钻石余额不足，请充值！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The going layout stays hidden because no order was started.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_summon_going).getVisibility());
    }

    // SUMMON-PUB-START: an empty topic is refused; a topic opens a paid pub order.
    @Test
    public void manStartsPubSummon() throws Exception {
        JsonObject me = Session.login(1);
        Session.setField(me, "assetDiamond", "10");
        MainActivity activity = openMain(me);

        activity.findViewById(R.id.img_pub_entrance).performClick();
        Dialog dialog = dialogWith(R.id.et_text);
        // Submitting with the field untouched is refused with a toast, and the dialog stays open
        // for the next try.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入文字哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_text)).setText("今晚喝一杯");
        dialog.findViewById(R.id.tv_submit).performClick();

        assertTrue(Wait.until(() -> activity.findViewById(R.id.layout_pub_going).getVisibility() == View.VISIBLE));
        assertEquals("4", Session.field(me, "assetDiamond"));
        // The ongoing pub order (type=1) comes back with type 1, separate from word orders.
        assertEquals(1, Http.call(me, "GET", "chatOrders/ongoing", "type=1").getAsJsonObject().get("type").getAsInt());
    }

    /** A woman with her account data (today's replies left) as the server tells the device at login. */
    private static JsonObject womanWithReplies() throws Exception {
        JsonObject me = Session.login(2);
        // Loading users/v6 into the app gives it her remaining reply count for today before the
        // home screen opens.
        MyApplication.getInstance().setUserData(new Gson().fromJson(Http.call(me, "GET", "users/v6", ""), UserData.class));
        return me;
    }

    // ORDER-CARD: "下一条" skips to the next man's order; 接单 takes it and SUMMON-REPLY answers it,
    // which opens the talk with him.
    @Test
    public void womanSkipsTakesAndRepliesToOrder() throws Exception {
        JsonObject first = Session.serverUser(1);
        JsonObject second = Session.serverUser(1);
        Session.setField(first, "assetDiamond", "10");
        Session.setField(second, "assetDiamond", "10");
        // Posting order matters: the card first shows the later order ("后来的"), and skipping moves
        // it to the earlier one ("先来的").
        summon(first, "先来的", 0);
        summon(second, "后来的", 0);
        JsonObject me = womanWithReplies();
        MainActivity activity = openMain(me);
        TextView card = activity.findViewById(R.id.tv_big_content);
        assertTrue(Wait.until(() -> "他：后来的".equals(card.getText().toString())));

        // tv_reply_left skips to the next order; tv_reply_right below takes the one shown.
        activity.findViewById(R.id.tv_reply_left).performClick();
        assertTrue(Wait.until(() -> "他：先来的".equals(card.getText().toString())));
        activity.findViewById(R.id.tv_reply_right).performClick();
        Dialog reply = dialogWith(R.id.tv_reply);
        reply.findViewById(R.id.tv_reply).performClick();
        // An empty reply is refused with a toast and nothing is sent.
        assertEquals("请输入文字或语音内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("我来陪你聊");
        // Lets the main looper run between the two taps on tv_reply, since ButterKnife takes one
        // click per turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        reply.findViewById(R.id.tv_reply).performClick();

        assertTrue(Wait.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // Only the taken order, the first man's, has a reply; the skipped one has none.
        assertEquals(1, Http.call(first, "GET", "chatOrders/ongoing", "type=0").getAsJsonObject().get("replyCount").getAsInt());
        assertEquals(0, Http.call(second, "GET", "chatOrders/ongoing", "type=0").getAsJsonObject().get("replyCount").getAsInt());
        // The reply opened a talk: the first man now has one temporary friend.
        assertEquals(1, Http.call(first, "GET", "talks/friendList", "").getAsJsonObject().getAsJsonArray("tempFriends").size());
        // One reply was used: the seeded daily ReplyChatOrder quota minus 1.
        assertEquals(Seed.dailyQuotas().get("ReplyChatOrder").getAsInt() - 1,
                Http.call(me, "GET", "users/v6", "").getAsJsonObject().get("todayRemainReplyChatOrderCount").getAsInt());
    }
}
