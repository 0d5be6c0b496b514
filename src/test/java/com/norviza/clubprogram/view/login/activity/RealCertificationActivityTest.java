/*
 * Tests the real-name photo step. Confirm checks permissions and opens CameraActivity for a
 * result, then turns the uploaded photo into a url result for the caller. The first test grants
 * storage and camera permissions, drives CameraActivity's shutter and relays its result back. The
 * second grants nothing, denies the request and then skips. withText finds the shutter by its
 * caption.
 */
package com.norviza.clubprogram.view.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.main.activity.CameraActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RealCertificationActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    private static RealCertificationActivity open() {
        Intent intent = new Intent(MyApplication.getInstance(), RealCertificationActivity.class);
        return Robolectric.buildActivity(RealCertificationActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly.
     * It returns null when none matches, so a missing caption ends in a NullPointerException at
     * the caller's click.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = withText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    // REG-REALCERT: confirm opens the camera; the photo it takes is uploaded and its URL returned.
    @Test
    public void confirmTakesUploadsAndReturnsPhoto() {
        // With storage and camera access already granted, confirm starts the camera at once
        // instead of asking.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RealCertificationActivity activity = open();
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // 120 is the request code that receiveResult below matches against.
        assertEquals(120, camera.requestCode);

        CameraActivity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        withText(cameraActivity.getWindow().getDecorView(), "拍照").performClick();
        assertTrue(Wait.until(cameraActivity::isFinishing));
        Intent photo = shadowOf(cameraActivity).getResultIntent();
        shadowOf(activity).receiveResult(camera.intent, shadowOf(cameraActivity).getResultCode(), photo);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = shadowOf(activity).getResultIntent().getStringExtra("url");
        assertTrue(url.startsWith(server.baseUrl() + "files/face-verification/"));
        synchronized (server.state) {
            // The URL minus baseUrl plus files/ is the server's file key, so
            // .../files/face-verification/a.jpg maps to face-verification/a.jpg, and bytes must be
            // stored under it.
            assertNotNull(server.state.files.get(url.substring((server.baseUrl() + "files/").length())));
        }
    }

    // REG-REALCERT checks: skipping cancels; without camera permission a dialog offers the settings.
    @Test
    public void skipCancelsAndDeniedPermissionAsksForSettings() {
        RealCertificationActivity activity = open();
        // Nothing was granted, so confirm asks the system for permissions instead of opening the
        // camera.
        activity.findViewById(R.id.tv_confirm).performClick();
        // The person denies the system's permission dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request code and permission list are reused from the recorded request, so the
        // activity takes this as the answer to its own request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The denial leads to a dialog whose positive button offers the app settings.
        assertEquals("去设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // ButterKnife lets one click through per looper turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        activity.findViewById(R.id.tv_skip).performClick();

        assertTrue(activity.isFinishing());
        // Skipping closes the step with RESULT_CANCELED, so the caller gets no url.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
