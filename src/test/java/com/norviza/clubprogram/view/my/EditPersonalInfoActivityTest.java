/*
 * Opens the profile editor for a logged-in user, checks the empty labels row and that tapping it
 * starts the label editor, then types a nickname and an age and saves with the title bar's right
 * button. The save is polled through its toast. After that, both the server's user record and the
 * profile held by MyApplication are expected to carry the new values.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.EditPersonalInfoActivity;
import com.norviza.clubprogram.view.my.activity.LabelActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditPersonalInfoActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    // MY-EDIT-INFO: the edited fields are saved on the server and in the profile the device
    // keeps; the labels row opens the label editor.
    @Test
    public void savesEditedFields() {
        JsonObject me = Account.login(1);
        EditPersonalInfoActivity activity = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        assertEquals("选择个人标签", Account.text(activity.getWindow().getDecorView(), R.id.tv_labels));
        activity.findViewById(R.id.tv_labels).performClick();
        // Only the started intent is checked; the label editor itself is not run here.
        assertEquals(LabelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((EditText) activity.findViewById(R.id.et_nickname)).setText("阿强");
        ((EditText) activity.findViewById(R.id.et_age)).setText("28");
        activity.findViewById(R.id.tv_title_right).performClick();

        assertTrue(Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("阿强", me.get("nickname").getAsString());
        assertEquals(28, me.get("age").getAsInt());
        // The device-side copy is checked separately, since the server record alone would pass
        // even if the app kept the old profile.
        assertEquals("阿强", MyApplication.getInstance().getUserInfo2().getNickname());
    }
}
