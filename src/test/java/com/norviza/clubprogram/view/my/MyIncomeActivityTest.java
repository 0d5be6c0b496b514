/*
 * Checks the income screen's two tabs, today and all time, against a ledger seeded directly into
 * the stub server. tab finds the fragment for a type once its view exists, and shows compares that
 * tab's total. The test polls the total before it reads the per-kind rows.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.MyIncomeActivity;
import com.norviza.clubprogram.view.my.fragment.MyIncomeFragment;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    private static View tab(MyIncomeActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyIncomeFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static boolean shows(MyIncomeActivity activity, int type, String total) {
        return tab(activity, type) != null && total.equals(Account.text(tab(activity, type), R.id.tv_total_income));
    }

    // MY-INCOME: today's and all-time income by kind, from what the woman earned: a call under
    // 30 s takes its voice income back; what a man pays is no income.
    @Test
    public void incomeByKindTodayAndAllTime() {
        JsonObject me = Account.login(2);
        JsonObject man = Session.serverUser(1);
        synchronized (server.state) {
            server.state.moveDiamonds(me, 50, "礼物");
            // The first entry, the gift of 50, is backdated two days so that it counts only in the
            // all-time tab.
            server.state.ledger.get(me.get("userId").getAsString()).get(0).addProperty("time", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
            server.state.moveDiamonds(me, 100, "礼物");
            server.state.moveDiamonds(me, 30, "语音连麦");
            // Today: gifts 100, voice 30 minus the 10 taken back gives 20, messages 1, for a total
            // of 121. All time adds the older gift of 50, for 150 in gifts and a total of 171.
            server.state.moveDiamonds(me, -10, "连麦不满30秒");
            server.state.moveDiamonds(me, 1, "私信");
            // The man's spend is in his own ledger and must not appear in her totals.
            server.state.moveDiamonds(man, -2, "私信");
        }

        MyIncomeActivity activity = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        assertTrue(Wait.until(() -> shows(activity, 1, "121")));
        assertEquals("100", Account.text(tab(activity, 1), R.id.tv_gift_income));
        assertEquals("20", Account.text(tab(activity, 1), R.id.tv_voice_income));
        assertEquals("1", Account.text(tab(activity, 1), R.id.tv_talk_income));

        // Switching tabs loads type 2, so its total is polled again.
        activity.findViewById(R.id.ll_auth).performClick();
        assertTrue(Wait.until(() -> shows(activity, 2, "171")));
        assertEquals("150", Account.text(tab(activity, 2), R.id.tv_gift_income));
    }
}
