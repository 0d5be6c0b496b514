/*
 * Robolectric tests of the message tab's three lists. Each test has the IM client deliver crafted
 * messages to the logged-in user. The lists come from MainActivity's message tab and from
 * SystemNotificationActivity. The tests check row counts, unread badges and order, then tap a row
 * and inspect the next started Intent. The deliver helper builds every incoming message, and
 * messageTab or a direct activity build opens the screen under test.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;
import com.norviza.clubprogram.view.club.activity.SystemNotificationActivity;
import com.norviza.clubprogram.widget.MyColTextView;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util.SharedPrefsUtils;
import stubserver.StubServer;

/** The message tab's lists: private conversations, pub conversations, system notices. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    /**
     * Each test starts from a running stub server and loaded version data before it logs anyone
     * in.
     */
    @Before
    public void setUp() {
        StubServer.start();
        Session.loadVersion();
    }

    /** A text from this sender id, as the chat network hands it to this device. */
    private static EMMessage deliver(String from, String type, String content) {
        // The message is built with the SDK's send factory. The lines below then overwrite sender
        // and recipient, so it reads as coming from `from` to the current IM user.
        EMMessage message = EMMessage.createTxtSendMessage(content, "");
        message.setFrom(from);
        message.setTo(EMClient.getInstance().getCurrentUser());
        // message_type and message_content are the attributes the list rows read. The text is also
        // kept as the body.
        message.setAttribute("message_type", type);
        message.setAttribute("message_content", content);
        // Every delivered message carries a fixed createdDate inside the content JSON. The system
        // notice test overrides this attribute to add fields.
        message.setAttribute("content", "{\"createdDate\":\"2024-06-01 10:00\"}");
        return message;
    }

    /**
     * Opens MainActivity already switched to the message tab for the given user.
     */
    private static MainActivity messageTab(JsonObject me) {
        // The current time is stored under this user's showTeenModelTime key before the activity
        // is built, so it is already in place when MainActivity starts.
        SharedPrefsUtils.putLongPref(me.get("userId").getAsString() + "showTeenModelTime", System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_message).performClick();
        return activity;
    }

    /**
     * Builds row 0 straight from the adapter and fires the item click with position 0 and id 0.
     * The click listener then runs even if the list has never been laid out.
     */
    private static void tapFirst(ListView list) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    // CONV-LIST: a man's message shows as an unread conversation; tapping it opens the chat.
    @Test
    public void receivedConversationOpensChat() {
        JsonObject me = Session.login(2);
        // IM ids are the server user id with the co.user. prefix.
        String man = "co.user." + Session.serverUser(1).get("userId").getAsString();
        EMClient.getInstance().chatManager().sendMessage(deliver(man, "text", "在吗"));
        MainActivity activity = messageTab(me);
        ListView list = activity.findViewById(R.id.list);

        // Polls until the adapter exists and shows exactly one conversation, the man's.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // One unread message gives the badge text "1".
        assertEquals("1", ((android.widget.TextView) activity.findViewById(R.id.unread_msg_number)).getText().toString());
        tapFirst(list);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat is opened with the full prefixed IM id, not the bare server id.
        assertEquals(man, next.getStringExtra("userId"));
    }

    /**
     * A row counts as visible only if it is not null, is shown, and getGlobalVisibleRect finds
     * some visible area. For a view clipped away, that call returns false.
     */
    private static boolean onScreen(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    // PUB-LIST: the first pub message opens the pub tab; a woman still sees her private
    // conversation, and behind that tab the pub one; tapping it opens it.
    @Test
    public void pubMessageShowsPubList() throws Exception {
        JsonObject me = Session.login(2);
        String man = "co.user." + Session.serverUser(1).get("userId").getAsString();
        EMClient.getInstance().chatManager().sendMessage(deliver(man, "text", "在吗"));
        MainActivity activity = messageTab(me);
        // The pub peer's id is a literal. Its profile arrives only in the message_userinfo
        // attribute set below.
        String pubPeer = "co.user.18900000777";
        EMMessage message = deliver(pubPeer, "text", "来喝一杯");
        // The is_pub_message flag marks this one as a pub message, unlike the private text
        // delivered first.
        message.setAttribute("is_pub_message", 1);
        message.setAttribute("message_userinfo", "{\"userId\":\"18900000777\",\"nickname\":\"神秘人\",\"sex\":\"1\",\"avatar\":\"\",\"charmLevel\":\"0\",\"vip\":\"0\"}");

        EMClient.getInstance().chatManager().sendMessage(message);

        ListView list = activity.findViewById(R.id.list);
        // After the pub message, the private list still shows its single row on screen.
        assertTrue(Wait.until(() -> list.getChildCount() == 1 && onScreen(list.getChildAt(0))));
        ArrayList<View> pubTab = new ArrayList<>();
        // The pub tab is found by its label text. get(0) takes the first match and throws if the
        // label is absent.
        activity.getWindow().getDecorView().findViewsWithText(pubTab, "小酒馆", View.FIND_VIEWS_WITH_TEXT);
        pubTab.get(0).performClick();
        ListView pubs = activity.findViewById(R.id.pub_list);
        // The pub list behind that tab holds exactly the one pub conversation.
        assertTrue(Wait.until(() -> pubs.getChildCount() == 1 && onScreen(pubs.getChildAt(0))));
        tapFirst(pubs);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PubChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pubPeer, next.getStringExtra("userId"));
    }

    // SYS-LIST: the system account's notices show newest first, each with its own text, and are read.
    @Test
    public void systemNoticesNewestFirst() throws Exception {
        JsonObject me = Session.login(2);
        // The account as the server gives it at login (the notices update it).
        MyApplication.getInstance().setUserData(new Gson().fromJson(Http.call(me, "GET", "users/v6", ""), UserData.class));
        // The withdrawal notice is sent first with withdrawMoney 100, which renders as
        // "提现金额：￥100，提现成功".
        EMMessage withdraw = deliver("admin", "ETM_WithdrawSuccess", "");
        withdraw.setAttribute("content", "{\"createdDate\":\"2024-06-01 10:00\",\"withdrawMoney\":\"100\"}");
        EMClient.getInstance().chatManager().sendMessage(withdraw);
        // The voice check notice is sent second. Being the newer one, it is expected at position
        // 0.
        EMClient.getInstance().chatManager().sendMessage(deliver("admin", "ETM_VoiceCheckSuccess", ""));

        SystemNotificationActivity activity = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_system_notification);
        // A manual measure and layout make view holders exist for positions 0 and 1 below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("语音认证成功，可使用语音条私信和连麦功能赚取钻石收益",
                ((MyColTextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expand_text_view)).getText().toString());
        assertEquals("提现金额：￥100，提现成功",
                ((MyColTextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.expand_text_view)).getText().toString());
        // Opening the notification screen leaves the admin conversation with no unread messages.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("admin").getUnreadMsgCount());
    }
}
