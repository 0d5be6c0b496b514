/*
 * Robolectric tests of the pub chat's dice game and its right-hand menu. meetAndOpen builds a pub
 * meeting through the stub server, then opens PubChatActivity on the woman's pub id. It waits
 * until her nickname and the man's balance have loaded. The tests then drive the screen and check
 * the IM conversation, the man's balance and the server's friend list.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import stubserver.StubServer;

/** The pub chat's games and its menu. */
@RunWith(RobolectricTestRunner.class)
public class PubChatExtrasTest {

    /**
     * Kept from setUp so meetAndOpen can lock server.state while setting the balance.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    /** The signed-in man meets a woman in the pub and opens that chat; 194 diamonds are left. */
    private PubChatActivity meetAndOpen(JsonObject man, JsonObject woman) throws Exception {
        // 200 diamonds become 194 once the pub order is placed.
        synchronized (server.state) {
            man.addProperty("assetDiamond", "200");
        }
        String order = Http.call(man, "POST", "chatOrders", "chatTopicName=喝一杯&type=1").getAsJsonObject().get("chatOrderId").getAsString();
        Http.call(woman, "POST", "chatOrders/accept", "chatOrderId=" + order);
        Http.call(woman, "POST", "chatReplys", "chatOrderId=" + order + "&content=来了&contentType=1");
        // The first pubFriends entry is the woman's pub id. It is the only pub meeting in the
        // test.
        String pubId = Http.call(man, "GET", "talks/friendList", "").getAsJsonObject().getAsJsonArray("pubFriends")
                .get(0).getAsJsonObject().get("userId").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PubChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", "co.user." + pubId);
        PubChatActivity activity = Robolectric.buildActivity(PubChatActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title showing her nickname means her info has loaded. The next wait does the same
        // for the balance.
        assertTrue(Wait.until(() -> woman.get("nickname").getAsString().equals(title.getText().toString())));
        assertTrue(Wait.until(() -> Session.field(man, "assetDiamond").equals(MyApplication.getInstance().getUserInfo2().getAssetDiamond())));
        return activity;
    }

    /**
     * The IM conversation id is the co.user.-prefixed pub id the chat was opened with.
     */
    private static String chatId(PubChatActivity activity) {
        return activity.getIntent().getStringExtra("userId");
    }

    // PUB-GAME: a dice roll costs the man 2 diamonds and shows in the pub chat.
    @Test
    public void diceRollIsPaidThenShown() throws Exception {
        JsonObject man = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        PubChatActivity activity = meetAndOpen(man, woman);

        activity.findViewById(R.id.tv_dice).performClick();

        // Polls until the newest message in the conversation is of type interaction_dice.
        assertTrue(Wait.until(() -> {
            EMMessage last = EMClient.getInstance().chatManager().getConversation(chatId(activity)).getLastMessage();
            return last != null && "interaction_dice".equals(last.getStringAttribute("message_type", null));
        }));
        // The roll costs 2 diamonds, so 194 becomes 192.
        assertEquals("192", Session.field(man, "assetDiamond"));
    }

    // PUB-MENU: the menu's remark renames the woman on the server and in the title; delete
    // removes the conversation and closes the chat.
    @Test
    public void menuRemarksThenDeletes() throws Exception {
        JsonObject man = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        PubChatActivity activity = meetAndOpen(man, woman);

        // The menu is a dialog. The wait on the next line holds until it has been built with its
        // remark entry.
        activity.findViewById(R.id.layout_right_menu).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark).performClick();
        // Tapping remark replaces the menu with an input dialog, so the latest dialog is fetched
        // again.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_content) != null));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("小美");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TextView title = activity.findViewById(R.id.tv_title);
        assertTrue(Wait.until(() -> "小美".equals(title.getText().toString())));
        // The server's pubFriends list now contains the remark, so the rename was stored on the
        // backend and not only in the title.
        assertTrue(Http.call(man, "GET", "talks/friendList", "").getAsJsonObject().get("pubFriends").toString().contains("小美"));

        activity.findViewById(R.id.layout_right_menu).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete) != null));
        // Delete finishes the activity and removes the local conversation, so getConversation then
        // returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();

        assertTrue(Wait.until(activity::isFinishing));
        assertNull(EMClient.getInstance().chatManager().getConversation(chatId(activity)));
    }
}
