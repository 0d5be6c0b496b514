/*
 * Drives the face card's re-verification end to end: FaceCardActivity asks for the camera and
 * starts the liveness screen for a result, and that result is then handed back to it. The liveness
 * activity is built from the exact intent the card started. Its capture button is clicked, and its
 * result code and intent are passed to the card's receiveResult. Success is judged twice: by the
 * latest toast, and by the server's face records, which are keyed by the logged-in user's mobile.
 */
package com.norviza.clubprogram.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.main.activity.FaceLivenessExpActivity;
import com.tempi.pecktb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The face card's re-verification through the liveness check. */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessTest {

    // FACE-LIVE + FACE-CARD-REVERIFY: the liveness check's photo comes back as a base64 JPEG,
    // which is uploaded and registered as her face.
    @Test
    public void livenessPhotoRegistersFace() {
        StubServer server = StubServer.start();
        JsonObject me = Session.login(2);
        // Granting the camera permission up front lets requestCameraPermission go straight on to
        // starting the liveness screen, with no prompt to answer.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        FaceCardActivity card = Robolectric.buildActivity(FaceCardActivity.class).setup().get();
        card.requestCameraPermission();
        // Peeking rather than getting means polling does not consume the pending start, which the
        // next line then takes.
        assertTrue(Wait.until(() -> shadowOf(card).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult check = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(2, check.requestCode);
        FaceLivenessExpActivity liveness = Robolectric.buildActivity(FaceLivenessExpActivity.class, check.intent).setup().get();

        // the camera's capture button
        ((ViewGroup) liveness.findViewById(R.id.jcameraview)).getChildAt(0).performClick();

        assertTrue(liveness.isFinishing());
        // The card only sees the liveness result once it is delivered here; receiveResult matches
        // it to the card's request through the intent the card started.
        shadowOf(card).receiveResult(check.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        assertTrue(Wait.until(() -> "识别成功，请重新上传颜值卡".equals(ShadowToast.getTextOfLatestToast())));
        // server.state is changed from the server's own thread, so every read of it locks on it.
        synchronized (server.state) {
            assertTrue(server.state.faces.containsKey(me.get("mobile").getAsString()));
        }
    }
}
