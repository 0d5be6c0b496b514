/*
 * Exercises the registration screen that a new number reaches after login, fed the same mobile and
 * code extras that the login screen passes. open issues a fresh code on the server for a new
 * mobile and builds PerfectInformationActivity with both, so submitting can create the account. A
 * sex must be chosen and confirmed, and an invite code is looked up as it is typed. A man is
 * created directly, while a woman is first sent to RealCertificationActivity for a face photo.
 * Outcomes are read from the server's user and face records, the chat client and the application's
 * login state.
 */
package com.norviza.clubprogram.view.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import java.time.Duration;

import stubserver.Seed;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PerfectInformationActivityTest {

    private StubServer server;
    private String mobile;

    @Before
    public void setUp() {
        server = StubServer.start();
        // As the login screen leaves it: consent given, agreement ticked, a code sent to a new number.
        AppUtils.setNotFirstIn(true);
        MyApplication.getInstance().init();
        // A new process: no one is logged in to chat (ChatHelper keeps the client across tests).
        EMClient.getInstance().logout(false);
        SharedPrefsUtils.putBooleanPref("not_first_show_personal", true);
        mobile = Session.newMobile();
    }

    private PerfectInformationActivity open() {
        String code;
        synchronized (server.state) {
            // The code is issued under the lock because the server thread reads the same state.
            code = server.state.issueCode(mobile);
        }
        Intent intent = new Intent(MyApplication.getInstance(), PerfectInformationActivity.class)
                .putExtra("mobile", mobile).putExtra("code", code);
        return Robolectric.buildActivity(PerfectInformationActivity.class, intent).setup().get();
    }

    // ButterKnife lets one click through per looper turn.
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // REG-SEX: a choice asks for confirmation first.
    private static void chooseSex(Activity activity, int layoutId) {
        // Tapping the sex row does not choose yet: the choice takes effect only once the
        // confirmation dialog's confirm is tapped, and the dialog's text is checked along the way.
        tap(activity.findViewById(layoutId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认性别后将无法修改，请谨慎选择", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        tap(dialog.findViewById(R.id.tv_confirm));
    }

    /**
     * The server's record for this test's mobile, or null while no account exists.
     */
    private JsonObject registered() {
        synchronized (server.state) {
            return server.state.userByMobile(mobile);
        }
    }

    private static Intent started(Activity activity, Class<?> target) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && target.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    // REG-SUBMIT + REG-INVITE: sex is required; a known invite code names the inviter; the account is
    // created with the inviter, logged in to chat, and the main screen opens.
    @Test
    public void manRegistersWithInviterAndEntersMain() {
        JsonObject inviter = Session.serverUser(2);
        PerfectInformationActivity activity = open();
        // Submitting before choosing a sex shows the inline error and starts nothing.
        tap(activity.findViewById(R.id.tv_confirm));
        TextView sexError = activity.findViewById(R.id.tv_error_sex);
        assertEquals(View.VISIBLE, sexError.getVisibility());
        assertEquals("请选择性别", sexError.getText().toString());

        ((EditText) activity.findViewById(R.id.et_code)).setText(inviter.get("inviteCode").getAsString());
        TextView inviterName = activity.findViewById(R.id.tv_invite_name);
        // The name label is polled, because the inviter lookup answers after the text changes.
        assertTrue(Wait.until(() -> ("邀请人：" + inviter.get("nickname").getAsString()).equals(inviterName.getText().toString())));
        chooseSex(activity, R.id.layout_choose_male);
        tap(activity.findViewById(R.id.tv_confirm));

        assertTrue(Wait.until(() -> started(activity, MainActivity.class) != null));
        JsonObject user = registered();
        // The male row stores sex 1; the female row stores 2, as womanSendsFacePhotoThenRegisters
        // checks.
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals(inviter.get("userId").getAsString(), user.get("inviterId").getAsString());
        assertEquals("co.user." + user.get("userId").getAsString(), EMClient.getInstance().getCurrentUser());
        assertTrue(MyApplication.getInstance().isLoggedIn());
        // The talk cards a new man is given are the app's once the main screen starts.
        Session.loadVersion();
        // Builds the main screen from the very intent that registration started, so it starts as
        // it would after sign-up.
        Robolectric.buildActivity(MainActivity.class, started(activity, MainActivity.class)).setup();
        int given = Seed.version().get("registerGivingTalkCardCount").getAsInt();
        // given > 0 keeps the check from passing on an empty grant; the wait then needs
        // countValidCards(1) to reach exactly that count.
        assertTrue(given > 0 && Wait.until(() -> AppUtils.countValidCards(1) == given));
    }

    // REG-INVITE + REG-SUBMIT checks: an unknown code is reported and then refused on submit.
    @Test
    public void unknownInviteCodeIsRefused() {
        PerfectInformationActivity activity = open();
        EditText etCode = activity.findViewById(R.id.et_code);
        // The lookup reports ZZZZZZ as unknown but leaves the field editable, so it can be
        // corrected.
        etCode.setText("ZZZZZZ");
        assertTrue(Wait.until(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(etCode.isEnabled());
        chooseSex(activity, R.id.layout_choose_male);

        tap(activity.findViewById(R.id.tv_confirm));

        TextView codeError = activity.findViewById(R.id.tv_error_code);
        assertTrue(Wait.until(() -> codeError.getVisibility() == View.VISIBLE));
        assertEquals("邀请码有误，请重填或不填", codeError.getText().toString());
        // Refused on submit: no account is created and no screen is started.
        assertNull(registered());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    // REG-FACE: a woman first takes a face photo; its URL goes to the server encrypted, then she is
    // registered.
    @Test
    public void womanSendsFacePhotoThenRegisters() {
        PerfectInformationActivity activity = open();
        chooseSex(activity, R.id.layout_choose_female);
        tap(activity.findViewById(R.id.tv_confirm));
        // For a woman, submitting starts RealCertificationActivity, and registration waits on its
        // result.
        Intent certification = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealCertificationActivity.class.getName(), certification.getComponent().getClassName());

        String url = server.baseUrl() + "files/face-verification/face.jpg";
        // Hands back a photo URL under the url extra, as RealCertificationActivity returns one.
        shadowOf(activity).receiveResult(certification, Activity.RESULT_OK, new Intent().putExtra("url", url));

        assertTrue(Wait.until(() -> started(activity, MainActivity.class) != null));
        synchronized (server.state) {
            // The server holds AppUtils.encryptDes of the URL rather than the plain URL.
            assertEquals(AppUtils.encryptDes(url), server.state.faces.get(mobile));
        }
        // A preference keyed by the mobile records that the base face was uploaded.
        assertTrue(SharedPrefsUtils.getBooleanPref(mobile + "is_upload_base_face"));
        assertEquals(2, registered().get("sex").getAsInt());
    }
}
