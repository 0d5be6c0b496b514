/*
 * Checks that a single withdrawal shows on both tabs of the asset record screen. The case is built
 * through the app's own API via Account. A woman signs in and receives 700 diamonds of gift
 * income, then is certified with an Alipay account and withdraws 600 diamonds. firstRow finds the
 * fragment behind a tab and reads the first row of its list. It returns null until that row is
 * present, so it doubles as the wait condition.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.AssetRecordActivity;
import com.norviza.clubprogram.view.my.fragment.AssetFragment;
import com.norviza.clubprogram.view.my.fragment.WithdrawFragment;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssetRecordActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // A fresh stub server per test, kept so its state can be changed under its lock.
        server = StubServer.start();
    }

    /** The first row of the list on the tab held by a fragment of this class, once shown. */
    private static View firstRow(AssetRecordActivity activity, Class<?> tab, int id) {
        // The first attached fragment of the tab's class that has a view decides the result. It
        // returns null while that fragment's recycleView has no child, or while its first child
        // lacks the given view id.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recycleView);
                View row = list.getChildCount() > 0 ? list.getChildAt(0) : null;
                return row != null && row.findViewById(id) != null ? row : null;
            }
        }
        return null;
    }

    // MY-ASSETS + MY-ASSETS-DIAMONDS + MY-ASSETS-WITHDRAWS: a withdrawal shows as diamonds
    // taken on the first tab and as a withdrawal under review on the second.
    @Test
    public void withdrawalShowsOnBothTabs() {
        JsonObject me = Account.login(2);
        synchronized (server.state) {
            // 700 diamonds cover the 600 withdrawn below and stay under the next 600 step.
            server.state.moveDiamonds(me, 700, "礼物");
        }
        Account.certify(me, "zhangsan@example.com");
        // A code of 1 is the server accepting the 600-diamond withdrawal.
        assertEquals(1, Account.api().createWithdraw(me.get("userId").getAsString(), me.get("token").getAsString(), 600).blockingFirst().getCode());

        AssetRecordActivity activity = Robolectric.buildActivity(AssetRecordActivity.class).setup().get();
        assertTrue(Wait.until(() -> firstRow(activity, AssetFragment.class, R.id.tv_content) != null));
        View ledgerRow = firstRow(activity, AssetFragment.class, R.id.tv_content);
        assertEquals("提现", Account.text(ledgerRow, R.id.tv_content));
        // The ledger tab shows the diamonds taken as a negative number.
        assertEquals("-600", Account.text(ledgerRow, R.id.tv_diamond_number));

        // ll_auth switches to the withdrawals tab.
        activity.findViewById(R.id.ll_auth).performClick();
        assertTrue(Wait.until(() -> firstRow(activity, WithdrawFragment.class, R.id.tv_status) != null));
        View withdrawRow = firstRow(activity, WithdrawFragment.class, R.id.tv_status);
        assertEquals("-600钻石", Account.text(withdrawRow, R.id.tv_diamond_number));
        // 600 diamonds show as 50.00 yuan, which is 12 diamonds per yuan, matching 1200 → 100.00
        // on the cash-out screen.
        assertEquals("=50.00元", Account.text(withdrawRow, R.id.tv_money_number));
        assertEquals("审核中", Account.text(withdrawRow, R.id.tv_status));
    }
}
