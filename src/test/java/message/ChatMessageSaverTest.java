/*
 * Saves one message of each kind through ChatMessageSaver into a conversation with a second server
 * user, then opens ChatActivity on it and inspects the rows its list adapter builds. The order of
 * the eight save calls fixes the row positions 0 to 7 that every assertion indexes, so adding or
 * reordering a save shifts the expected positions. The three helpers build a row view and read a
 * child's visibility or text.
 */
package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norviza.clubprogram.easemob.widget.EaseChatMessageList;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chat.EaseChatManagerTest;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageSaverTest {

    /**
     * The logged-in user's conversation id, built with the same prefix as the peer's; the tip
     * message names it as the other party.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        me = "co.user." + Session.login(1).get("userId").getAsString();
    }


    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter inflate a fresh row, so rows are read even
        // when not laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean shown(View row, int id) {
        // Only VISIBLE counts; GONE and INVISIBLE both read as not shown, and an id missing from
        // the row throws instead.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // The messages the app saves itself, each shown by the chat screen's row for its kind.
    @Test
    public void savedMessagesShowAsTheirRows() {
        String peer = "co.user." + Session.serverUser(2).get("userId").getAsString();
        GiftTemplateData rose = new Gson().fromJson("{\"name\":\"玫瑰\",\"logo\":\"http://img/rose.png\",\"diamond\":13}",
                GiftTemplateData.class);
        ChatMessageSaver.saveTextMessage(1, peer, "你好");
        ChatMessageSaver.saveFailedTextMessage(1, peer, "在吗", false);
        // The time in the file name gives each run its own URL for the saved image.
        String photo = StubServer.start().baseUrl() + "files/" + System.currentTimeMillis() + "_p.jpg";
        ChatMessageSaver.saveMediaMessage(1, peer, "image?width=300&height=400", photo, "1");
        ChatMessageSaver.saveGiftRecord(rose, 2, peer);
        ChatMessageSaver.saveTipMessage(peer, me, false, "当前余额不足，请充值");
        ChatMessageSaver.saveLuckyResult(peer, "lucky_getdiamond", "中奖啦！获得50钻石", "50");
        ChatMessageSaver.saveInviteAcceptedMessage(peer, "4242");
        ChatMessageSaver.saveVoiceMessage("/sdcard/v.amr", 7, peer);

        // The extras name the same peer the messages were saved under, so the screen loads exactly
        // these eight.
        Intent intent = new Intent().putExtra("chatType", 1).putExtra("userId", peer);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = ((EaseChatMessageList) activity.findViewById(R.id.message_list)).getListView();
        // Waits for the adapter to exist and hold all eight rows before any row is read.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8));

        assertEquals("你好", text(row(list, 0), R.id.tv_chatcontent));
        assertFalse(shown(row(list, 0), R.id.self_msg_status));
        assertEquals("在吗", text(row(list, 1), R.id.tv_chatcontent));
        // Only the message saved as failed shows its send-status view; the plain text row above
        // keeps it hidden.
        assertTrue(shown(row(list, 1), R.id.self_msg_status));
        assertTrue(shown(row(list, 2), R.id.bubble_image));
        assertTrue(shown(row(list, 2), R.id.tv_image_online_icon));
        assertEquals("玫瑰", text(row(list, 3), R.id.tv_gift_name));
        // The gift row shows the total cost: the template's 13 diamonds times the count of 2
        // passed to saveGiftRecord gives 26.
        assertEquals("26", text(row(list, 3), R.id.tv_diamond));
        assertEquals("当前余额不足，请充值", text(row(list, 4), R.id.tv_no_diamond_content));
        assertEquals("中奖啦！获得50钻", text(row(list, 5), R.id.tv_notice_message));
        assertTrue(shown(row(list, 6), R.id.bubble_person_card));
        // The voice row shows the saved length of 7 seconds followed by a double quote.
        assertEquals("7\"", text(row(list, 7), R.id.tv_length));
    }
}
