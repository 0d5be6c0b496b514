/*
 * Robolectric tests of the chat screen's header, history pull, recharge link and back key, each
 * against a StubServer started before every test. open() starts the chat and waits until the
 * peer's nickname shows; unlike the open() in ChatActivityTest it does not wait for the balance,
 * so tests that need it wait themselves. shows() searches nested fragment managers for a tag, and
 * find() searches the view tree depth-first for a view of a given class. Where a control has no
 * public trigger, the test reaches the listener by reflection and calls it directly.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.IntimacyValueActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The chat screen's header, history, recharge links and back key. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    private ChatActivity open(JsonObject peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", "co.user." + peer.get("userId").getAsString());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        assertTrue(Wait.until(() -> peer.get("nickname").getAsString().equals(title.getText().toString())));
        return activity;
    }

    /**
     * True if the tag is found in this manager or, recursively, in the child manager of any added
     * fragment; false once every branch is searched without a match.
     */
    private static boolean shows(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) != null) {
            return true;
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded() && shows(fragment.getChildFragmentManager(), tag)) {
                return true;
            }
        }
        return false;
    }

    // CHAT-INTIMACY + INTIMACY-VIEW: a paid text brings 1°C; the header opens the intimacy screen,
    // which shows it with the unlock thresholds of the version data.
    @Test
    public void headerOpensIntimacyScreen() {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        // Locked because the server reads this user record from its own threads.
        synchronized (server.state) {
            me.addProperty("assetDiamond", "10");
        }
        ChatActivity chat = open(woman);
        // Waits for the cached balance, since this open() does not, so the text below is charged
        // instead of refused.
        assertTrue(Wait.until(() -> "10".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        TextView header = chat.findViewById(R.id.tv_intimacy_value);
        assertTrue(Wait.until(() -> "心动值: 1°C".equals(header.getText().toString())));

        chat.findViewById(R.id.view_intimacy_title).performClick();

        // The header click only records the intent; the test builds the intimacy screen from it
        // itself.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(IntimacyValueActivity.class.getName(), started.getComponent().getClassName());
        IntimacyValueActivity screen = Robolectric.buildActivity(IntimacyValueActivity.class, started).setup().get();
        assertEquals("心动值: 1°C", ((TextView) screen.findViewById(R.id.tv_intimacy_value)).getText().toString());
        // These threshold texts come from the version data loaded in setUp.
        assertEquals("语音：心动值5/VIP", ((TextView) screen.findViewById(R.id.tv_voice_word)).getText().toString());
        assertEquals("密友：心动值100", ((TextView) screen.findViewById(R.id.tv_close_friend_word)).getText().toString());
    }

    // CHAT-HISTORY: pulling an empty chat finds nothing older; the next pull says so.
    @Test
    public void pullWithoutHistorySaysNoMore() throws Exception {
        Session.login(1);
        ChatActivity chat = open(Session.serverUser(2));
        // SwipeRefreshLayout has no public getter for its listener, so the layout is found in the
        // view tree and its private mListener field is read by reflection.
        SwipeRefreshLayout refresh = find(chat.findViewById(android.R.id.content), SwipeRefreshLayout.class);
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) field.get(refresh);

        // The first pull finds nothing; its result is awaited but not asserted.
        pull.onRefresh();
        Wait.until(() -> !refresh.isRefreshing());
        // Clearing toasts means the next assertion can only see a toast from the second pull.
        ShadowToast.reset();
        pull.onRefresh();

        assertTrue(Wait.until(() -> chat.getString(R.string.no_more_messages).equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Checks the view itself first, then its children in order, returning the first match found
     * depth-first, or null if there is none.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // CHAT-RECHARGE: the recharge link of the unpaid message's row opens the recharge sheet.
    @Test
    public void unpaidRowLinksToRecharge() {
        // The man holds no diamonds, so the send is refused and the message stays unpaid.
        Session.login(1);
        ChatActivity chat = open(Session.serverUser(2));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        // The recharge dialog is closed so that the row's own link is what gets tested.
        ShadowDialog.getLatestDialog().dismiss();
        // Polled because the unpaid row with its link is drawn after the refusal.
        assertTrue(Wait.until(() -> chat.findViewById(R.id.iv_no_diamond_desc) != null));

        chat.findViewById(R.id.iv_no_diamond_desc).performClick();

        // The recharge sheet may be added in a nested fragment manager, so shows() searches the
        // whole tree.
        assertTrue(Wait.until(() -> shows(chat.getSupportFragmentManager(), "RechargeDialogFragment")));
    }

    // CHAT-EXIT: back on a chat opened alone (from a notification) leads to the main screen.
    @Test
    public void backFromLoneChatOpensMain() {
        Session.login(2);
        ChatActivity chat = open(Session.serverUser(1));

        // With no other activity below it, the chat starts the main screen as it finishes.
        chat.onBackPressed();

        assertTrue(chat.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
