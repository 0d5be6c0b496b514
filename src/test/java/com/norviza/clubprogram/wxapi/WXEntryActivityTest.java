/*
 * Tests the WeChat entry activity against the stub server with a logged-in user, first through its
 * invite screen and then through its share callback. The screen must still be open after the
 * failed share and finishing once it gets a response. The toast check only looks at the latest
 * toast, so each toast is checked right after the step that shows it.
 */
package com.norviza.clubprogram.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Session;
import com.tempi.pecktb.R;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private JsonObject user;

    @Before
    public void setUp() {
        StubServer.start();
        // The returned account is kept so the code on screen can be compared with the account's
        // own invite code.
        user = Session.login(2);
    }

    // WX-ENTRY: the invite screen shows the user's code; WeChat is not installed here; a share
    // answer from WeChat is reported and closes the screen.
    @Test
    public void inviteShareReportsWeChatAnswer() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals(user.get("inviteCode").getAsString(), ((TextView) activity.findViewById(R.id.tv_invite_code)).getText().toString());

        activity.findViewById(R.id.img_invite_button).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // A share that never reached WeChat leaves the screen open; only the response below closes
        // it.
        assertFalse(activity.isFinishing());

        // An anonymous subclass is enough because onResp is only given a type and an error code
        // here.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        };
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);

        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
