/*
 * Robolectric tests of incoming traffic. Other users act through Http against the stub server, and
 * the app sees the results through the IM client on its screens. The cases are a live text, texts
 * queued before login, a voice message, a summon answered by a woman, and an operator's review.
 * summonAnswered drives the call tab's summon dialog, lets a woman answer through the backend, and
 * waits for the screen that opens. It leaves man, woman and activity in fields for the tests to
 * inspect.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.norviza.clubprogram.easemob.widget.EaseChatMessageList;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.util.SharedPrefsUtils;
import stubserver.StubServer;

/** What other users and the backend send reaches this phone's user through the IM service. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    /**
     * Kept from setUp for the state lock and the files map.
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

    /**
     * A server-only man with 20 diamonds.
     */
    private JsonObject manWithDiamonds() {
        JsonObject man = Session.serverUser(1);
        synchronized (server.state) {
            man.addProperty("assetDiamond", "20");
        }
        return man;
    }

    /** A text as the sender's phone sends it: its local copy's attributes go with the request. */
    private static void text(JsonObject from, JsonObject to, String text) throws Exception {
        // The easemobContent JSON stands for the attributes of the sender's local message copy.
        // The server forwards them with the IM message.
        Http.call(from, "POST", "pms/pmAndEasemob", "targetUserId=" + id(to) + "&content=" + text + "&sourceType=2"
                + "&easemobContent={\"message_type\":\"text\",\"message_content\":\"" + text + "\"}");
    }

    /**
     * Writes the same showTeenModelTime preference as the message tab tests before building
     * MainActivity.
     */
    private static MainActivity main(JsonObject me) {
        SharedPrefsUtils.putLongPref(id(me) + "showTeenModelTime", System.currentTimeMillis());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The message tab's first conversation row, once it is there. */
    private static View firstRow(MainActivity activity) {
        // Switches to the message tab, waits for exactly one conversation, and builds row 0's view
        // from the adapter.
        activity.findViewById(R.id.tab_message).performClick();
        ListView list = activity.findViewById(R.id.list);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Reads the text of a child TextView in a row; the name is shared with the sending helper
     * above.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // CHAT-RECEIVE: a man's text reaches the logged-in woman at once, as an unread conversation.
    @Test
    public void textReachesLoggedInAccount() throws Exception {
        // The woman is logged in before the text is sent, so it arrives live.
        JsonObject woman = Session.login(2);
        MainActivity activity = main(woman);

        text(manWithDiamonds(), woman, "在吗");

        View row = firstRow(activity);
        // endsWith is used because the row's message text may have something in front of the
        // content.
        assertTrue(text(row, R.id.message).endsWith("在吗"));
        assertEquals("1", text(row, R.id.unread_msg_number));
    }

    // CHAT-RECEIVE: texts sent while the woman was logged in nowhere arrive when she logs in.
    @Test
    public void textsWaitForLogin() throws Exception {
        // She exists only on the server while both texts are sent. Logging in afterwards pulls
        // them in.
        JsonObject woman = Session.serverUser(2);
        JsonObject man = manWithDiamonds();
        text(man, woman, "你好");
        text(man, woman, "还在吗");

        Session.login(woman);
        View row = firstRow(main(woman));

        // The row shows the newer text, and both texts count as unread.
        assertTrue(text(row, R.id.message).endsWith("还在吗"));
        assertEquals("2", text(row, R.id.unread_msg_number));
    }

    // CHAT-RECEIVE (voice): a man's voice accost (6 s) reaches the woman as a voice row of its
    // length, whose file plays.
    @Test
    public void voiceAccostArrivesAsVoice() throws Exception {
        JsonObject woman = Session.login(2);
        JsonObject man = manWithDiamonds();
        // The timestamp makes the file name unique.
        String name = "voice/" + System.currentTimeMillis() + "_v.amr";
        synchronized (server.state) {
            // "#!AMR\n" is the AMR file header, stored under that name in the stub server's files
            // map.
            server.state.files.put(name, "#!AMR\n".getBytes());
        }
        // The duration=6 query value is what the row shows as 6".
        String url = server.baseUrl() + "files/" + name + "?duration=6";
        Http.call(man, "POST", "pms/pmAndEasemob", "targetUserId=" + id(woman) + "&content=语音&sourceType=2"
                + "&easemobContent={\"message_type\":\"msg_voice\",\"message_content\":\"" + url + "\",\"voice_type\":1}");

        // The chat with the man is opened by his prefixed IM id.
        Intent intent = new Intent().putExtra("chatType", 1).putExtra("userId", "co.user." + id(man));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("6\"", text(row, R.id.tv_length));
        EMMessage voice = (EMMessage) list.getAdapter().getItem(0);
        // Waits until the voice file has been downloaded and the body has a local path, so
        // playback has a file.
        assertTrue(Wait.until(() -> ((EMVoiceMessageBody) voice.getBody()).getLocalUrl() != null));
        // Every source is given a 6000 ms duration and no preparation delay, so the shadow player
        // can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        row.findViewById(R.id.bubble).performClick();
        // No toast means the tap played the file without showing an error.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * man, woman and activity are set by summonAnswered and read afterwards by the summon tests.
     */
    private JsonObject man;
    private JsonObject woman;
    private MainActivity activity;

    /**
     * The man's summon from the call tab (a word order, or a pub order from the pub entrance),
     * taken and answered by a woman from her phone; returns the screen that opens for him.
     */
    private Intent summonAnswered(int entrance, int type, Class<?> screen) throws Exception {
        // The man gets 20 diamonds and is logged in through the overload that takes an existing
        // server user.
        man = Session.login(manWithDiamonds());
        activity = main(man);
        View button = activity.findViewById(entrance);
        // Only the word order button needs its tag set before the click. The pub entrance is
        // clicked at once.
        assertTrue(Wait.until(() -> entrance != R.id.iv_word_order || button.getTag() != null));
        button.performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_text) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("一起聊聊天");
        // Submits the summon text entered into the dialog.
        dialog.findViewById(R.id.tv_submit).performClick();

        woman = Session.serverUser(2);
        AtomicReference<String> order = new AtomicReference<>();
        // Polls the ongoing order of this type. Transport errors and non-1 codes from Http.call
        // both count as "not there yet".
        assertTrue(Wait.until(() -> {
            try {
                order.set(Http.call(man, "GET", "chatOrders/ongoing", "type=" + type).getAsJsonObject().get("chatOrderId").getAsString());
                return true;
            } catch (Exception | AssertionError e) {
                return false;
            }
        }));
        Http.call(woman, "POST", "chatOrders/accept", "chatOrderId=" + order.get());
        Http.call(woman, "POST", "chatReplys", "chatOrderId=" + order.get() + "&content=我来陪你&contentType=1");

        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes each Intent it returns. Intents for other screens are
        // therefore dropped until one for the expected screen appears.
        assertTrue(Wait.until(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
                next.set(intent);
            }
            return next.get() != null;
        }));
        return next.get();
    }

    // SUMMON-REPLY: the first reply to a word summon reaches the man and opens the chat with her.
    @Test
    public void wordSummonReplyOpensChat() throws Exception {
        // The word entrance places an order of type 0.
        Intent chat = summonAnswered(R.id.iv_word_order, 0, ChatActivity.class);

        assertEquals("co.user." + id(woman), chat.getStringExtra("userId"));
    }

    // SUMMON-REPLY (pub) + MAIN-PUBTAB: a pub reply comes from her pub id, opens the pub chat and
    // shows the pub tab with the pub list.
    @Test
    public void pubSummonReplyOpensPubChatAndTab() throws Exception {
        Intent pub = summonAnswered(R.id.img_pub_entrance, 1, PubChatActivity.class);

        // The pub chat is opened on her pub id, so the id does not end with her real user id.
        assertFalse(pub.getStringExtra("userId").endsWith(id(woman)));
        // The pub reply sets this man's showpubtab preference.
        assertTrue(SharedPrefsUtils.getBooleanPref(id(man) + "showpubtab"));
        activity.findViewById(R.id.tab_message).performClick();
        ArrayList<View> pubTab = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(pubTab, "小酒馆", View.FIND_VIEWS_WITH_TEXT);
        pubTab.get(0).performClick();
        ListView pubs = activity.findViewById(R.id.pub_list);
        // The pub list's grandparent must be shown, and the list must hold exactly one entry.
        assertTrue(Wait.until(() -> ((View) pubs.getParent().getParent()).isShown() && pubs.getAdapter() != null && pubs.getAdapter().getCount() == 1));
    }

    // SYS-LIST: the operator's rejected face review reaches the woman as a system notice with its reason.
    @Test
    public void operatorReviewSendsNotice() throws Exception {
        JsonObject woman = Session.login(2);
        // Loads the account from the server into MyApplication, where the notice updates it.
        MyApplication.getInstance().setUserData(new Gson().fromJson(Http.call(woman, "GET", "users/v6", ""), UserData.class));

        // The stub operator sets isCommunityCertification to 0 for the account with her mobile
        // number.
        StubServer.operator(woman.get("mobile").getAsString(), Collections.singletonMap("isCommunityCertification", "0"));

        // The notice has already changed the face data held in MyApplication, here to status 3.
        assertEquals(3, MyApplication.getInstance().getUserData().getFaceData().getStatus());
        SystemNotificationActivity activity = Robolectric.buildActivity(SystemNotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_system_notification);
        assertTrue(Wait.until(() -> list.getChildCount() == 1));
        // The single notice row shows the review result text "审核未通过".
        assertEquals("审核未通过", ((MyColTextView) list.getChildAt(0).findViewById(R.id.expand_text_view)).getTv().getText().toString());
    }
}
