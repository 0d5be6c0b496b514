/*
 * Checks the invite record screen, which shows the users who registered with the logged-in user's
 * code in two tabbed lists. Invitees are created directly in the stub server with an inviter id
 * and a registration time; one is backdated 24 hours and one is certified through the ID card API.
 * tab finds a tab's fragment by its type argument, and rows flattens that tab's visible list into
 * text, so each assertion compares one string per tab.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.InviteRecordActivity;
import com.norviza.clubprogram.view.my.fragment.InviteRecordFragment;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InviteRecordActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    /** A user registered with the inviter's code. */
    private JsonObject invitee(JsonObject inviter, int sex, String nickname, String gmtCreate) {
        // Created on the server as an account of its own. The fields are then set under the
        // server's lock so that the server thread sees a consistent record.
        JsonObject user = Session.serverUser(sex);
        synchronized (server.state) {
            user.addProperty("nickname", nickname);
            user.addProperty("inviterId", inviter.get("userId").getAsString());
            user.addProperty("gmtCreate", gmtCreate);
        }
        return user;
    }

    private static View tab(InviteRecordActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns null until the fragment for that type has been added, so callers poll for
            // it.
            if (f instanceof InviteRecordFragment && f.getArguments().getInt("type") == type) {
                return f.getView();
            }
        }
        return null;
    }

    /** The row texts of a tab's list: "nickname status" each. */
    private static String rows(View tab) {
        RecyclerView list = tab.findViewById(R.id.rv_invite_record_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are read, and children without a nickname view are skipped,
            // so non-record children add nothing. Each kept row is appended as "name status;".
            if (list.getChildAt(i).findViewById(R.id.tv_nick_name) != null) {
                rows.append(Account.text(list.getChildAt(i), R.id.tv_nick_name)).append(' ')
                        .append(Account.text(list.getChildAt(i), R.id.tv_status)).append(';');
            }
        }
        return rows.toString();
    }

    // MY-INVITES: the users who registered with my code, yesterday's on the first tab and all on
    // the second, each with its state (a man recharged, a woman certified).
    @Test
    public void listsInvitedUsers() {
        JsonObject me = Account.login(2);
        long day = 24 * 60 * 60 * 1000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Exactly one day back from now for the first invitee, and now for the second.
        invitee(me, 1, "阿明", format.format(new Date(System.currentTimeMillis() - day)));
        JsonObject woman = invitee(me, 2, "小红", format.format(new Date()));
        // The woman is certified through the API rather than by editing her record, so her status
        // comes from the server's own certification path.
        Account.api().submitIdCard(woman.get("userId").getAsString(), woman.get("token").getAsString(), "110101199001011234", "王五").blockingFirst();

        InviteRecordActivity activity = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        assertTrue(Wait.until(() -> tab(activity, 1) != null && !rows(tab(activity, 1)).isEmpty()));
        assertEquals("阿明 未充值;", rows(tab(activity, 1)));

        activity.findViewById(R.id.ll_auth).performClick();
        // The second tab loads after the switch, so the wait is for 小红 specifically rather than
        // for any row.
        assertTrue(Wait.until(() -> tab(activity, 2) != null && rows(tab(activity, 2)).contains("小红")));
        assertEquals("阿明 未充值;小红 已认证;", rows(tab(activity, 2)));
        assertEquals("2人", Account.text(tab(activity, 2), R.id.tv_all_person_num));
    }
}
