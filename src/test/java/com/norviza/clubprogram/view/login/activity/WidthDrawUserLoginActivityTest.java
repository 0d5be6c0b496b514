/*
 * Tests the account screen that the login test shows a type-2 user reaching. setUp logs in a
 * type-2 user through Session. The object it returns is the server's record, which the nickname
 * test reads after saving. A nickname edit goes through a dialog and ends up in the view, on the
 * server and in the application's cached user info. Logging out clears the application's login and
 * starts LoginActivity.
 */
package com.norviza.clubprogram.view.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WidthDrawUserLoginActivityTest {

    private StubServer server;
    private JsonObject user;

    @Before
    public void setUp() {
        server = StubServer.start();
        user = Session.login(2);
    }

    private static WidthDrawUserLoginActivity open() {
        return Robolectric.buildActivity(WidthDrawUserLoginActivity.class).setup().get();
    }

    // WD-NICK: the nickname row edits the name (8 characters at most) and saves it on the server.
    @Test
    public void nicknameIsEditedAndSaved() {
        WidthDrawUserLoginActivity activity = open();
        TextView nickname = activity.findViewById(R.id.tv_nick_name);
        assertEquals(user.get("nickname").getAsString(), nickname.getText().toString());

        nickname.performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修改昵称", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("夜色温柔的小酒馆主");
        // The typed name has nine characters and eight are kept, so 夜色温柔的小酒馆主 is saved as
        // 夜色温柔的小酒馆.
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertTrue(Wait.until(() -> "夜色温柔的小酒馆".equals(nickname.getText().toString())));
        // user is the server's own object, updated from its thread, so it is read under the lock.
        synchronized (server.state) {
            assertEquals("夜色温柔的小酒馆", user.get("nickname").getAsString());
        }
        assertEquals("夜色温柔的小酒馆", MyApplication.getInstance().getUserInfo2().getNickname());
    }

    // WD-LOGOUT: logging out forgets the user and opens the login screen as a new task.
    @Test
    public void logoutOpensLoginAsNewTask() {
        WidthDrawUserLoginActivity activity = open();

        activity.findViewById(R.id.tv_logout).performClick();

        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The whole flag set is compared: the intent carries NEW_TASK and CLEAR_TASK and no other
        // flag, so the login screen replaces the old task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(MyApplication.getInstance().isLoggedIn());
        // Both the login state and the stored user data are cleared.
        assertNull(MyApplication.getInstance().getUserData());
    }
}
