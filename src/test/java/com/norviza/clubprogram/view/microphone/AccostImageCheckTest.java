/*
 * Checks that a picture refused by the content check never shows in a greeting. The test points
 * the stub server's censors/ishumei route at a REJECT answer, then opens the accost reply dialog
 * for user 2 as user 1. It taps the photo button and answers the picker request directly with an 8
 * by 8 JPEG. It then expects some toast and a photo area that stays GONE. The server is stopped
 * afterwards so the rejecting route is dropped.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.microphone.dialog.AccostsReplyDialogFragment;
import com.tempi.pecktb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

/** A greeting's picture that the content check refuses. */
@RunWith(RobolectricTestRunner.class)
public class AccostImageCheckTest {

    // ACCOST-IMAGE check: a picture the content check does not pass is not put in the greeting.
    @Test
    public void refusedPictureNotShown() throws Exception {
        // the check refuses every picture until the server starts afresh
        StubServer.start().route("GET", "censors/ishumei", r -> "REJECT");
        // The try/finally stops the server even when an assertion fails, so the REJECT route does
        // not reach later tests.
        try {
            pickPicture();
        } finally {
            StubServer.stop();
        }
    }

    private void pickPicture() throws Exception {
        JsonObject woman = Session.serverUser(2);
        Session.login(1);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opens the dialog for the woman's user id, with "她" in the third argument.
        AccostsReplyDialogFragment dialog = AccostsReplyDialogFragment.newInstance(woman.get("userId").getAsString(), "", "她", "", 0);
        dialog.show(activity.getSupportFragmentManager(), "AccostsReplyDialogFragment");
        // The dialog's view exists only after show has been processed, so this wait must pass
        // before any of its children are looked up.
        assertTrue(Wait.until(() -> dialog.getView() != null));

        dialog.getView().findViewById(R.id.iv_choose_photo).performClick();
        // The photo button starts the picker for a result; the test answers that same Intent
        // instead of running the picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "refused.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Compressing an 8 by 8 bitmap to JPEG gives a real image file whose size matches the
            // 8 by 8 declared in the MediaFile.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<MediaFile> picked = new ArrayList<>();
        picked.add(new MediaFile(picture.getPath(), false, 8, 8));
        // selectMedias is the extra under which the picker result carries the picked files.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", picked));

        // Any toast counts as the refusal being reported; its text is not checked.
        assertTrue(Wait.until(() -> ShadowToast.shownToastCount() > 0));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.layout_photo).getVisibility());
    }
}
