/*
 * Robolectric tests of the settings screen, run against a stub server that is started before each
 * test. Each test logs in with Account.login, builds SettingActivity, clicks its views, then
 * checks server flags, the application's stored profile, the texts shown or the next started
 * activity. The switch test reads its flags from the object the login returned. The logout tests
 * check the login intent and what state is left for the next account in the same process.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.norviza.clubprogram.view.my.activity.SettingActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Reads an integer flag from a user object and treats a missing key as 0. For example, a user
     * with no "isAvi" property reads as off, so the first click has to make it 1.
     */
    private static int flag(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsInt() : 0;
    }

    // SET-SWITCHES: each switch saves its flag on the server and in the profile the device keeps.
    @Test
    public void switchesSaveFlags() {
        // The flag checks below read this login object, so the saves are expected to show up in
        // it.
        JsonObject me = Account.login(2);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A one-element array, because captured locals must be effectively final. The lambda in
        // the second wait stores the profile it fetched here and checks two more flags on that
        // same object.
        UserInfo[] local = new UserInfo[1];

        activity.findViewById(R.id.switch_close_call).performClick();
        activity.findViewById(R.id.switch_voice_match).performClick();
        activity.findViewById(R.id.switch_hide_push_msg).performClick();

        // All three clicks are made before any waiting. The wait passes only once every flag reads
        // 1, whatever order the saves arrive in.
        assertTrue(Wait.until(() -> flag(me, "isAvi") == 1 && flag(me, "isAvmi") == 1 && flag(me, "isHidePush") == 1));
        assertTrue(Wait.until(() -> (local[0] = MyApplication.getInstance().getUserInfo2()).getIsHidePush() == 1
                && local[0].getIsAvi() == 1 && local[0].getIsAvmi() == 1));
        // The status labels follow the new switch states: private call turned on, notification
        // details turned off.
        assertEquals("私聊连麦已开启", Account.text(activity.getWindow().getDecorView(), R.id.tv_chat_call_status));
        assertEquals("通知详情已关闭", Account.text(activity.getWindow().getDecorView(), R.id.tv_notification_detail_status));

        // A second click on the same switch must clear the flag again, which shows the switch
        // toggles and does not only set.
        activity.findViewById(R.id.switch_close_call).performClick();
        assertTrue(Wait.until(() -> flag(me, "isAvi") == 0));
    }

    // SET-LOGOUT: logging out leaves the chat service, clears the account's state on the device
    // (her order badge) and opens login on a cleared task.
    @Test
    public void logoutOpensLogin() {
        Account.login(2);
        // The count is set to 1 before the screen opens, so the final check passes only if logout
        // resets it to 0.
        SharedPrefsUtils.putIntPref("OrderUnreadCount", 1);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.tv_logout).performClick();

        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masks the flags with FLAG_ACTIVITY_CLEAR_TASK, because the login screen must replace the
        // whole task and not sit on top of it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(EMClient.getInstance().isLoggedIn());
        assertFalse(MyApplication.getInstance().isLoggedIn());
        assertEquals(0, SharedPrefsUtils.getIntPref("OrderUnreadCount"));
    }

    // SET-LOGOUT: a man's talk card and open voice order go with him; the next user to log in
    // (same process) has neither.
    @Test
    public void logoutLeavesNoCardsOrOrderToNextUser() {
        Account.login(1);
        // A card of type 1 that expires 86400000 ms (24 hours) from now, so it still counts as
        // valid unless logout discards it.
        String card = "{\"cardId\":\"c1\",\"type\":1,\"expireTimestamp\":" + (System.currentTimeMillis() + 86400000L) + "}";
        MyApplication.getInstance().setCardList(new ArrayList<>(Collections.singletonList(new Gson().fromJson(card, CardBean.class))));
        MyApplication.getInstance().setVoiceOrderNum("V1");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.tv_logout).performClick();
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // Waiting for the login intent first makes sure logout has finished before the second user
        // logs in.
        Account.login(2);

        // Counts with the same number as the card's type, so the card given to user 1 would be
        // counted if it survived logout.
        assertEquals(0, AppUtils.countValidCards(1));
        assertTrue(TextUtils.isEmpty(MyApplication.getInstance().getVoiceOrderNum()));
    }
}
