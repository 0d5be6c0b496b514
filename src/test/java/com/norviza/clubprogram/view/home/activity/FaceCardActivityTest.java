/*
 * Robolectric tests of the face card screen's photo upload. In these tests, a picked photo is
 * compared with the signed-in woman's registered face. womanWithFace stores a generated photo on
 * the stub server and registers it as her face. pick opens the screen, taps upload and answers the
 * picker with a temporary JPEG. The tests then check the screen text and the status the server
 * reports for her face card.
 */
package com.norviza.clubprogram.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.entiy.face.FaceData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.network.ApiServiceFactory;
import app.util.AppUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FaceCardActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    /** A JPEG, light on one half: across (left) or down (top). */
    private static byte[] photo(boolean leftLight) throws IOException {
        // When leftLight is true, columns 0-31 are white and the rest dark grey. When it is false,
        // rows 0-31 are white. The two images share their colours but not their layout, and only
        // the matching layout is accepted.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, (leftLight ? x < 32 : y < 32) ? Color.WHITE.getRGB() : Color.DARK_GRAY.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes the JPEG on the JVM, so the same bytes can be stored on the server or
        // written to a temp file.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A woman whose registered face is the left-light photo, signed in. */
    private JsonObject womanWithFace() throws IOException {
        JsonObject me = Session.login(2);
        // The current time in the name gives each call its own file key on the server.
        String name = "face-verification/" + System.currentTimeMillis() + "_face.jpg";
        synchronized (server.state) {
            server.state.files.put(name, photo(true));
        }
        String url = AppUtils.encryptDes(server.baseUrl() + "files/" + name);
        // blockingFirst waits for the server's answer, so the face is registered before the screen
        // is opened.
        ApiServiceFactory.createApiService().uploadFace(me.get("mobile").getAsString(), url).blockingFirst();
        return me;
    }

    /** Opens the face card, taps upload and picks this photo. */
    private static FaceCardActivity pick(byte[] photo) throws IOException {
        FaceCardActivity activity = Robolectric.buildActivity(FaceCardActivity.class).setup().get();
        TextView confirm = activity.findViewById(R.id.tv_confirm);
        // Waiting for the upload prompt makes sure the button is in its upload state before the
        // tap.
        assertTrue(Wait.until(() -> "上传真人形象照，认证后可加入俱乐部".equals(confirm.getText().toString())));
        confirm.performClick();
        // The tap starts the image picker for a result. The test answers it itself, with the photo
        // as a single MediaFile under selectMedias.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), photo);
        ArrayList<MediaFile> chosen = new ArrayList<>();
        // The false flag here goes with the .jpg photo. unreadableVideoIsIgnored passes true for
        // an .mp4.
        chosen.add(new MediaFile(file.getPath(), false, 64, 64));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", chosen));
        return activity;
    }

    // FACE-CARD-VIEW + FACE-CARD-PHOTO: a photo of the registered face becomes the face card,
    // which then waits for review.
    @Test
    public void matchingPhotoIsSubmitted() throws IOException {
        JsonObject me = womanWithFace();
        FaceCardActivity activity = pick(photo(true));
        TextView confirm = activity.findViewById(R.id.tv_confirm);

        // After a match, the button shows the under-review text and is disabled. The server's
        // record then has status 1 and a beautyVideo address under the server's files path.
        assertTrue(Wait.until(() -> "审核中，审核通过后解锁全部功能".equals(confirm.getText().toString())));
        assertFalse(confirm.isEnabled());
        FaceData face = ApiServiceFactory.createApiService().getBeauties(me.get("userId").getAsString(), me.get("token").getAsString())
                .blockingFirst().getData();
        assertEquals(1, face.getStatus());
        assertTrue(face.getBeautyVideo().startsWith(server.baseUrl() + "files/"));
    }

    private static Fragment dialog(FaceCardActivity activity) {
        // Returns null while the authentication dialog is not shown.
        return activity.getSupportFragmentManager().findFragmentByTag("AuthenticationDialogFragment");
    }

    // FACE-CARD-PHOTO check: a photo of someone else is refused and nothing is submitted.
    @Test
    public void otherFaceIsRefused() throws IOException {
        JsonObject me = womanWithFace();
        FaceCardActivity activity = pick(photo(false));

        // The wait covers the dialog's view as well as the fragment, so the title can be read.
        assertTrue(Wait.until(() -> dialog(activity) != null && dialog(activity).getView() != null));
        assertEquals("真人头像对比失败！", ((TextView) dialog(activity).getView().findViewById(R.id.tv_dialog_title)).getText().toString());
        // The server still reports status 0, so the refused photo did not become a face card.
        assertEquals(0, ApiServiceFactory.createApiService().getBeauties(me.get("userId").getAsString(), me.get("token").getAsString())
                .blockingFirst().getData().getStatus());
    }

    // FACE-CARD-VIDEO check: a picked video whose frame cannot be read leaves the screen as it was.
    @Test
    public void unreadableVideoIsIgnored() throws IOException {
        Session.login(2);
        FaceCardActivity activity = Robolectric.buildActivity(FaceCardActivity.class).setup().get();
        TextView confirm = activity.findViewById(R.id.tv_confirm);
        assertTrue(Wait.until(() -> "上传真人形象照，认证后可加入俱乐部".equals(confirm.getText().toString())));
        confirm.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<MediaFile> chosen = new ArrayList<>();
        // createTempFile leaves the .mp4 empty, so no frame can be read from it.
        chosen.add(new MediaFile(File.createTempFile("pick", ".mp4").getPath(), true, 64, 64));

        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", chosen));

        // The check comes right after the result, with no wait. The prompt text is unchanged and
        // the screen stays open.
        assertEquals("上传真人形象照，认证后可加入俱乐部", confirm.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
