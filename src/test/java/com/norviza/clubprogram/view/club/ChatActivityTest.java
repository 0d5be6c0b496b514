/*
 * Robolectric tests drive ChatActivity against a StubServer started before every test, checking
 * what a text, gift, voice note or dice roll costs, the ways a send is refused, the right-hand
 * menu, and messages that arrive from the peer. Every test logs a user in through Session, creates
 * a peer on the server, opens the chat with open() and then acts through the views. As the
 * assertions on who pays show, user type 1 is the man and 2 the woman. Results are read from two
 * sides: server fields through Session.field, and the local EMClient conversation through last().
 * Network replies reach the activity asynchronously, so most checks poll with Wait.until rather
 * than assert at once.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.tempi.pecktb.R;

import dialog.ActionDialog;
import dialog.RechargeHintDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import start.StartMedia;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Kept so tests can reach the server's state maps directly, for users in open() and for
     * uploaded files in the voice test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // The returned handle is the only way to reach server.state and baseUrl() later.
        server = StubServer.start();
        // As the splash screen loads it before any chat opens.
        Session.loadVersion();
    }

    /** The chat screen as the app opens it, once the peer's data has come in. */
    private ChatActivity open(JsonObject peer) {
        // The extras mirror how the app opens a one-to-one chat; the "co.user." prefix on the id
        // must match the one last() and deliver() use, or they look at a different conversation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", "co.user." + peer.get("userId").getAsString());
        // setup() runs the activity through create, start and resume, so its startup requests are
        // already sent on return.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title only shows the peer's nickname once the peer's profile reply has been bound,
        // so this wait proves that request finished.
        assertTrue(Wait.until(() -> peer.get("nickname").getAsString().equals(title.getText().toString())));
        // Looks up the server's own record of the logged-in user so the local cache can be
        // compared with it.
        JsonObject me = server.state.users.get(MyApplication.getInstance().getUserInfo2().getUserId());
        // Blocks until the device's cached balance equals the server's, so a later charge starts
        // from the value set by Session.setField (10 in most tests) and not from a stale one.
        assertTrue(Wait.until(() -> Session.field(me, "assetDiamond").equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())));
        return activity;
    }

    /**
     * Goes through the same input field and button a user would, so the activity's own checks
     * (sex, balance, relation) all run.
     */
    private static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Reads the newest message of the local conversation filed under the peer's prefixed id,
     * whether sent by this device or delivered to it.
     */
    private static EMMessage last(JsonObject peer) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("co.user." + peer.get("userId").getAsString());
        return conversation.getLastMessage();
    }

    // CHAT-OPEN + CHAT-SEND-TEXT: a man's text costs 2 diamonds, the woman earns 1, and the
    // intimacy it brings shows in the title.
    @Test
    public void manSendsTextAndPays() {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        // Set before open() so the balance wait inside it already sees 10.
        Session.setField(me, "assetDiamond", "10");
        ChatActivity activity = open(woman);

        send(activity, "你好");

        // One text costs 2, so 10 becomes 8.
        assertTrue(Wait.until(() -> "8".equals(Session.field(me, "assetDiamond"))));
        // The woman held 0 before, so "1" is exactly her share of this one text.
        assertEquals("1", Session.field(woman, "assetDiamond"));
        TextView intimacy = activity.findViewById(R.id.tv_intimacy_value);
        assertTrue(Wait.until(() -> "心动值: 1°C".equals(intimacy.getText().toString())));
        assertEquals("你好", last(woman).getStringAttribute("message_content", null));
        // send_fail 0 marks a delivered message; the refusal tests expect 2 instead.
        assertEquals(0, last(woman).getIntAttribute("send_fail", 0));
    }

    // CHAT-SEND-TEXT check: below 2 diamonds the text stays local, marked failed, nothing is charged.
    @Test
    public void manWithoutDiamondsIsAskedToRecharge() {
        // No balance is set here, so the man holds less than the 2 a text needs.
        Session.login(1);
        JsonObject woman = Session.serverUser(2);
        ChatActivity activity = open(woman);

        send(activity, "你好");

        assertEquals("钻石余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // The recharge dialog is recognised by its tv_recharge view, since other dialogs can also
        // be the latest one.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_recharge) != null));
        // The message is still stored locally, flagged with send_fail 2, which is what shows it as
        // failed in the list.
        assertEquals(2, last(woman).getIntAttribute("send_fail", 0));
        // The woman's balance staying at 0 shows that no earning was paid out.
        assertEquals("0", Session.field(woman, "assetDiamond"));
    }

    // CHAT-SEND-TEXT check: two men cannot chat; the screen closes.
    @Test
    public void sameSexChatCloses() {
        Session.login(1);
        // serverUser(1) makes the peer another man, so both sides are the same sex.
        JsonObject other = Session.serverUser(1);
        ChatActivity activity = open(other);

        send(activity, "你好");

        assertEquals("同性之间无法发送消息", ShadowToast.getTextOfLatestToast());
        // isFinishing suffices: the activity has called finish() even if it is not yet destroyed.
        assertTrue(activity.isFinishing());
    }

    // CHAT-SEND-TEXT check: after the peer removed the relation the server refuses for 72 hours.
    @Test
    public void removedRelationBlocksMessages() throws Exception {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        Session.setField(me, "assetDiamond", "10");
        ChatActivity activity = open(woman);
        // A first paid text creates the relation that the peer then removes.
        send(activity, "你好");
        assertTrue(Wait.until(() -> "8".equals(Session.field(me, "assetDiamond"))));
        // The woman removes the relation directly on the server, so the device learns of it only
        // when its next send is refused.
        Http.call(woman, "DELETE", "talks", "targetUserId=" + me.get("userId").getAsString());

        send(activity, "还在吗");

        // Polled because the refusal comes back from the server, not from a local check.
        assertTrue(Wait.until(() -> "解除关系72小时内，无法发起互动".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, last(woman).getIntAttribute("send_fail", 0));
        // The balance is still 8, so the refused message was not charged.
        assertEquals("8", Session.field(me, "assetDiamond"));
    }

    /** A VIP, as the server tells the device at login. */
    private static void vip(JsonObject me, int level) {
        // The level is written into the user record, which is then wrapped as {"userInfo": me} and
        // parsed into UserData so the cached user carries the same VIP level a login reply would.
        me.addProperty("vip", level);
        JsonObject data = new JsonObject();
        data.add("userInfo", me);
        MyApplication.getInstance().setUserData(new Gson().fromJson(data, UserData.class));
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** A message from the peer, as the chat network hands it to this device. */
    private static void deliver(JsonObject from, EMMessage message) {
        // From and to are set as if the peer had sent it to the logged-in account, so the message
        // is filed under the peer's conversation that last() reads.
        message.setFrom("co.user." + id(from));
        message.setTo(EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    // CHAT-SEND-GIFT (GIFT-SEND): a VIP man's gift moves its price to the woman and shows in the chat.
    @Test
    public void vipManSendsGift() {
        JsonObject me = Session.login(1);
        // Without VIP the gift icon opens a recharge hint instead; see nonVipManGetsRechargeHint.
        vip(me, 1);
        JsonObject woman = Session.serverUser(2);
        Session.setField(me, "assetDiamond", "10");
        ChatActivity activity = open(woman);

        activity.findViewById(R.id.tv_gift).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_send) != null));
        // Sending only after the gift list's adapter is set means the list has been bound before
        // the send button is pressed.
        assertTrue(Wait.until(() -> ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView)).getAdapter() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_send).performClick();

        // Gift messages are told apart from text by their message_type attribute.
        assertTrue(Wait.until(() -> last(woman) != null && "gift".equals(last(woman).getStringAttribute("message_type", null))));
        assertTrue(Wait.until(() -> "8".equals(Session.field(me, "assetDiamond"))));
        // The woman receives the full 2 the man paid: 10 - 8 = 2.
        assertEquals("2", Session.field(woman, "assetDiamond"));
        // The cached balance must follow the server too, or the next check against it would use
        // the old 10.
        assertTrue(Wait.until(() -> "8".equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())));
    }

    /** Holds the talk button down for these seconds of the clock, then lifts the finger. */
    private static void press(View talk, int seconds) {
        // Both events carry time 0; the length of the press comes only from idling the main looper
        // in between, which runs the recorder's timed callbacks.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    // CHAT-SEND-VOICE: the first press asks for the microphone and records nothing; once it is
    // allowed, the next press sends the voice.
    @Test
    @Config(shadows = {StartMedia.Microphone.class, StartMedia.Recorder.class})
    public void voiceAsksForMicrophoneFirst() {
        JsonObject me = Session.login(1);
        // VIP level 3 is set as in textSurvivesVoiceToggle.
        vip(me, 3);
        JsonObject woman = Session.serverUser(2);
        Session.setField(me, "assetDiamond", "10");
        ChatActivity activity = open(woman);
        // btn_set_mode switches the input bar to voice mode, which shows btn_press_to_speak.
        activity.findViewById(R.id.btn_set_mode).performClick();
        View talk = activity.findViewById(R.id.btn_press_to_speak);

        press(talk, 2);
        // Robolectric records the permission request instead of showing a prompt, so the test
        // reads it back here.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Nothing was sent to the peer while the permission was still missing.
        assertTrue(last(woman) == null);
        // Granting alone is not enough; the result is then delivered by hand because Robolectric
        // never calls onRequestPermissionsResult itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        press(talk, 6);

        assertTrue(Wait.until(() -> last(woman) != null && last(woman).getType() == EMMessage.Type.VOICE));
        // The voice body's length matches the 6 seconds the looper was idled during the second
        // press.
        assertEquals(6, ((EMVoiceMessageBody) last(woman).getBody()).getLength());
    }

    // CHAT-SEND-TEXT check: text typed before switching to voice and back can still be sent.
    @Test
    public void textSurvivesVoiceToggle() {
        JsonObject me = Session.login(1);
        vip(me, 3);
        Session.setField(me, "assetDiamond", "10");
        // The text is typed while the chat is in text mode, before any toggle.
        ChatActivity activity = open(Session.serverUser(2));
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("你好");

        activity.findViewById(R.id.btn_set_mode).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_press_to_speak).getVisibility());
        // The second click returns to text mode; the send button shows there only while the field
        // still holds the text.
        activity.findViewById(R.id.btn_set_mode).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
    }

    // CHAT-SEND-GIFT check (VIP-GATE): a man without VIP is offered VIP instead of the gift list.
    @Test
    public void nonVipManGetsRechargeHint() {
        Session.login(1);
        // Neither VIP nor a balance is set for this man.
        ChatActivity activity = open(Session.serverUser(2));

        activity.findViewById(R.id.tv_gift).performClick();

        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RechargeHintDialog));
    }

    // CHAT-GAME: a dice roll costs 2 diamonds and is shown once the server has taken them.
    @Test
    public void diceRollIsPaidThenShown() {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        Session.setField(me, "assetDiamond", "10");
        ChatActivity activity = open(woman);

        activity.findViewById(R.id.tv_dice).performClick();

        assertTrue(Wait.until(() -> last(woman) != null && "interaction_dice".equals(last(woman).getStringAttribute("message_type", null))));
        // No wait is needed: the dice message only appears once the server has taken the 2
        // diamonds, so 10 has already become 8.
        assertEquals("8", Session.field(me, "assetDiamond"));
    }

    // CHAT-MENU: friends (both wrote, 10°C) get a remark; removing the relation closes the chat.
    @Test
    public void menuRemarksThenRemovesFriend() throws Exception {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        // 100 diamonds cover the gift sent next.
        Session.setField(me, "assetDiamond", "100");
        // The gift and the woman's reply go straight to the server before the chat opens, so
        // open() loads a pair who have both written.
        Http.call(me, "POST", "giftTemplates/v6", "targetId=" + id(woman) + "&giftTemplateId=5&count=1&targetType=1&sourceType=2");
        Http.call(woman, "POST", "pms/pmAndEasemob", "targetUserId=" + id(me) + "&content=hi&sourceType=2");
        ChatActivity activity = open(woman);

        activity.findViewById(R.id.layout_right_menu).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark) != null));
        // Both entries are visible because the pair are friends.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_relation).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_content) != null));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("小美");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Wait.until(() -> "备注成功".equals(ShadowToast.getTextOfLatestToast())));
        // The remark is checked on the server's friend list, not only by the toast.
        assertTrue(Http.call(me, "GET", "talks/friendList", "").getAsJsonObject().get("normalFriends").toString().contains("\"remark\":\"小美\""));

        activity.findViewById(R.id.layout_right_menu).performClick();
        // The result is not asserted; a timeout here shows up as a failure on the next line.
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_relation) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_relation).performClick();
        // Removing the relation first asks for confirmation in an ActionDialog.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        assertTrue(Wait.until(activity::isFinishing));
        // The local conversation is deleted as well as the server relation.
        assertEquals(null, EMClient.getInstance().chatManager().getConversation("co.user." + id(woman)));
        assertEquals("[]", Http.call(me, "GET", "talks/friendList", "").getAsJsonObject().get("normalFriends").toString());
    }

    // CHAT-RECEIVE: the peer's text shows, is read, and a woman's counter earns 1 diamond.
    @Test
    public void womanReceivesText() {
        // The woman starts at 5 so one earned diamond reads as 6.
        Session.setField(Session.login(2), "assetDiamond", "5");
        JsonObject man = Session.serverUser(1);
        ChatActivity activity = open(man);
        // The recipient is left empty here because deliver() sets both ends.
        EMMessage message = EMMessage.createTxtSendMessage("在吗", "");
        message.setAttribute("message_type", "text");
        message.setAttribute("message_content", "在吗");

        deliver(man, message);

        // The chat's own diamond counter, not the server field, is read: 5 + 1 = 6.
        assertTrue(Wait.until(() -> "6".equals(((TextView) activity.findViewById(R.id.tv_chat_diamond)).getText().toString())));
        assertEquals("在吗", last(man).getStringAttribute("message_content", null));
        // The unread count is 0 because the message arrived while its chat was open.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("co.user." + id(man)).getUnreadMsgCount());
    }

    // CHAT-RECEIVE check (voice): a man earns nothing from the woman's voice; his balance stays.
    @Test
    public void manReceivingVoiceKeepsBalance() throws Exception {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        Session.setField(me, "assetDiamond", "10");
        ChatActivity activity = open(woman);
        // The timestamp keeps the file name from clashing with another file in the server's map.
        String name = "voice/" + System.currentTimeMillis() + "_v.amr";
        // Locked because the server reads its state from its own threads.
        synchronized (server.state) {
            server.state.files.put(name, "#!AMR\n".getBytes());
        }
        // The woman sends through the server, which forwards the message to the device; the body
        // points at the uploaded file and carries duration=3.
        Http.call(woman, "POST", "pms/pmAndEasemob", "targetUserId=" + id(me) + "&content=语音&sourceType=2"
                + "&easemobContent={\"message_type\":\"msg_voice\",\"message_content\":\"" + server.baseUrl() + "files/" + name + "?duration=3\"}");

        assertTrue(Wait.until(() -> last(woman) != null && last(woman).getType() == EMMessage.Type.VOICE));
        // Lets any follow-up requests finish, so a late balance change would still be caught by
        // the checks below.
        Wait.forRequests();
        // Both the chat counter and the cached balance stay at 10.
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_chat_diamond)).getText().toString());
        assertEquals("10", MyApplication.getInstance().getUserInfo2().getAssetDiamond());
    }

    // CHAT-RECEIVE check: the peer's remove_pm_record command closes the chat.
    @Test
    public void removedRecordClosesChat() {
        Session.login(1);
        JsonObject woman = Session.serverUser(2);
        ChatActivity activity = open(woman);
        // A command message: its body carries the action name and the message_type attribute
        // repeats it.
        EMMessage command = EMMessage.createSendMessage(EMMessage.Type.CMD);
        command.addBody(new EMCmdMessageBody("remove_pm_record"));
        command.setAttribute("message_type", "remove_pm_record");

        deliver(woman, command);

        assertTrue(Wait.until(activity::isFinishing));
        assertEquals("对方已与你解除聊天关系", ShadowToast.getTextOfLatestToast());
    }
}
