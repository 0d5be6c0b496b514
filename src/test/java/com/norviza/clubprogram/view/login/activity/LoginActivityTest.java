/*
 * Covers the login screen from asking for an SMS code to wherever a correct code sends the user. A
 * test opens LoginActivity, optionally ticks the agreement, types a mobile and taps the code
 * button. It then reads the issued code back from the server state and types it in. An unknown
 * number goes to PerfectInformationActivity carrying mobile and code. A type-1 user is logged in
 * to chat and reaches MainActivity, and a type-2 user reaches WidthDrawUserLoginActivity without
 * chat. setUp sets the first-run flag and logs chat out, so each test begins at the login screen
 * with no chat user.
 */
package com.norviza.clubprogram.view.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.norviza.clubprogram.application.MyApplication;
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

import java.time.Duration;

import app.util.AppUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // The login screen comes after the consent.
        AppUtils.setNotFirstIn(true);
        MyApplication.getInstance().init();
        // A new process: no one is logged in to chat (ChatHelper keeps the client across tests).
        EMClient.getInstance().logout(false);
    }

    /**
     * With agreed true the agreement checkbox is ticked by a tap, so code requests skip the
     * agreement dialog that agreementThenCodeIsSentAndCountdownRuns exercises.
     */
    private LoginActivity open(boolean agreed) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (agreed) {
            tap(activity.findViewById(R.id.checkbox));
        }
        return activity;
    }

    // ButterKnife lets one click through per looper turn.
    private static void tap(View view) {
        view.performClick();
        // Without this pause two taps in a row count as one click, for example the checkbox tick
        // in open followed by the code button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The code the server issued for mobile, or null if none was issued; the lock is needed
     * because the server thread writes smsCodes.
     */
    private String code(String mobile) {
        synchronized (server.state) {
            return server.state.smsCodes.get(mobile);
        }
    }

    /**
     * Sets the number and taps the code button, then fails the test unless the server issues a
     * code for that number.
     */
    private void requestCode(LoginActivity activity, String mobile) {
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        tap(activity.findViewById(R.id.im_check_mobile));
        assertTrue(Wait.until(() -> code(mobile) != null));
    }

    /**
     * Returns the pending intent only if it starts target, otherwise null, so callers can both
     * poll for it and then read its extras.
     */
    private static Intent started(LoginActivity activity, Class<?> target) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && target.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    // LOGIN-CODE check: a number that is not 1 + 10 digits gets no code.
    @Test
    public void badPhoneIsRefused() {
        LoginActivity activity = open(true);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("23800000000");

        // 23800000000 has eleven digits but starts with 2, so the number check rejects it before
        // any request: the code row stays hidden and the server holds no code for it.
        tap(activity.findViewById(R.id.im_check_mobile));

        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_code).getVisibility());
        assertNull(code("23800000000"));
    }

    // LOGIN-CODE: a real number with 10000 inside it gets its code too.
    @Test
    public void numberWith10000InsideGetsCode() {
        // 13910000123 contains 10000 in its middle; requestCode asserts that the server still
        // issues a code for it.
        requestCode(open(true), "13910000123");
    }

    // LOGIN-CODE: the agreement comes first; then the server sends a code and a 60 s countdown runs.
    @Test
    public void agreementThenCodeIsSentAndCountdownRuns() {
        LoginActivity activity = open(false);
        String mobile = Session.newMobile();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        tap(activity.findViewById(R.id.im_check_mobile));
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        // No code yet: the tap only raised the agreement dialog.
        assertNull(code(mobile));
        // Confirming the dialog ticks the checkbox, so the second tap below asks the server for
        // the code.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());

        tap(activity.findViewById(R.id.im_check_mobile));

        assertTrue(Wait.until(() -> code(mobile) != null));
        TextView countdown = activity.findViewById(R.id.tv_countdown);
        assertTrue(Wait.until(() -> countdown.getText().toString().endsWith("后重新获取")));
        assertFalse(countdown.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_code).getVisibility());
        // Moves the looper clock a full 60 s, so the countdown runs out and the button is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", countdown.getText().toString());
        assertTrue(countdown.isEnabled());
    }

    // LOGIN-SUBMIT: a wrong code is refused; the right one sends an unknown number to register.
    @Test
    public void newUserIsSentToRegisterWithTheCode() {
        LoginActivity activity = open(true);
        String mobile = Session.newMobile();
        requestCode(activity, mobile);
        String code = code(mobile);
        EditText etCode = activity.findViewById(R.id.et_code);
        // Types a code that is sure to differ: one more than the real code, wrapped to four
        // digits, so 0427 becomes 0428 and 9999 becomes 0000. No button is pressed; typing alone
        // triggers the check.
        etCode.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertTrue(Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        etCode.setText(code);

        assertTrue(Wait.until(() -> started(activity, PerfectInformationActivity.class) != null));
        Intent next = started(activity, PerfectInformationActivity.class);
        assertEquals(mobile, next.getStringExtra("mobile"));
        assertEquals(code, next.getStringExtra("code"));
        // Reaching registration does not log the user in.
        assertFalse(MyApplication.getInstance().isLoggedIn());
    }

    // LOGIN-SUBMIT + LOGIN-CHAT: a type-1 user logs in to the chat client and lands on the main screen.
    @Test
    public void typeOneUserLogsInToChatAndEntersMain() {
        JsonObject user = Session.serverUser(1);
        String mobile = user.get("mobile").getAsString();
        LoginActivity activity = open(true);
        requestCode(activity, mobile);

        ((EditText) activity.findViewById(R.id.et_code)).setText(code(mobile));

        assertTrue(Wait.until(() -> started(activity, MainActivity.class) != null));
        assertTrue(started(activity, MainActivity.class).getBooleanExtra("isFromLogin", false));
        // The chat user id is the server's userId with the co.user. prefix.
        assertEquals("co.user." + user.get("userId").getAsString(), EMClient.getInstance().getCurrentUser());
        assertTrue(MyApplication.getInstance().isLoggedIn());
        assertEquals(user.get("token").getAsString(), MyApplication.getInstance().getUserInfo2().getToken());
        assertTrue(activity.isFinishing());
    }

    // LOGIN-SUBMIT: any other account type is logged in without chat and goes to the withdrawal home.
    @Test
    public void otherAccountTypeGoesToWithdrawHome() {
        JsonObject user = Session.serverUser(2);
        // The user object is the server's own record, so changing its type here changes how the
        // server answers this login; the lock keeps the server thread from reading it midway.
        synchronized (server.state) {
            user.addProperty("type", 2);
        }
        String mobile = user.get("mobile").getAsString();
        LoginActivity activity = open(true);
        requestCode(activity, mobile);

        ((EditText) activity.findViewById(R.id.et_code)).setText(code(mobile));

        assertTrue(Wait.until(() -> started(activity, WidthDrawUserLoginActivity.class) != null));
        assertTrue(MyApplication.getInstance().isLoggedIn());
        // Chat stays logged out for this account type.
        assertNull(EMClient.getInstance().getCurrentUser());
    }
}
