/*
 * Robolectric tests of account deletion by SMS code, run against a stub server whose state holds
 * the users and the codes it has sent. The success path goes from the warning screen into
 * UnregisterActivity through the intent the warning started. It asks for a code, reads that code
 * back from server.state.smsCodes and submits it. The failure path submits codes that the screen
 * or the server must refuse, then checks the user is still in server.state.users.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.norviza.clubprogram.view.my.activity.UnregisterActivity;
import com.norviza.clubprogram.view.my.activity.UnregisterWarningActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UnregisterActivityTest {

    /**
     * Kept so the tests can read the stub server's sent codes and its user table.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    /**
     * Fills the code field and taps confirm. Earlier toasts are cleared first, so the latest toast
     * belongs to this submit.
     */
    private static void submit(UnregisterActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ShadowToast.reset();
        Account.turn();
        activity.findViewById(R.id.tv_confirm).performClick();
    }

    // MY-UNREGISTER: past the statement, the code sent to the account's mobile deletes the
    // account and the app returns to login.
    @Test
    public void codeDeletesAccount() {
        JsonObject me = Account.login(1);
        String mobile = me.get("mobile").getAsString();
        UnregisterWarningActivity warning = Robolectric.buildActivity(UnregisterWarningActivity.class).setup().get();
        warning.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(warning).getNextStartedActivity();
        assertEquals(UnregisterActivity.class.getName(), next.getComponent().getClassName());
        // Built from the warning's intent, so the unregister screen gets whatever extras the
        // warning passed.
        UnregisterActivity activity = Robolectric.buildActivity(UnregisterActivity.class, next).setup().get();
        // The shown number keeps the first three and last four characters and masks the middle: an
        // 11-digit 12345678901 shows as 123****8901.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                Account.text(activity.getWindow().getDecorView(), R.id.tv_mobile_num));

        activity.findViewById(R.id.tv_get_code).performClick();
        // The code comes from the stub server's record for this mobile, so the test submits the
        // code that was actually sent.
        assertTrue(Wait.until(() -> server.state.smsCodes.containsKey(mobile)));
        submit(activity, server.state.smsCodes.get(mobile));

        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.state.users.containsKey(me.get("userId").getAsString()));
    }

    // MY-UNREGISTER checks: a short code is refused on the device, a wrong one by the server;
    // the account stays.
    @Test
    public void wrongCodeKeepsAccount() {
        JsonObject me = Account.login(2);
        UnregisterActivity activity = Robolectric.buildActivity(UnregisterActivity.class).setup().get();

        submit(activity, "12");
        // The two-character code is rejected on the device, so its toast is there without waiting.
        // The wrong four-character code needs the server's answer, hence the wait below.
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        submit(activity, "0000");
        assertTrue(Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.state.users.containsKey(me.get("userId").getAsString()));
    }
}
