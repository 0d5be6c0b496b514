/*
 * Checks the start screen's three paths: first-run consent accepted, consent refused, and a failed
 * first request that is retried. Each test builds a fresh LoadingActivity against the server
 * started in setUp. It then polls with Wait.until until the expected dialog, toast or next
 * activity appears. The first-run flag kept by AppUtils ties the tests together: consent sets it,
 * refusal leaves it unset, and the retry test sets it beforehand so the consent dialog is skipped.
 */
package com.norviza.clubprogram.view.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Wait;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    /**
     * True only when the most recently started, not yet consumed activity is target; peeking
     * leaves it queued, so Wait.until can call this repeatedly.
     */
    private static boolean started(LoadingActivity activity, Class<?> target) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && target.getName().equals(next.getComponent().getClassName());
    }

    // START-CONSENT + START-DEVICE: agreeing stores the consent, reports the device, goes on.
    @Test
    public void firstRunAgreeGoesOnToLogin() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm);
        // Counted before the click, so the last check proves that agreeing added at least one new
        // device report, whatever earlier tests left in the server.
        int reported = server.state.activations.size();

        confirm.performClick();

        assertTrue(AppUtils.isNotFirstIn());
        assertTrue(Wait.until(() -> started(activity, LoginActivity.class)));
        assertNotNull(MyApplication.getInstance().getVersionData());
        assertTrue(Wait.until(() -> server.state.activations.size() > reported));
    }

    // START-CONSENT: refusing closes the app and keeps asking on the next start.
    @Test
    public void firstRunRefuseFinishes() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(AppUtils.isNotFirstIn());
    }

    // START-SPLASH: no network → "网络错误" dialog; OK retries and goes on once the server answers.
    @Test
    public void networkErrorOffersRetry() {
        // Marks consent as already given, so the screen goes straight to its network request.
        AppUtils.setNotFirstIn(true);
        // With the server down that request fails, and the failure is what brings up the error
        // dialog.
        StubServer.stop();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络错误，请检查网络～", shadowOf(dialog).getMessage().toString());

        // Restarted before OK is pressed, so the retry reaches a live server.
        StubServer.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Wait.until(() -> started(activity, LoginActivity.class)));
    }
}
