/*
 * Checks the accost tab for a man, user 1, who starts with 10 diamonds. shown() reads the list
 * adapter's data, and lists() searches it for a user id. The test expects the woman, user 2, as
 * the first entry, the man absent, and 20 accosts left. It greets her through the row's dialog and
 * checks for 19 accosts left, the man at 8 diamonds and the woman at 1. A refresh must then leave
 * her off the list.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.AccostsUserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.network.ApiServiceFactory;
import app.util.SharedPrefsUtils;
import stubserver.StubServer;

/** The accost tab: who can be greeted, and a greeting sent from it. */
@RunWith(RobolectricTestRunner.class)
public class AccostTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    @SuppressWarnings("unchecked")
    private static List<AccostsUserData> shown(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? null : ((BaseQuickAdapter<AccostsUserData, ?>) list.getAdapter()).getData();
    }

    /**
     * Matches on the userId string; false if the list is not bound yet or the user is absent.
     */
    private static boolean lists(MainActivity activity, JsonObject user) {
        List<AccostsUserData> users = shown(activity);
        if (users == null) {
            return false;
        }
        for (AccostsUserData u : users) {
            if (u.getUserId().equals(user.get("userId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    // ACCOST-LIST + ACCOST-SEND: the newest woman is offered; greeting her costs 2 diamonds and
    // one of today's accosts, and neither the list nor a refresh offers her again.
    @Test
    public void manGreetsWomanFromList() {
        JsonObject me = Session.login(1);
        // Changes the balance under the server state lock, as every server-data access here does;
        // 10 is the starting point for the later check of 8.
        synchronized (server.state) {
            me.addProperty("assetDiamond", "10");
        }
        JsonObject woman = Session.serverUser(2);
        JsonObject man = Session.serverUser(1);
        SharedPrefsUtils.putLongPref(me.get("userId").getAsString() + "showTeenModelTime", System.currentTimeMillis());
        String id = me.get("userId").getAsString();
        // Fetches the user info through the app's own API service and blocks for the first result,
        // so MyApplication holds the user before MainActivity starts.
        MyApplication.getInstance().setUserData(ApiServiceFactory.createApiService().getUserInfo(id, me.get("token").getAsString(), id).blockingFirst().getData());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.tab_list).performClick();
        assertTrue(Wait.until(() -> lists(activity, woman)));
        TextView remaining = activity.findViewById(R.id.tv_accost_time);
        // A fresh day starts with 20 accosts.
        assertEquals("20", remaining.getText().toString());
        // The man (server user 1) must not be offered.
        assertFalse(lists(activity, man));
        assertEquals(woman.get("userId").getAsString(), shown(activity).get(0).getUserId());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // A layout pass is needed before row 0 has a view holder to tap.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_chat_icon).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_content) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("你好呀");
        dialog.findViewById(R.id.tv_reply).performClick();

        assertTrue(Wait.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // One greeting uses one accost: 20 becomes 19.
        assertEquals("19", remaining.getText().toString());
        synchronized (server.state) {
            // The greeting cost 2 diamonds, so 10 became 8; the woman's balance reads 1
            // afterwards.
            assertEquals("8", me.get("assetDiamond").getAsString());
            assertEquals("1", woman.get("assetDiamond").getAsString());
        }
        activity.findViewById(R.id.img_refresh).performClick();
        assertTrue(Wait.until(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the refresh the greeted woman must not come back.
        assertFalse(lists(activity, woman));
    }
}
