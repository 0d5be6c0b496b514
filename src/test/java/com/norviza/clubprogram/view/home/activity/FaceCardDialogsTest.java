/*
 * Robolectric tests of the face card screen's dialogs. One is the authentication dialog shown
 * after a failed face comparison or a failed liveness check; the other is the confirm prompt of
 * the hide-card switch. open builds the activity and waits for its upload prompt. dialog looks up
 * a DialogFragment on the current activity by tag and waits until its view exists. auth and text
 * read views out of the authentication dialog. The hide tests check the saved flag both in the
 * client's cached user info and in the server's user record.
 */
package com.norviza.clubprogram.view.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.main.activity.FaceLivenessExpActivity;
import com.norviza.clubprogram.widget.SwitchButton;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.network.ApiServiceFactory;
import app.util.AppUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FaceCardDialogsTest {

    private StubServer server;
    /**
     * Set by open or directly by a test. dialog, auth and pickDarkPhoto all use it, so after a
     * recreate it must be set to the new activity.
     */
    private FaceCardActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    private FaceCardActivity open() {
        activity = Robolectric.buildActivity(FaceCardActivity.class).setup().get();
        TextView confirm = activity.findViewById(R.id.tv_confirm);
        assertTrue(Wait.until(() -> "上传真人形象照，认证后可加入俱乐部".equals(confirm.getText().toString())));
        return activity;
    }

    private DialogFragment dialog(String tag) {
        // The wait covers the view too, since a fragment can be added before its view is created.
        assertTrue(Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View auth(int id) {
        return dialog("AuthenticationDialogFragment").getView().findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The picker (request 1) answers with a 64x64 JPEG that is dark all over. */
    private void pickDarkPhoto(Intent picker) throws Exception {
        File file = File.createTempFile("pick", ".jpg");
        // A new TYPE_INT_RGB image has every pixel zero, which is black. The picked photo is
        // therefore uniformly dark and differs from the half-filled registered face.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ArrayList<MediaFile> chosen = new ArrayList<>();
        chosen.add(new MediaFile(file.getPath(), false, 64, 64));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectMedias", chosen));
    }

    // FACE-AUTH-DLG: a failed face comparison offers to pick again or to redo the liveness check;
    // a failed liveness check offers to retry it.
    @Test
    public void authDialogsOfferPickerAndLivenessRetry() throws Exception {
        JsonObject me = Session.login(2);
        BufferedImage face = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // fillRect uses the graphics object's default colour over columns 0-31 across all 64 rows.
        // This gives the registered face two distinct halves.
        face.getGraphics().fillRect(0, 0, 32, 64);
        File faceFile = File.createTempFile("face", ".jpg");
        ImageIO.write(face, "jpg", faceFile);
        synchronized (server.state) {
            // The file is stored under a fixed key, and its address, passed through
            // AppUtils.encryptDes, is then registered as her face.
            server.state.files.put("face-verification/1_face.jpg", Files.readAllBytes(faceFile.toPath()));
        }
        ApiServiceFactory.createApiService().uploadFace(me.get("mobile").getAsString(),
                AppUtils.encryptDes(server.baseUrl() + "files/face-verification/1_face.jpg")).blockingFirst();
        // CAMERA is granted so the liveness check can be started straight from the dialog.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        open().findViewById(R.id.tv_confirm).performClick();
        pickDarkPhoto(shadowOf(activity).getNextStartedActivityForResult().intent);

        assertEquals("真人头像对比失败！", text(auth(R.id.tv_dialog_title)));
        assertEquals("重新选择头像", text(auth(R.id.tv_button_first)));
        assertEquals(View.VISIBLE, auth(R.id.tv_button_second).getVisibility());
        auth(R.id.tv_button_first).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the picker's request. The liveness check uses 2, which the last
        // assertion checks.
        assertEquals(1, picker.requestCode);
        // The dark photo fails the comparison again, so auth finds the failure dialog again for
        // its second button.
        pickDarkPhoto(picker.intent);

        auth(R.id.tv_button_second).performClick();
        ShadowActivity.IntentForResult liveness = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceLivenessExpActivity.class.getName(), liveness.intent.getComponent().getClassName());
        // The test waits for the dialog to close after the liveness start, so that the next auth
        // lookup finds the dialog reopened by the failed result rather than the old one.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("AuthenticationDialogFragment") == null);
        // Result code 999 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), and the screen
        // answers it with the liveness-failure dialog.
        shadowOf(activity).receiveResult(liveness.intent, 999, null);

        assertEquals("验证不通过！", text(auth(R.id.tv_dialog_title)));
        assertEquals("重试一次", text(auth(R.id.tv_button_first)));
        // The liveness-failure dialog hides its second button, and its retry starts request 2
        // again.
        assertEquals(View.GONE, auth(R.id.tv_button_second).getVisibility());
        auth(R.id.tv_button_first).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    // FACE-CARD-HIDE: confirming the hide switch saves isHideBeauty and turns the switch off.
    @Test
    public void hideSwitchSavesFlag() {
        JsonObject me = Session.login(2);
        open();
        SwitchButton hide = activity.findViewById(R.id.switch_hide_card);
        assertTrue(hide.isChecked());

        // The tap goes to view_click, not to the switch, and the confirm prompt opens before
        // anything is saved.
        activity.findViewById(R.id.view_click).performClick();
        DialogFragment confirm = dialog("ClubCommonDialogFragment");
        assertEquals("是否隐藏颜值卡，\n不再匹配俱乐部？", text(confirm.getView().findViewById(R.id.tv_content)));
        confirm.getView().findViewById(R.id.tv_confirm).performClick();

        // Confirming unchecks the switch and sets isHideBeauty to 1 in the cached user info. The
        // server record is read under the server lock.
        assertTrue(Wait.until(() -> !hide.isChecked()));
        assertEquals(1, MyApplication.getInstance().getUserInfo2().getIsHideBeauty());
        synchronized (server.state) {
            assertEquals(1, me.get("isHideBeauty").getAsInt());
        }
    }

    // FACE-CARD-HIDE: the prompt comes back when the screen is rebuilt (rotation), and its confirm
    // still saves the flag.
    @Test
    public void hidePromptSurvivesRecreate() {
        JsonObject me = Session.login(2);
        // The controller is kept so the first instance can be saved and taken down through pause,
        // stop and destroy.
        ActivityController<FaceCardActivity> controller = Robolectric.buildActivity(FaceCardActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.view_click).performClick();
        dialog("ClubCommonDialogFragment");

        Bundle state = new Bundle();
        // The saved state carries the shown dialog fragment. The new activity built with
        // setup(state) restores it, and the following dialog lookup waits for that.
        controller.saveInstanceState(state).pause().stop().destroy();
        activity = Robolectric.buildActivity(FaceCardActivity.class).setup(state).get();

        DialogFragment confirm = dialog("ClubCommonDialogFragment");
        assertEquals("是否隐藏颜值卡，\n不再匹配俱乐部？", text(confirm.getView().findViewById(R.id.tv_content)));
        confirm.getView().findViewById(R.id.tv_confirm).performClick();
        // The flag is awaited on the client first, since the confirm comes from the restored
        // dialog. The server record is then checked under the lock.
        assertTrue(Wait.until(() -> MyApplication.getInstance().getUserInfo2().getIsHideBeauty() == 1));
        synchronized (server.state) {
            assertEquals(1, me.get("isHideBeauty").getAsInt());
        }
    }
}
