/*
 * Robolectric tests for the handling of incoming IM messages. Each test logs in a user against a
 * stub server, delivers crafted messages as peers or as "admin", and then checks the resulting
 * conversations, cached members, shared preferences and EventBus events. setUp starts the server,
 * logs in user 2 and registers the test instance. Its catch-all subscriber records every posted
 * event so that posted() can search them by type.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.testsupport.Session;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.event.CallVipEvent;
import app.event.PubInviteEvent;
import app.event.PubTabShowEvent;
import app.util.SharedPrefsUtils;
import event.ChatOrderEvent;
import event.PayResultEvent;
import message.ChatMessageSaver;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EaseChatManagerTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty event list.
     */
    private final List<Object> events = new ArrayList<>();
    private String me;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        me = Session.login(2).get("userId").getAsString();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private boolean posted(Class<?> type) {
        return events.stream().anyMatch(type::isInstance);
    }

    private static String peer() {
        // IM user names are the server user id with the "co.user." prefix, which the tests strip
        // again to reach member data.
        return "co.user." + Session.serverUser(1).get("userId").getAsString();
    }

    // A peer's message reaches the logged-in user the way the IM server hands it over.
    private static void deliver(EMMessage message, String from) {
        message.setFrom(from);
        message.setTo(EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private static EMMessage cmd(String type) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(type));
        message.setAttribute("message_type", type);
        return message;
    }

    private static EMMessage text(String body, String type) {
        EMMessage message = EMMessage.createTxtSendMessage(body, null);
        message.setAttribute("message_type", type);
        return message;
    }

    private static EMMessage last(String conversationId) {
        return EMClient.getInstance().chatManager().getConversation(conversationId).getLastMessage();
    }

    // BG-IM: command messages leave a tip, post their events and answer pub invites.
    @Test
    public void commandMessages() throws Exception {
        assertEquals("co.user." + me, EMClient.getInstance().getCurrentUser());
        String friend = peer();
        deliver(cmd("remove_friend"), friend);
        // The removal leaves a notice in the peer's conversation instead of a silent drop.
        assertEquals("tips:对方已解除关系，消息记录将于72小时后清空", last(friend).getStringAttribute("message_content"));
        assertEquals("notice_message", last(friend).getStringAttribute("message_type"));

        // The peer's record is then wiped: the talk, the cached member and the remark go.
        ChatHelper.getInstance().saveMember(new MemberData(friend.replace("co.user.", ""), "阿杰", "", 1, 0, 0, 5));
        ChatHelper.getInstance().updateUserAttribute(friend.replace("co.user.", ""), "杰哥");
        deliver(cmd("remove_pm_record"), friend);
        // A wiped conversation is looked up as null, not as an empty one.
        assertNull(EMClient.getInstance().chatManager().getConversation(friend));
        assertNull(ChatHelper.getInstance().getMember(friend.replace("co.user.", "")));
        assertNull(ChatHelper.getInstance().getUserAttribute(friend.replace("co.user.", "")));

        deliver(cmd("ETM_rechargeSuccess"), friend);
        deliver(cmd("userinfo_update"), friend);
        // Both commands are checked only through their events, not through stored messages.
        assertTrue(posted(PayResultEvent.class));
        assertTrue(posted(CallVipEvent.class));

        // A pub peer invites this user: the invite gift shows as theirs.
        String pub = peer();
        EMMessage invite = cmd("pub_open_invite");
        invite.setAttribute("gift_price", "52");
        invite.setAttribute("gift_image", "http://img/rose.png");
        invite.setAttribute("gift_name", "玫瑰");
        invite.setAttribute("user_nickname", "酒客");
        invite.setAttribute("user_avatar", "http://img/a.png");
        deliver(invite, pub);
        EMMessage gift = last(pub);
        // Though the invite is a command, the saved gift message counts as received from the peer.
        assertEquals(EMMessage.Direct.RECEIVE, gift.direct());
        // Status 1 marks an invite still open, while the accepted one below reaches 2.
        assertEquals(1, gift.getIntAttribute("message_invite_status"));
        // The gift name is checked by containment because it is embedded in a larger content
        // string.
        assertTrue(gift.getStringAttribute("message_content").contains("玫瑰"));
        assertTrue(gift.getStringAttribute("message_userinfo").contains("酒客"));
        assertTrue(posted(PubInviteEvent.class));

        // This user's own invite is accepted: it is marked accepted and the peer's card follows.
        String invited = peer();
        ChatMessageSaver.saveInviteGiftMessage("玫瑰", "http://img/rose.png", "52", 1, invited);
        // The sent message is held before the accept arrives, so the assertion below shows the
        // handler updated this same message.
        EMMessage sent = last(invited);
        EMMessage accept = cmd("pub_open_accept");
        accept.setAttribute("from_user_id", 4242L);
        deliver(accept, invited);
        assertEquals(2, sent.getIntAttribute("message_invite_status"));
        assertEquals("person_card", last(invited).getStringAttribute("message_type"));
        // The numeric from_user_id 4242 comes back as the string "4242" on the card.
        assertEquals("4242", last(invited).getStringAttribute("userId"));
    }

    // BG-IM: a message from a new peer caches the sender, opens the pub tab and counts unread.
    @Test
    public void firstMessageFromPeer() throws Exception {
        String from = peer();
        String id = from.replace("co.user.", "");
        EMMessage message = text("你好", "text");
        message.setAttribute("message_content", "你好");
        message.setAttribute("message_userinfo", "{\"userId\":\"" + id + "\",\"nickname\":\"阿杰\",\"sex\":\"1\","
                + "\"avatar\":\"http://img/j.png\",\"vip\":\"3\",\"charmLevel\":\"0\"}");
        // Intimacy "12.5" is stored as 12, with the fraction dropped.
        message.setAttribute("intimacy", "12.5");
        // This flag makes the message count as a pub message, which is what opens the pub tab.
        message.setAttribute("is_pub_message", 1);
        deliver(message, from);

        assertEquals("阿杰", ChatHelper.getInstance().getMemberCache().get(id).getNickname());
        assertEquals(12, ChatHelper.getInstance().getMember(id).getIntimacy());
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(from).getUnreadMsgCount());
        // The tab flag is kept per user, under the user id followed by showpubtab.
        assertTrue(SharedPrefsUtils.getBooleanPref(me + "showpubtab"));
        assertTrue(posted(PubTabShowEvent.class));
    }

    // BG-IM: notices count on their badge, the chat award leaves its tip, red-packet accosts are
    // kept, and a reply to a chat order gets the order placed before it.
    @Test
    public void noticeMessages() throws Exception {
        Session.loadVersion();
        deliver(text("有人赞了你", "interactive_notification"), "admin");
        // An interactive notice only raises the stored badge count, and the admin conversation
        // stays empty.
        assertEquals(1, SharedPrefsUtils.getIntPref("InteractUnreadCount"));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("admin").getAllMsgCount());

        EMMessage award = text("", "ETM_ChatAwardOfTwentyFive");
        award.setAttribute("content", "{\"userId\":\"777\",\"nickname\":\"阿杰\"}");
        deliver(award, "admin");
        // The award tip goes to the conversation of the user named in the content JSON, 777 here,
        // not to admin.
        assertEquals("恭喜您是首位和阿杰聊满4条，获得25钻石奖励", last("co.user.777").getStringAttribute("message_content"));

        EMMessage accost = text("", "ETM_RedPacketAccost");
        accost.setAttribute("content", "{\"userId\":\"778\",\"nickname\":\"小美\"}");
        deliver(accost, "admin");
        // The accost's sender from the content JSON ends up first in an application-wide list.
        assertEquals("小美", MyApplication.getInstance().getRedPacketAccostList().get(0).getNickname());

        String peer = peer();
        EMMessage reply = text("来了", "text");
        reply.setAttribute("chat_order_content", "想找人聊聊");
        deliver(reply, peer);
        List<EMMessage> talk = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        // The order text is stored ahead of the reply: index 0 holds it, and index 1 holds the
        // reply itself.
        assertEquals("想找人聊聊", talk.get(0).getStringAttribute("message_content"));
        assertEquals(reply.getMsgId(), talk.get(1).getMsgId());
        assertTrue(posted(ChatOrderEvent.class));
    }
}
