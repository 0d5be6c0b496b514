/*
 * Tests AuthenticationFragment for a woman, user 2. setUp grants the camera and storage
 * permissions, logs her in, and loads her users/v6 record into MyApplication. It then adds the
 * fragment to a CallHomeActivity with commitNow so its view exists. shootFace taps the face row,
 * checks that the camera screen was started for a result, and answers it with a chosen result
 * code. The tests check the row texts, the real-name row opening the ID card form, and whether the
 * stub server recorded a face under her mobile number.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.Http;
import com.norviza.clubprogram.view.community.activity.CallHomeActivity;
import com.norviza.clubprogram.view.main.activity.CameraActivity;
import com.norviza.clubprogram.view.microphone.fragment.AuthenticationFragment;
import com.norviza.clubprogram.view.my.activity.CertificationCardActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A woman's certification page: real name, face and voice rows and the face photo sent for review. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /**
     * The stub server, whose faces map is checked under the state lock.
     */
    private StubServer server;
    private JsonObject me;
    /**
     * The activity hosting the fragment; started activities and their results are read through its
     * shadow.
     */
    private Activity host;
    private AuthenticationFragment page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.loadVersion();
        // Granting the permissions up front means the face row can go straight to the camera
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me = Session.login(2);
        // The users/v6 response is parsed straight into UserData and stored in MyApplication
        // before the fragment is created.
        MyApplication.getInstance().setUserData(new Gson().fromJson(Http.call(me, "GET", "users/v6", ""), UserData.class));
        CallHomeActivity activity = Robolectric.buildActivity(CallHomeActivity.class).setup().get();
        page = new AuthenticationFragment();
        // commitNow attaches the fragment at once, so page.getView() is ready in every test.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host = activity;
    }

    /**
     * Throws if the id is not a TextView in the fragment's view.
     */
    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Taps the face row and answers the camera screen it opens with this result. */
    private void shootFace(int resultCode, Intent result) {
        page.getView().findViewById(R.id.tv_face_result).performClick();
        ShadowActivity shadow = shadowOf(host);
        // The camera is started after the tap is handled, so the test waits with peek, which
        // leaves the request in place, and only then takes it.
        assertTrue(Wait.until(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Delivers the chosen code and data to the fragment as the camera screen's result.
        shadow.receiveResult(camera, resultCode, result);
    }

    // AUTH-STATUS: a new woman sees every row to do; the real-name row opens the ID card form.
    @Test
    public void rowsToDoAndRealNameOpensCardForm() {
        // A woman with nothing verified sees "去认证" on both rows.
        assertEquals("去认证", text(R.id.tv_real_name_result));
        assertEquals("去认证", text(R.id.tv_face_result));

        page.getView().findViewById(R.id.tv_real_name_result).performClick();

        assertEquals(CertificationCardActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // AUTH-FACE: the photo goes to review; the row then says so.
    @Test
    public void facePhotoSubmittedForReview() {
        // The intent_path extra carries the photo's location, here an address on the stub server.
        shootFace(Activity.RESULT_OK, new Intent().putExtra("intent_path", server.baseUrl() + "face.jpg"));

        assertTrue(Wait.until(() -> "提交成功,请耐心等待审核～".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("审核中", text(R.id.tv_face_result));
        synchronized (server.state) {
            // The server records faces by mobile number, so her entry shows the photo was
            // submitted.
            assertTrue(server.state.faces.containsKey(me.get("mobile").getAsString()));
        }
    }

    // AUTH-FACE check: the camera's face-recognition failure (999) asks for a retry; nothing is sent.
    @Test
    public void faceRecognitionFailureAsksRetry() {
        // Result code 999 with no data stands for the camera's face-recognition failure.
        shootFace(999, null);

        // Checked without waiting, so the toast must already be shown once the result is
        // delivered.
        assertEquals("脸部识别失败，请重试～", ShadowToast.getTextOfLatestToast());
        assertEquals("去认证", text(R.id.tv_face_result));
        synchronized (server.state) {
            // No face entry for her mobile means nothing was submitted.
            assertTrue(!server.state.faces.containsKey(me.get("mobile").getAsString()));
        }
    }
}
