/*
 * Exercises the cash-out screen against the stub server: the "全部" amount, the withdrawal rules,
 * and changing the Alipay account. woman seeds gift diamonds and certifies the user without an
 * Alipay account. open waits until the amount hint shows the balance, which shows the account data
 * has loaded, then types the account into both fields. confirm types an amount, clears old toasts,
 * takes one looper turn, taps confirm and returns the toast that answers. Tests compare those
 * texts with the server's diamond balance and ledger.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.CashOutActivity;
import com.norviza.clubprogram.view.my.activity.CheckChangeAliPayActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CashOutActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    /** A certified woman holding this many diamonds, signed in. */
    private JsonObject woman(long diamonds) {
        JsonObject me = Account.login(2);
        synchronized (server.state) {
            // The diamonds are credited as gift income while holding the state's monitor.
            server.state.moveDiamonds(me, diamonds, "礼物");
        }
        // With no Alipay account bound, the first successful confirm also binds the typed account.
        Account.certify(me, null);
        return me;
    }

    /** The screen once it shows the balance, with the Alipay account typed twice. */
    private static CashOutActivity open(long balance) {
        CashOutActivity activity = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        EditText amount = activity.findViewById(R.id.edit_cash_count);
        // The hint reads like "余额1300钻石" once the balance has loaded.
        assertTrue(Wait.until(() -> ("余额" + balance + "钻石").equals(String.valueOf(amount.getHint()))));
        ((EditText) activity.findViewById(R.id.et_ali_pay_account)).setText("zhangsan@example.com");
        ((EditText) activity.findViewById(R.id.et_ali_pay_account_again)).setText("zhangsan@example.com");
        return activity;
    }

    /** Types the amount, confirms and answers the toast that follows. */
    private static String confirm(CashOutActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.edit_cash_count)).setText(amount);
        // Clearing toasts ensures the returned text comes from this tap and not an earlier one.
        ShadowToast.reset();
        // A looper turn before the tap, because ButterKnife takes only one click per turn.
        Account.turn();
        activity.findViewById(R.id.tv_confirm_cash_out).performClick();
        // The wait's result is ignored; if no toast came, the null returned fails the caller's
        // comparison.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    // MY-CASHOUT: 全部 fills whole 600-diamond steps (first withdrawal) shown in yuan; confirming
    // binds the Alipay account and withdraws: the server takes the diamonds and records it.
    @Test
    public void withdrawAllBindsAlipayAndTakesDiamonds() {
        JsonObject me = woman(1300);
        CashOutActivity activity = open(1300);
        EditText amount = activity.findViewById(R.id.edit_cash_count);

        activity.findViewById(R.id.tv_cash_all).performClick();
        // 1300 in whole 600-diamond steps is 2 × 600 = 1200, and 1200 at 12 diamonds per yuan is
        // 100.00 yuan.
        assertEquals("1200", amount.getText().toString());
        assertEquals("=100.00元", Account.text(activity.getWindow().getDecorView(), R.id.tv_money_number));

        assertEquals("提现成功，将在3-5个工作日内到账", confirm(activity, "1200"));
        // 1300 − 1200 leaves 100 in the server record, and the withdrawal is the first ledger
        // entry.
        assertEquals("100", me.get("assetDiamond").getAsString());
        assertEquals("提现", server.state.ledger.get(me.get("userId").getAsString()).get(0).get("remark").getAsString());
        // A successful withdrawal closes the screen.
        assertTrue(activity.isFinishing());
    }

    // MY-CASHOUT checks: the amount may not be empty; the server holds the minimum (600 on the
    // first withdrawal, 1200 after), whole steps and the balance.
    @Test
    public void withdrawRules() {
        JsonObject me = woman(2000);
        CashOutActivity activity = open(2000);
        assertEquals("提现钻石数不能为空", confirm(activity, ""));
        // 300 is below the 600 first-withdrawal minimum.
        assertEquals("首次提现至少需要600钻石", confirm(activity, "300"));
        assertEquals("提现钻石数须为600的整数倍", confirm(activity, "700"));
        // None of the refused amounts touched the balance.
        assertEquals("2000", me.get("assetDiamond").getAsString());
        // 600 is accepted, leaving 1400 and making the next withdrawal a second one.
        assertEquals("提现成功，将在3-5个工作日内到账", confirm(activity, "600"));

        // Reopening on a new screen with balance 1400 puts the 1200 minimum in force.
        activity = open(1400);
        assertEquals("提现至少需要1200钻石", confirm(activity, "600"));
        // 2400 is a whole multiple above the minimum, but it exceeds the 1400 balance.
        assertEquals("余额不足", confirm(activity, "2400"));
        assertEquals("1400", me.get("assetDiamond").getAsString());
    }

    // MY-CASHOUT + MY-ALIPAY-CHANGE: an account changed through 修改 is only shown; nothing is
    // withdrawn until the user confirms.
    @Test
    public void changedAlipayAccountWithdrawsNothing() {
        JsonObject me = woman(2000);
        CashOutActivity activity = open(2000);
        // A refused confirm first; the balance stays at 2000 through the account change.
        assertEquals("提现钻石数须为600的整数倍", confirm(activity, "700"));
        ((EditText) activity.findViewById(R.id.edit_cash_count)).setText("600");

        activity.findViewById(R.id.tv_edit_ali_pay).performClick();
        // The change screen is built from the intent the 修改 tap recorded, because Robolectric
        // records the start without running the new activity.
        CheckChangeAliPayActivity change = Robolectric.buildActivity(CheckChangeAliPayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.et_ali_pay_account)).setText("lisi@example.com");
        ((EditText) change.findViewById(R.id.et_ali_pay_account_again)).setText("lisi@example.com");
        change.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // Lets outstanding requests finish so the cash-out screen has picked up the new account
        // before the checks.
        Wait.forRequests();

        assertEquals("lisi@example.com", Account.text(activity.getWindow().getDecorView(), R.id.tv_ali_pay_account));
        // The changed account is only displayed: no diamonds left the balance and the screen stays
        // open.
        assertEquals("2000", me.get("assetDiamond").getAsString());
        assertFalse(activity.isFinishing());
    }
}
