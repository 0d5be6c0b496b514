/*
 * Robolectric tests of the pub chat screen. meetInPub sets up each pub on the server: the man
 * posts a pub order, the woman accepts it and replies. It returns the pseudonymous pub id each
 * side sees for the other, and open() starts PubChatActivity on one of those ids. open() waits
 * until the peer's info and the diamond balance have loaded. The tests then send texts,
 * expressions and invites and assert balances, talk counts and IM message attributes against the
 * stub server's state.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.GiftInviteDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PubChatActivityTest {

    /**
     * Kept from setUp so tests can take the server.state lock and read its user records.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** The man's pub summon answered by the woman; returns the id each side sees the other by. */
    private String[] meetInPub(JsonObject man, JsonObject woman) throws Exception {
        // The man starts at 200 diamonds. After the pub order he holds 194, the base that later
        // amounts such as 192, 194 and 128 count from.
        synchronized (server.state) {
            man.addProperty("assetDiamond", "200");
        }
        // type=1 makes this a pub order. Its chatOrderId is needed for the accept and reply calls.
        String order = Http.call(man, "POST", "chatOrders", "chatTopicName=喝一杯&type=1").getAsJsonObject().get("chatOrderId").getAsString();
        Http.call(woman, "POST", "chatOrders/accept", "chatOrderId=" + order);
        Http.call(woman, "POST", "chatReplys", "chatOrderId=" + order + "&content=来了&contentType=1");
        // ids[0] is the woman's pub id as the man sees it, and ids[1] is the man's pub id as she
        // sees it. Neither is a real user id.
        return new String[]{pubId(man), pubId(woman)};
    }

    /**
     * Takes the first pubFriends entry. Each test sets up only one pub meeting, so that entry is
     * the partner.
     */
    private static String pubId(JsonObject user) throws Exception {
        return Http.call(user, "GET", "talks/friendList", "").getAsJsonObject().getAsJsonArray("pubFriends")
                .get(0).getAsJsonObject().get("userId").getAsString();
    }

    /**
     * talkCount reads the server's message count for that pub pair. chatOrderId=0 is passed as in
     * the other pubs calls.
     */
    private static int talkCount(JsonObject user, String pubId) throws Exception {
        return Http.call(user, "GET", "pubs/info", "targetUserId=" + pubId + "&chatOrderId=0").getAsJsonObject().get("talkCount").getAsInt();
    }

    private PubChatActivity open(String pubId, JsonObject peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PubChatActivity.class);
        // chatType 1 and the co.user.-prefixed pub id are the extras PubChatActivity is opened
        // with throughout these tests.
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", "co.user." + pubId);
        PubChatActivity activity = Robolectric.buildActivity(PubChatActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title shows the peer's nickname once the activity has loaded her info. This wait
        // makes sure the loading is done.
        assertTrue(Wait.until(() -> peer.get("nickname").getAsString().equals(title.getText().toString())));
        // Looks up the server's record for whoever the app is signed in as, so the balance check
        // fits either sex.
        JsonObject me = server.state.users.get(MyApplication.getInstance().getUserInfo2().getUserId());
        // Waits until the app's balance matches the server's, so later balance checks start from a
        // synced state.
        assertTrue(Wait.until(() -> Session.field(me, "assetDiamond").equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())));
        return activity;
    }

    private static void send(PubChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    // PUB-OPEN + PUB-SEND-TEXT: the pub chat shows the woman and the count; a text costs 2 diamonds.
    @Test
    public void manOpensPubAndSends() throws Exception {
        JsonObject man = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        String[] ids = meetInPub(man, woman);
        PubChatActivity activity = open(ids[0], woman);
        // The count is 1 because of the woman's reply during meetInPub.
        assertEquals("消息数1条", ((TextView) activity.findViewById(R.id.tv_chat_count)).getText().toString());

        send(activity, "你好");

        // The balance goes from 194 to 192, since a text costs 2. The woman's balance shows 1 and
        // the talk count rises from 1 to 2.
        assertTrue(Wait.until(() -> "192".equals(Session.field(man, "assetDiamond"))));
        assertEquals("1", Session.field(woman, "assetDiamond"));
        assertEquals(2, talkCount(man, ids[0]));
    }

    // PUB-RECEIVE check: her text that arrives while his pub chat still loads her info does not crash it.
    @Test
    public void textWhileLoadingPeerIsTaken() throws Exception {
        JsonObject man = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        String[] ids = meetInPub(man, woman);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PubChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", "co.user." + ids[0]);
        // The text is addressed as coming from the woman's pub id, the same id the activity is
        // opened for.
        EMMessage message = EMMessage.createTxtSendMessage("在吗", "");
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", "在吗");
        message.setFrom("co.user." + ids[0]);
        message.setTo(EMClient.getInstance().getCurrentUser());
        PubChatActivity activity;

        // The server holds its answers (her info among them) until her text has come in.
        synchronized (server.state) {
            // setup() runs the activity's start inside the lock. Its info request cannot be
            // answered until the text below has been delivered and the lock is released.
            activity = Robolectric.buildActivity(PubChatActivity.class, intent).setup().get();
            EMClient.getInstance().chatManager().sendMessage(message);
        }

        TextView title = activity.findViewById(R.id.tv_title);
        // After the lock is released, the title still loads, and the text is the conversation's
        // last message.
        assertTrue(Wait.until(() -> woman.get("nickname").getAsString().equals(title.getText().toString())));
        assertEquals("在吗", EMClient.getInstance().chatManager().getConversation("co.user." + ids[0])
                .getLastMessage().getStringAttribute("message_content", null));
    }

    // PUB-SEND-EMOJI: an expression goes through the IM to her pub id and reaches her from his.
    @Test
    public void expressionReachesWomanUnderPubIds() throws Exception {
        JsonObject man = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        String[] ids = meetInPub(man, woman);
        PubChatActivity activity = open(ids[0], woman);
        // Opens the expression panel; the next line taps its first expression.
        activity.findViewById(R.id.tv_emoji).performClick();
        ((ViewGroup) activity.findViewById(R.id.layout_expression)).getChildAt(0).performClick();

        // The same IM client is switched from the man to the woman, so her side of the
        // conversation can be read locally.
        EMClient.getInstance().logout(false);
        Session.login(woman);
        // On her side the conversation is keyed by the man's pub id, and the sender is that pub id
        // too.
        EMMessage got = EMClient.getInstance().chatManager().getConversation("co.user." + ids[1]).getLastMessage();
        assertEquals("co.user." + ids[1], got.getFrom());
        assertTrue(got.getBooleanAttribute("is_big_expression", false));
    }

    // PUB-SEND-TEXT check: once the woman has left the pub, nothing more can be sent or charged.
    @Test
    public void leftPubRefusesMessages() throws Exception {
        JsonObject man = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        String[] ids = meetInPub(man, woman);
        // She quits with the man's pub id as target, since that is the id she knows him by.
        Http.call(woman, "POST", "pubs/quit", "targetUserId=" + ids[1]);
        PubChatActivity activity = open(ids[0], woman);

        send(activity, "你好");

        // The refusal arrives as a toast. The balance stays at 194, so nothing was charged.
        assertTrue(Wait.until(() -> "对方已退出小酒馆，无法发起互动".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("194", Session.field(man, "assetDiamond"));
    }

    // PUB-INVITE-SEND: after 10 messages the man offers the invite gift; the invite is pending.
    @Test
    public void manSendsOpenInvite() throws Exception {
        JsonObject man = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        String[] ids = meetInPub(man, woman);
        // Her reply plus these 9 posts make 10 messages, the point at which the invite icon shows.
        for (int i = 0; i < 9; i++) {
            Http.call(woman, "POST", "pms/pubPmAndEasemob", "targetUserId=" + ids[1] + "&content=hi&chatOrderId=0");
        }
        PubChatActivity activity = open(ids[0], woman);
        View invite = activity.findViewById(R.id.img_invite_open_status);
        // The invite icon is visible only because the 10-message mark has been reached.
        assertEquals(View.VISIBLE, invite.getVisibility());

        invite.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftInviteDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        assertTrue(Wait.until(() -> {
            EMMessage last = EMClient.getInstance().chatManager().getConversation("co.user." + ids[0]).getLastMessage();
            // A last message whose message_invite_status is 1 is the sent invite still waiting for
            // an answer. The server reports the same state as openInviteStatus 1.
            return last != null && last.getIntAttribute("message_invite_status", 0) == 1;
        }));
        assertEquals(1, Http.call(man, "GET", "pubs/info", "targetUserId=" + ids[0] + "&chatOrderId=0")
                .getAsJsonObject().get("openInviteStatus").getAsInt());
    }

    // PUB-INVITE-ANSWER: the woman accepts the pending invite; its gift moves to her and the pub ends.
    @Test
    public void womanAcceptsInvite() throws Exception {
        // Here the woman is the signed-in user and the man exists only on the server.
        JsonObject woman = Session.login(2);
        JsonObject man = Session.serverUser(1);
        String[] ids = meetInPub(man, woman);
        for (int i = 0; i < 9; i++) {
            Http.call(woman, "POST", "pms/pubPmAndEasemob", "targetUserId=" + ids[1] + "&content=hi&chatOrderId=0");
        }
        // The man's invite is posted through the backend, so it is already pending when she opens
        // the chat.
        Http.call(man, "POST", "pubs/sendOpenInvite", "targetUserId=" + ids[0]);
        // She opens the chat by the man's pub id. Opening it brings up the invite dialog without
        // any tap.
        open(ids[1], man);
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof GiftInviteDialog));

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The man falls from 194 to 128, and the difference of 66 is what she ends with.
        assertTrue(Wait.until(() -> "66".equals(Session.field(woman, "assetDiamond"))));
        assertEquals("128", Session.field(man, "assetDiamond"));
        // Once accepted, the server reports openInviteStatus 3.
        assertEquals(3, Http.call(woman, "GET", "pubs/info", "targetUserId=" + ids[1] + "&chatOrderId=0")
                .getAsJsonObject().get("openInviteStatus").getAsInt());
        // The invite is the first message in her conversation. Its status attribute changes to 2
        // after acceptance.
        EMMessage invite = EMClient.getInstance().chatManager().getConversation("co.user." + ids[1]).getAllMessages().get(0);
        assertTrue(Wait.until(() -> invite.getIntAttribute("message_invite_status", 0) == 2));
    }
}
