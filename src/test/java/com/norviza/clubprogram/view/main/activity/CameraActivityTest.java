/*
 * Tests CameraActivity opened the way the face check opens it, in photo mode. camera() launches it
 * through startPhotoCapture from a bare host activity and builds it from the captured intent, and
 * shoot clicks the shutter found by its caption. A good shot is uploaded to the server and
 * returned with its URL and type. A storage fault ends the activity with code 103, and a failed
 * upload leaves it open with a toast.
 */
package com.norviza.clubprogram.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.login(2);
    }

    /** The camera as a face check opens it (photo only, no way back), ready to shoot. */
    private static CameraActivity camera() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.startPhotoCapture(host, false, 7);
        // The intent carries whatever extras startPhotoCapture sets, so the camera is configured
        // as it would be in the app.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static void shoot(CameraActivity camera) {
        ViewGroup view = camera.findViewById(R.id.jcameraview);
        // Only direct children of jcameraview are searched, and every child captioned 拍照 is
        // clicked.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView && "拍照".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
    }

    // MEDIA-CAMERA: the photo is uploaded and returned with its type; back does not leave.
    @Test
    public void photoIsUploadedAndReturned() {
        CameraActivity camera = camera();
        // In this mode back is ignored and the activity stays open.
        camera.onBackPressed();
        assertFalse(camera.isFinishing());

        shoot(camera);

        assertTrue(Wait.until(camera::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertTrue(result.getStringExtra("intent_path").startsWith(server.baseUrl() + "files/face-verification/"));
        assertEquals(2, result.getIntExtra("result_data_type", 0));
        // With -1 as the default, this shows that the width extra is present and set to 0, not
        // merely absent.
        assertEquals(0, result.getIntExtra("media_width", -1));
    }

    // MEDIA-CAMERA checks: a camera fault ends it with 103; a failed upload keeps it open.
    @Test
    public void cameraErrorAndUploadFailure() throws Exception {
        // the save folder cannot be made: a file is in its place
        File blocker = new File(Environment.getExternalStorageDirectory(), "Ateen");
        // A plain file named Ateen in the storage root stops the save folder from being created;
        // createNewFile returns false if it already exists.
        assertTrue(blocker.createNewFile());
        CameraActivity broken = camera();
        shoot(broken);
        assertTrue(broken.isFinishing());
        assertEquals(103, shadowOf(broken).getResultCode());
        // Removed so that the second half, and later tests, can save again.
        assertTrue(blocker.delete());

        CameraActivity camera = camera();
        // Stopped only after the activity is built, so only the upload fails.
        StubServer.stop();
        try {
            shoot(camera);
            assertTrue(Wait.until(() -> "上传失败，请重新上传".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(camera.isFinishing());
        } finally {
            // The finally block restarts the server even when an assertion fails, so the tests
            // that follow find it running.
            StubServer.start();
        }
    }
}
