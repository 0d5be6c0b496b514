/*
 * Drives the main screen as the app's start reaches it. `openMain()` builds `LoadingActivity`,
 * waits until it starts the next activity, checks that the activity is `MainActivity`, then builds
 * it from that intent. Each test signs in first, because the signed-in user's sex decides the call
 * tab's page. Tabs are switched by clicking and running the main looper, then `shown()` checks
 * which fragment's view is on screen. The badge test delivers a chat message and sets an order
 * count. `tearDown()` destroys the controller that `openMain()` stored.
 */
package com.norviza.clubprogram.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.fragment.ClubMessageFragment;
import com.norviza.clubprogram.view.club.fragment.PubMessageFragment;
import com.norviza.clubprogram.view.community.fragment.CommunityFragment;
import com.norviza.clubprogram.view.login.activity.LoadingActivity;
import com.norviza.clubprogram.view.microphone.fragment.ChatSummonFragment;
import com.norviza.clubprogram.view.microphone.fragment.OrderFragment;
import com.norviza.clubprogram.view.microphone.fragment.StartChatFragment;
import com.norviza.clubprogram.view.my.fragment.MyFragment;
import com.tempi.pecktb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.util.SharedPrefsUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by `openMain()`, so it stays null when a test fails before opening the screen, and
     * `tearDown` skips it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        StubServer.start();
        // A new process: no one is logged in to chat (ChatHelper keeps the client across tests).
        EMClient.getInstance().logout(false);
    }

    // The screen closes with the test, and its requests in flight with it.
    @After
    public void tearDown() {
        if (main != null) {
            // The calls go in lifecycle order, so the activity passes through pause and stop
            // before `destroy`.
            main.pause().stop().destroy();
        }
    }

    // The app's start opens the main screen for a signed-in user.
    private ActivityController<MainActivity> openMain() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // `LoadingActivity` starts the next screen later on the looper. `peek` leaves the intent
        // in place for the wait; `getNextStartedActivity` then takes it.
        assertTrue(Wait.until(() -> shadowOf(loading).peekNextStartedActivity() != null));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main;
    }

    private static boolean shown(MainActivity activity, Class<? extends Fragment> type) {
        // The first fragment of the given type decides the result. Its view must exist and
        // `isShown()` must hold, which requires it and all its ancestors to be visible.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView() != null && fragment.getView().isShown();
            }
        }
        return false;
    }

    private static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper for 20 ms lets the work posted by the click finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // MAIN-TABS: each tab shows its page alone; a man's call tab is the summon page; the message
    // tab shows the private list (the pub list has its own tab, see ConversationListTest).
    @Test
    public void tabsSwapTheirPages() {
        // A man (sex 1) starts on the call tab, whose page for him is `ChatSummonFragment`.
        Session.login(1);
        MainActivity activity = openMain().get();
        assertTrue(shown(activity, ChatSummonFragment.class));

        tab(activity, R.id.tab_list);
        assertTrue(shown(activity, StartChatFragment.class));
        assertFalse(shown(activity, ChatSummonFragment.class));
        tab(activity, R.id.tab_dynamic);
        assertTrue(shown(activity, CommunityFragment.class));
        assertFalse(shown(activity, StartChatFragment.class));
        tab(activity, R.id.tab_message);
        assertTrue(shown(activity, ClubMessageFragment.class));
        assertFalse(shown(activity, CommunityFragment.class));
        // The message tab shows only the private list; the pub list's fragment stays hidden.
        assertFalse(shown(activity, PubMessageFragment.class));
        tab(activity, R.id.tab_my);
        assertTrue(shown(activity, MyFragment.class));
        assertFalse(shown(activity, ClubMessageFragment.class));
        tab(activity, R.id.tab_call);
        assertTrue(shown(activity, ChatSummonFragment.class));
        assertFalse(shown(activity, MyFragment.class));
    }

    // MAIN-TABS: a woman's call tab is the order card.
    @Test
    public void womansCallTabIsOrderCard() {
        Session.login(2);
        MainActivity activity = openMain().get();

        assertTrue(shown(activity, OrderFragment.class));
        assertFalse(shown(activity, ChatSummonFragment.class));
    }

    // MAIN-BADGES: a message delivered to the user and new orders show their badges; read
    // messages hide it again.
    @Test
    public void badgesShowUnreadMessagesAndOrders() {
        JsonObject user = Session.login(2);
        ActivityController<MainActivity> controller = openMain();
        MainActivity activity = controller.get();
        // Both badges start GONE for a user with no messages and no orders.
        assertEquals(View.GONE, activity.unreadMsgNumber.getVisibility());
        assertEquals(View.GONE, activity.unreadOrder.getVisibility());

        // The message goes to the signed-in woman from "co.user.100", which is the conversation
        // marked read further down.
        EMMessage message = EMMessage.createTxtSendMessage("你好", "co.user." + user.get("userId").getAsString());
        message.setFrom("co.user.100");
        EMClient.getInstance().chatManager().sendMessage(message);
        assertTrue(Wait.until(() -> activity.unreadMsgNumber.getVisibility() == View.VISIBLE));
        assertEquals("1", activity.unreadMsgNumber.getText().toString());

        // The order count is read from this shared preference. The pause and resume are what the
        // assertions rely on to pick up the new count and the read state.
        SharedPrefsUtils.putIntPref("OrderUnreadCount", 1);
        EMClient.getInstance().chatManager().getConversation("co.user.100").markAllMessagesAsRead();
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.unreadOrder.getVisibility());
        assertEquals(View.GONE, activity.unreadMsgNumber.getVisibility());
    }
}
