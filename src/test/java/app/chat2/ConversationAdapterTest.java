/*
 * Seeds six chat conversations, each ending in a different kind of message, then opens the main
 * screen's message tab and checks the row the list adapter builds for each one. The setup starts
 * the stub server, signs in a woman (sex 2) and loads the version data, so the list has a
 * signed-in account to read conversations for. The `peer()` helper makes a new server user for
 * each conversation, so every row has its own conversation id. The `preview()` helper reads the
 * line each row shows.
 */
package app.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import message.ChatMessageSaver;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationAdapterTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.login(2);
        Session.loadVersion();
    }


    private static String peer() {
        // The id has the same "co.user." plus server userId form that `Session.login` signs in
        // with. Each call creates a new server user, so each call names a new conversation.
        return "co.user." + Session.serverUser(1).get("userId").getAsString();
    }

    // A peer's message as the IM server hands it over (its sender becomes a cached member).
    private static void receive(String from, String body, String userInfo, String intimacy) {
        // The recipient is the signed-in account. `setFrom` then swaps the sender, so the message
        // lands in this account's conversation with `from`.
        EMMessage message = EMMessage.createTxtSendMessage(body, EMClient.getInstance().getCurrentUser());
        message.setFrom(from);
        message.setAttribute("message_type", "text");
        message.setAttribute("message_userinfo", userInfo);
        message.setAttribute("intimacy", intimacy);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    // CONV-ROW: each conversation's row previews its last message by kind; unread and names show.
    @Test
    public void rowsPreviewTheLastMessage() {
        // Six distinct peers give six separate conversations, which the count of 6 below depends
        // on.
        String text = peer(), image = peer(), gift = peer(), tip = peer(), voice = peer(), noDiamond = peer();
        // Only this conversation carries user info and intimacy attributes, so only its row is
        // checked for a name and the level icon.
        receive(text, "你好", "{\"nickname\":\"阿杰\",\"sex\":\"1\",\"vip\":\"2\",\"charmLevel\":\"0\"}", "12");
        ChatMessageSaver.saveMediaMessage(1, image, "image?width=3&height=4", "/sdcard/p.jpg", "0");
        ChatMessageSaver.saveGiftRecord(new Gson().fromJson("{\"name\":\"玫瑰\",\"diamond\":13}", GiftTemplateData.class), 1, gift);
        ChatMessageSaver.saveTipMessage(tip, "恭喜您是首位和阿杰聊满4条，获得25钻石奖励");
        ChatMessageSaver.saveVoiceMessage("/sdcard/v.amr", 5, voice);
        // This overload is given a boolean and an empty text, and its row previews a fixed
        // sentence rather than a bracketed kind label.
        ChatMessageSaver.saveTipMessage(noDiamond, EMClient.getInstance().getCurrentUser(), true, "");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_message).performClick();
        // The list exists only after the tab click is handled, so the main looper is run until it
        // appears.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.list) != null));
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(6, adapter.getCount());
        // Rows are keyed by conversation id because the adapter's order is not asserted. Passing a
        // null convertView makes `getView` build a new row each time.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.put(((EMConversation) adapter.getItem(i)).conversationId(), adapter.getView(i, null, list));
        }

        assertEquals("[未回复] 你好", preview(rows.get(text)));
        assertEquals("阿杰", ((TextView) rows.get(text).findViewById(R.id.name)).getText().toString());
        // The received text message counts as one unread. The image saved on the device leaves its
        // unread number invisible.
        assertEquals("1", ((TextView) rows.get(text).findViewById(R.id.unread_msg_number)).getText().toString());
        assertEquals(View.VISIBLE, rows.get(text).findViewById(R.id.img_friend_level).getVisibility());
        assertEquals("[图片]", preview(rows.get(image)));
        assertEquals(View.INVISIBLE, rows.get(image).findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals("[礼物]", preview(rows.get(gift)));
        assertEquals("[系统提示]", preview(rows.get(tip)));
        assertEquals("[语音消息]", preview(rows.get(voice)));
        assertEquals("当前钻石消耗不足，请点击充值延续这段缘分。", preview(rows.get(noDiamond)));
    }

    private static String preview(View row) {
        return ((TextView) row.findViewById(R.id.message)).getText().toString();
    }
}
