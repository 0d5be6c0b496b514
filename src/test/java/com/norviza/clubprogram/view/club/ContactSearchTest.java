/*
 * Robolectric test of the contact search screen. It seeds the stub server with a two-way exchange,
 * a one-way exchange and two remarks with the same name. It then types that name, searches, and
 * checks that the only hit is the mutual contact and that tapping it opens her homepage.
 */
package com.norviza.clubprogram.view.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.ContactSearchActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    // CONTACT-SEARCH: a friend (both wrote) is found by the remark the user gave; tapping opens
    // her homepage. A one-sided talk is no contact.
    @Test
    public void findsFriendByRemark() throws Exception {
        // The returned server is used here only for its state lock; Http.call reaches the same
        // server through StubServer.start() as well.
        StubServer server = StubServer.start();
        Session.loadVersion();
        JsonObject me = Session.login(1);
        JsonObject friend = Session.serverUser(2);
        JsonObject stranger = Session.serverUser(2);
        // The user object is changed while holding server.state, the same monitor the other tests
        // hold when they edit stub users.
        synchronized (server.state) {
            me.addProperty("assetDiamond", "10");
        }
        String friendId = friend.get("userId").getAsString();
        // This message and the reply on the next line make the friend a two-way conversation
        // partner.
        Http.call(me, "POST", "pms/pmAndEasemob", "targetUserId=" + friendId + "&content=hi&sourceType=2");
        Http.call(friend, "POST", "pms/pmAndEasemob", "targetUserId=" + me.get("userId").getAsString() + "&content=hi&sourceType=2");
        // The stranger only receives a message and never answers, so this conversation stays
        // one-sided.
        Http.call(me, "POST", "pms/pmAndEasemob", "targetUserId=" + stranger.get("userId").getAsString() + "&content=hi&sourceType=2");
        Http.call(me, "POST", "remarks", "targetUserId=" + friendId + "&name=小美");
        Http.call(stranger, "POST", "remarks", "targetUserId=" + me.get("userId").getAsString() + "&name=小美");
        ContactSearchActivity activity = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_invite_record_list);
        BaseQuickAdapter<?, ?> results = (BaseQuickAdapter<?, ?>) list.getAdapter();

        ((EditText) activity.findViewById(R.id.et_keyword)).setText("小美");
        // The search answers asynchronously, so the confirm button is clicked on each poll until
        // the adapter holds data.
        assertTrue(Wait.until(() -> {
            activity.findViewById(R.id.tv_confirm).performClick();
            return results.getData().size() > 0;
        }));
        // Exactly one hit: the friend is found and the one-sided stranger is left out.
        assertEquals(1, results.getData().size());
        // Measure and layout at 1080x1920 create the row views; before layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserHomepageActivity.class.getName(), next.getComponent().getClassName());
        // The homepage is opened with the friend's bare server user id as targetId.
        assertEquals(friendId, next.getStringExtra("targetId"));
    }
}
