/*
 * Checks three parts of a woman's order tab on the home screen against the stub server: today's
 * income and ranks, the voice-match switch, and the level-up card. openOrders first loads her
 * account data from users/v6 into the app. It then marks today's teen notice as seen and only
 * after that builds MainActivity, so the tab is the first thing shown. Each test sets server
 * state, opens the screen, waits for views to reflect that state, and cross-checks the server
 * through Http.call.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.Http;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.SharedPrefsUtils;
import stubserver.StubServer;

/** The woman's order tab beyond the card: today's income and ranks, the voice-match switch,
 * the level-up card. */
@RunWith(RobolectricTestRunner.class)
public class OrderExtrasTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    /** A signed-in woman with her account data, on the home screen's order tab. */
    private static MainActivity openOrders(JsonObject me) throws Exception {
        MyApplication.getInstance().setUserData(new Gson().fromJson(Http.call(me, "GET", "users/v6", ""), UserData.class));
        // Storing the current time under her user id plus "showTeenModelTime" counts as today's
        // teen notice already seen, so it does not come up over the tab.
        SharedPrefsUtils.putLongPref(me.get("userId").getAsString() + "showTeenModelTime", System.currentTimeMillis());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ORDER-INCOME: today's gifts put her first on the gift list; with no voice income she sees
    // how far she is from the last one listed.
    @Test
    public void incomeAndRanksShown() throws Exception {
        JsonObject me = Session.login(2);
        JsonObject other = Session.serverUser(2);
        synchronized (server.state) {
            // She earns only gift income and the other woman only voice-call income, so she has
            // nothing on the voice list. That makes her voice rank show the gap to the last entry
            // listed.
            server.state.moveDiamonds(me, 90000000, "礼物");
            server.state.moveDiamonds(other, 90000001, "语音连麦");
        }
        // The expected gap is read from the server's own voice list, not computed. For example, if
        // the last entry's todayIncome is "500", the view must read "差500钻上榜".
        JsonArray voiceRank = Http.call(me, "GET", "users/todayIncome", "").getAsJsonObject().getAsJsonArray("voiceIncomeRankList");
        String last = voiceRank.get(voiceRank.size() - 1).getAsJsonObject().get("todayIncome").getAsString();

        MainActivity activity = openOrders(me);

        // Once the income text has arrived, the two rank texts are read straight away without a
        // further wait.
        assertTrue(Wait.until(() -> "90000000钻".equals(text(activity, R.id.tv_today_income))));
        assertEquals("当前排名1", text(activity, R.id.tv_gift_rank));
        assertEquals("差" + last + "钻上榜", text(activity, R.id.tv_voice_rank));
    }

    // ORDER-VOICE: the switch flips voice matching on the server and says so.
    @Test
    public void voiceMatchSwitchSavedOnServer() throws Exception {
        JsonObject me = Session.login(2);
        MainActivity activity = openOrders(me);
        // The starting state comes from the loaded user data, so the test holds whichever way the
        // seed sets isAvmi. The expected tip and server value are both derived from it.
        boolean wasOn = MyApplication.getInstance().getUserData().getUserInfo().getIsAvmi() == 1;

        activity.findViewById(R.id.switch_voice_match).performClick();

        // The tip is checked straight after the click, before any server answer is awaited.
        assertEquals(wasOn ? "连麦接单已关闭" : "连麦接单已开启", text(activity, R.id.tv_call_switch_tip));
        String want = wasOn ? "0" : "1";
        // Polls her server record under its lock until isAvmi holds the flipped value, "1" when it
        // was off and "0" when it was on. has() covers the field being absent before the first
        // save.
        assertTrue(Wait.until(() -> {
            synchronized (server.state) {
                return me.has("isAvmi") && want.equals(me.get("isAvmi").getAsString());
            }
        }));
        // The app's cached user info must flip too, not only the server record.
        assertTrue(Wait.until(() -> MyApplication.getInstance().getUserData().getUserInfo().getIsAvmi() == (wasOn ? 0 : 1)));
    }

    // ORDER-LEVELUP: her unused card, loaded as the home screen starts, is offered; using it
    // starts the day's countdown, and once it has run out the card is hidden.
    @Test
    public void levelUpCardUsedAndCountsDown() throws Exception {
        JsonObject me = Session.login(2);
        MainActivity activity = openOrders(me);
        View offer = activity.findViewById(R.id.img_to_get_level_two);
        // The offer appears only after the home screen's start-up load of her ext info, hence the
        // wait.
        assertTrue(Wait.until(() -> offer.getVisibility() == View.VISIBLE));

        offer.performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("使用升级体验卡后，限时享受2级接单特权，可接更多召唤单", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertTrue(Wait.until(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast())));
        // The countdown reads hours:minutes:seconds; right after use it must start with 23:59,
        // meaning a 24-hour period has just begun. Any seconds value is accepted.
        assertTrue(Wait.until(() -> text(activity, R.id.tv_level_two_count_down).matches("23:59:\\d\\d")));
        assertEquals(View.GONE, offer.getVisibility());
        // The server now reports the card with levelUpCardStatus 2.
        assertEquals(2, Http.call(me, "GET", "users/getExtInfo", "").getAsJsonObject().get("levelUpCardStatus").getAsInt());

        // Instead of waiting a day, the expiry in the app's cached ext info is set 1 ms in the
        // past. The running countdown must then hide the in-use view, and the offer stays hidden.
        MyApplication.getInstance().getUserExtInfo().setLevelUpCardExpiredAt(System.currentTimeMillis() - 1);
        assertTrue(Wait.until(() -> activity.findViewById(R.id.view_using_level_two).getVisibility() == View.GONE));
        assertEquals(View.GONE, offer.getVisibility());
    }
}
