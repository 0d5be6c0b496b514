/*
 * Follows a picture from the accost list into a greeting. MainActivity is opened on the list tab,
 * and the test waits until user 2 is the first entry. It lays out the RecyclerView so that row has
 * a view and taps its chat icon to open the reply dialog. The picker request is answered with an 8
 * by 8 JPEG. The test then expects the photo area to become visible and the server's file store to
 * have grown by exactly one entry since the dialog opened.
 */
package com.norviza.clubprogram.view.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.entiy.AccostsUserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.tempi.pecktb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.SharedPrefsUtils;
import stubserver.StubServer;

/** A picture added to a greeting: uploaded, checked, then shown in the greeting. */
@RunWith(RobolectricTestRunner.class)
public class AccostImageTest {

    /**
     * The stub server shared by setUp and the test; its state is read only under its own lock.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Session.loadVersion();
    }

    // ACCOST-IMAGE: the picked picture is uploaded to pm/images, passes the content check and
    // is shown in the greeting.
    @Test
    @SuppressWarnings("unchecked")
    public void pickedPictureUploadedAndShown() throws Exception {
        JsonObject me = Session.login(1);
        JsonObject woman = Session.serverUser(2);
        // Stores the current time under this user's showTeenModelTime key before MainActivity is
        // built.
        SharedPrefsUtils.putLongPref(me.get("userId").getAsString() + "showTeenModelTime", System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_list).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(Wait.until(() -> {
            // A null adapter means the list is not bound yet; the raw cast to BaseQuickAdapter is
            // unchecked, hence the method's annotation.
            List<AccostsUserData> users = list.getAdapter() == null ? null : ((BaseQuickAdapter<AccostsUserData, ?>) list.getAdapter()).getData();
            // The woman must be the first entry, because position 0 is the row tapped below.
            return users != null && !users.isEmpty() && users.get(0).getUserId().equals(woman.get("userId").getAsString());
        }));
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null; 1080 by 1920 gives the rows room.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_chat_icon).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_choose_photo) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The file count is taken after the dialog opens and before the pick, so the later check
        // counts only this upload.
        int filesBefore;
        synchronized (server.state) {
            filesBefore = server.state.files.size();
        }

        dialog.findViewById(R.id.iv_choose_photo).performClick();
        // The dialog's photo button records its picker request on the hosting activity, so it is
        // read and answered there.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "hello.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<MediaFile> picked = new ArrayList<>();
        picked.add(new MediaFile(picture.getPath(), false, 8, 8));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", picked));

        // The photo area becoming visible is the sign that the picture passed the check and was
        // added.
        assertTrue(Wait.until(() -> dialog.findViewById(R.id.layout_photo).getVisibility() == View.VISIBLE));
        synchronized (server.state) {
            // Exactly one more file on the server means the picture was uploaded once.
            assertEquals(filesBefore + 1, server.state.files.size());
        }
    }
}
