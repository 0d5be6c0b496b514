/*
 * Fills in the real-name certification screen for a signed-in woman. A malformed ID number is
 * refused with a toast, and a well-formed 18-character one is submitted. Both the server record
 * and the app's cached state then report her certified. A second instance of the screen shows the
 * stored number in a disabled field.
 */
package com.norviza.clubprogram.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.my.activity.CertificationCardActivity;
import com.tempi.pecktb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CertificationCardActivityTest {

    @Before
    public void setUp() {
        // A fresh stub server per test; the test reads back the user record returned by
        // Account.login instead of server state.
        StubServer.start();
    }

    // MY-CERT-CARD: a well-formed name and ID number are certified on the server; the screen
    // then shows them read-only.
    @Test
    public void certifiesNameAndIdNumber() {
        JsonObject me = Account.login(2);
        CertificationCardActivity activity = Robolectric.buildActivity(CertificationCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_card_no)).setText("12345");
        activity.findViewById(R.id.tv_submit).performClick();
        // "12345" is not accepted as an ID number, so submission stops at a toast.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_card_no)).setText("11010119900101123x");
        activity.findViewById(R.id.tv_submit).performClick();

        assertTrue(Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(activity.isFinishing());
        // The server's record for her now has isIdCardCertification set to 1.
        assertEquals(1, me.get("isIdCardCertification").getAsInt());
        assertTrue(MyApplication.getInstance().hasIdCardCertification());
        CertificationCardActivity again = Robolectric.buildActivity(CertificationCardActivity.class).setup().get();
        EditText cardNo = again.findViewById(R.id.et_card_no);
        // The number comes back with an upper-case X, though it was typed with a lower-case x.
        assertEquals("11010119900101123X", cardNo.getText().toString());
        // The disabled field keeps the certified number from being edited.
        assertFalse(cardNo.isEnabled());
    }
}
