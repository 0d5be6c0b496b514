/*
 * Drives the Alipay binding screen under Robolectric against a stub server that is started before
 * each test, and checks the binding through the withdrawal API. Before binding, a withdrawal of
 * 600 is refused because no account is bound; after a matching pair is confirmed, the same request
 * fails only on balance. The type helper fills both account fields and taps confirm, so each call
 * is one submission attempt.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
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
public class CheckChangeAliPayActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * The mismatch toast is asserted straight after this call with no wait, while success is
     * polled, so the two entries are expected to be compared before any server call returns.
     */
    private static void type(CheckChangeAliPayActivity activity, String account, String again) {
        ((EditText) activity.findViewById(R.id.et_ali_pay_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_ali_pay_account_again)).setText(again);
        activity.findViewById(R.id.tv_confirm).performClick();
    }

    // MY-ALIPAY-CHANGE: the account typed twice alike is bound on the server, which then lets a
    // withdrawal past the Alipay check; two different entries are refused.
    @Test
    public void bindsAccountTypedTwice() {
        JsonObject me = Account.login(2);
        Account.certify(me, null);
        String id = me.get("userId").getAsString();
        String token = me.get("token").getAsString();
        assertEquals("请先绑定支付宝账号", Account.api().createWithdraw(id, token, 600).blockingFirst().getMsg());
        CheckChangeAliPayActivity activity = Robolectric.buildActivity(CheckChangeAliPayActivity.class).setup().get();

        type(activity, "lisi@example.com", "lisi@example.org");
        assertEquals("两次输入的支付宝账号不一致", ShadowToast.getTextOfLatestToast());
        type(activity, "lisi@example.com", "lisi@example.com");

        assertTrue(Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(activity.isFinishing());
        assertEquals("余额不足", Account.api().createWithdraw(id, token, 600).blockingFirst().getMsg());
    }
}
