/*
 * Robolectric tests of the recharge dialog and the WeChat payment route, run against a stub
 * server. Each path first sets the host field: either by publishing from PublishDynamicActivity
 * with too few diamonds, or by commenting on a dynamic without VIP. It then follows the offer into
 * RechargeDialogFragment and waits until its six packages are listed. The WeChat tests go on to
 * the quick-recharge web page, or feed pay answers through WXPayEntryActivity and watch the dialog
 * that is still open.
 */
package com.norviza.clubprogram.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.club.activity.PublishDynamicActivity;
import com.norviza.clubprogram.view.community.Community;
import com.norviza.clubprogram.view.community.activity.CommunityDetailActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.wxapi.WXPayEntryActivity;
import com.tempi.pecktb.R;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dialog.RechargeHintDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeDialogFragmentTest {

    private StubServer server;
    /**
     * Set by each test before shown() is called, since shown() looks fragments up in this
     * activity's manager.
     */
    private FragmentActivity host;
    /**
     * The logged-in user whose id and token the WeChat test expects in the recharge URL.
     */
    private JsonObject me;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    private DialogFragment shown(String tag) {
        // Waits for both the fragment and its view, because callers reach into getView() straight
        // afterwards.
        assertTrue(Wait.until(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null
                && host.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The recharge dialog once its packages are listed. */
    private DialogFragment recharge() {
        DialogFragment dialog = shown("RechargeDialogFragment");
        ViewGroup grid = dialog.getView().findViewById(R.id.grid_layout_recharge);
        // Six packages in the grid mean the list has loaded.
        assertTrue(Wait.until(() -> grid.getChildCount() == 6));
        return dialog;
    }

    /** A VIP man with 5 diamonds tries to publish (6 a post) and takes the offer to recharge. */
    private DialogFragment rechargeForLowBalance() {
        me = Community.login(1);
        synchronized (server.state) {
            // A balance of 5 is below the 6 a post costs, as the method's description says, so
            // publishing should hit the balance dialog.
            me.addProperty("assetDiamond", "5");
        }
        Community.refresh(me);
        host = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        ((EditText) host.findViewById(R.id.et_dynamic_content)).setText("没钱了");
        host.findViewById(R.id.layout_summon).performClick();
        View low = shown("HoldPartyBalanceNotEnoughDialogFragment").getView();
        assertEquals("您的钻石余额不足，请充值！", ((TextView) low.findViewById(R.id.tv_content)).getText().toString());
        low.findViewById(R.id.tv_confirm).performClick();
        return recharge();
    }

    // PAY-BALANCE-LOW: too few diamonds to publish leads to the recharge dialog with the balance.
    @Test
    public void lowBalanceOpensRecharge() {
        DialogFragment dialog = rechargeForLowBalance();
        // The dialog shows the balance set earlier, "5".
        assertEquals("5", ((TextView) dialog.getView().findViewById(R.id.tv_asset)).getText().toString());
    }

    // PAY-VIP-HINT: a man without VIP who wants to comment takes the VIP offer to the recharge dialog.
    @Test
    public void vipHintOpensRecharge() {
        String id = Community.publish(Community.serverUser(2), "要VIP", 1);
        Community.plain(1);
        host = Robolectric.buildActivity(CommunityDetailActivity.class, new Intent().putExtra("dynamicId", id)).setup().get();
        // Waits for the comment list so the page has loaded before the input is tapped.
        assertTrue(Wait.until(() -> host.findViewById(R.id.recycleView).getVisibility() == View.VISIBLE));

        host.findViewById(R.id.layout_input).performClick();
        RechargeHintDialog hint = (RechargeHintDialog) ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.tv_confirm).performClick();

        // Confirming closes the hint, and the recharge dialog takes its place.
        assertFalse(hint.isShowing());
        recharge();
    }

    // PAY-WECHAT: WeChat pay goes through the quick-recharge page, which needs WeChat installed.
    @Test
    public void weChatPayNeedsWeChat() {
        DialogFragment dialog = rechargeForLowBalance();
        dialog.getView().findViewById(R.id.layout_wechat_pay).performClick();
        // WeChat pay is selected before confirming.
        assertTrue(dialog.getView().findViewById(R.id.img_wechat_select).isSelected());
        Community.idle();
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        Intent page = shadowOf(host).getNextStartedActivity();
        String url = page.getStringExtra("url");
        // Only a prefix is compared, because the URL ends in a timestamp. The user id and token
        // come from the login, and the template id 101 is fixed.
        assertTrue(url, url.startsWith("https://recharge.example/background/quick-recharge.html?user_id=" + me.get("userId").getAsString()
                + "&token=" + me.get("token").getAsString() + "&pay_template_id=101&timestamp="));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Passes a weixin: URL straight to the page's client. With no WeChat app in the test
        // environment, the page shows the not-installed toast.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    private static void weChatAnswers(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // An anonymous subclass whose getType returns 5. errCode then sets the answer under test.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        resp.errCode = errCode;
        entry.onResp(resp);
        Community.idle();
        // The entry activity finishes after passing the answer on.
        assertTrue(entry.isFinishing());
    }

    // PAY-WX-CALLBACK + PAY-RESULT: WeChat's pay answer reaches the open recharge dialog: a
    // cancel leaves it open, a payment closes it.
    @Test
    public void weChatAnswerReachesDialog() {
        DialogFragment dialog = rechargeForLowBalance();

        // A cancel shows "充值取消" and leaves the dialog added.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("充值取消", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        // errCode 0 shows the success toast. The dialog's removal is waited for rather than
        // checked at once.
        weChatAnswers(0);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Wait.until(() -> !dialog.isAdded()));
    }
}
