/*
 * Exercises the avatar editor end to end. The picker's result is faked, the uCrop screen runs for
 * real on the crop intent, and its result is fed back so that the editor uploads to the stub
 * server. pickAndCrop carries out that sequence and returns the editor. picture only names a file
 * under the external Pictures folder, so the caller decides whether the file holds data. The
 * success test finds the uploaded bytes in the server's file store by stripping the server's files
 * URL prefix from the returned avatar URL.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.EditAvatarActivity;
import com.tempi.pecktb.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;

/** Changing the avatar (EditAvatarActivity): pick a picture, crop it square, upload and save it. */
@RunWith(RobolectricTestRunner.class)
public class EditAvatarActivityTest {

    /**
     * Kept so the tests can read the server's shared state and base URL.
     */
    private StubServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        server = StubServer.start();
        // A new process has no FileProvider roots cached; the host gives each test new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the screen, taps "change", picks this file and lets the crop screen run. */
    private static EditAvatarActivity pickAndCrop(File picked) {
        EditAvatarActivity activity = Robolectric.buildActivity(EditAvatarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAvatarActivity.class).putExtra("avatarUrl", "null")).setup().get();
        activity.findViewById(R.id.tv_change_avatar).performClick();
        // The tap must have started the picker for a result; its intent is reused so that
        // receiveResult matches that pending request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        // Receiving one picked path makes the editor start the crop screen for a result, which is
        // fetched here.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Whatever uCrop ended with, success or error, is handed back unchanged, so the editor's
        // handling of both outcomes is exercised.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return activity;
    }

    private static File picture(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // Only the folder is created. The file exists only if the caller writes it, which is how
        // the unreadable case gets a missing file.
        dir.mkdirs();
        return new File(dir, name);
    }

    // MY-EDIT-AVATAR: a 1200x900 photo is cropped to 800x800, uploaded and saved as the avatar.
    @Test
    public void croppedPhotoBecomesAvatar() throws IOException {
        JsonObject me = Account.login(1);
        File photo = picture("me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1200x900 frame is wider than it is tall, so an 800x800 upload can only come from
            // cropping and scaling, not from the original.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        EditAvatarActivity activity = pickAndCrop(photo);

        assertTrue(Wait.until(activity::isFinishing));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        String url = shadowOf(activity).getResultIntent().getStringExtra("avatar");
        String name;
        // The server updates the user record and its state on its own thread, so they are read
        // under its lock.
        synchronized (server.state) {
            assertEquals(url, me.get("avatar").getAsString());
            // For example, the base URL plus files/avatar/x.jpg leaves avatar/x.jpg, which is the
            // key used in server.state.files.
            name = url.substring((server.baseUrl() + "files/").length());
        }
        assertTrue(name, name.startsWith("avatar/"));
        byte[] saved = server.state.files.get(name);
        Bitmap avatar = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(800, avatar.getWidth());
        assertEquals(800, avatar.getHeight());
    }

    // MY-EDIT-AVATAR check: a picked picture that can no longer be read fails the crop → "编辑失败".
    @Test
    public void unreadablePictureFailsEdit() {
        JsonObject me = Account.login(1);

        EditAvatarActivity activity = pickAndCrop(picture("gone.jpg"));

        assertEquals("编辑失败", ShadowToast.getTextOfLatestToast());
        // The editor has not finished and the user has no avatar field, which shows that nothing
        // was uploaded after the failed crop.
        assertTrue(!activity.isFinishing() && !me.has("avatar"));
    }
}
