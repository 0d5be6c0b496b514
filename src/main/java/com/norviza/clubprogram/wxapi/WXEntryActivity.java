/*
 * Shows the invite screen and shares an invite link built from the signed-in user's invite code to
 * a WeChat chat, the WeChat timeline, Qzone or QQ, or copies it to the clipboard. initData fills
 * targetUrl and the code label. initView registers the WeChat API, creates the QQ helper and picks
 * gender-specific backgrounds. The share dialog's choice then routes to one of the share methods.
 * WeChat sends its outcome back through handleIntent into onResp, which shows a toast and
 * finishes, while QQ results arrive in onActivityResult and go to shareCallback.
 */
package com.norviza.clubprogram.wxapi;

import share.ShareDialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.ShareRuleDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.my.activity.InviteRecordActivity;
import com.tempi.pecktb.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.util.AppUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in initView and used again by onNewIntent and shareToWeChat.
     */
    private IWXAPI api;

    /**
     * QQ share helper and its listener, both set by initTencentShare; the QQ and Qzone share
     * methods and onActivityResult read them.
     */
    private Tencent shareHelper;
    private ShareCallback shareCallback;

    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;

    @BindView(R.id.view_share_bg)
    LinearLayout viewShareBg;
    @BindView(R.id.view_detail_bg)
    FrameLayout viewDetailBg;

    /**
     * Null until initData appends the invite code; every share path and the link-copy option send
     * this value.
     */
    private String targetUrl = null;
    /**
     * Shared by the QQ and Qzone bundles; summary is also the WeChat message description.
     */
    private String imageUrl = "https://images.example/app/logo.png";
    private  String summary = "陪你连麦，情感树洞\n谈一场甜甜的恋爱～";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initData() {
        UserInfo userInfo=  MyApplication.getInstance().getUserInfo2();

        // For invite code ABC the link ends in ?code=ABC.
        targetUrl = "https://app.example/background/share-with-code.html?code="+userInfo.getInviteCode();
        tvInviteCode.setText(userInfo.getInviteCode());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        // The third argument false turns off signature checking. handleIntent then processes the
        // launch intent so a WeChat callback that started this activity reaches onReq or onResp,
        // and registerApp registers the same app id.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Must run before any QQ or Qzone share or onActivityResult dispatch, since those use
        // shareHelper and shareCallback.
        initTencentShare(this);

        // Sex value 1 selects the boy backgrounds; any other value, including 0, selects the girl
        // ones.
        if (MyApplication.getInstance().getUserInfo2().getSex()==1){

            viewDetailBg.setBackgroundResource(R.mipmap.bg_share_activity_bottom_boy);
            viewShareBg.setBackgroundResource(R.mipmap.bg_share_activity_boy);

        }else {
            viewShareBg.setBackgroundResource(R.mipmap.bg_share_activity_girl);
            viewDetailBg.setBackgroundResource(R.mipmap.bg_share_activity_bottom_girl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 returning RESULT_OK passes RESULT_OK on to this activity's caller and
        // finishes it; the Tencent dispatch below still runs either way.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                closeActivity();
            }
        }
        // Forwards every result to the QQ SDK so shares started by shareToQq or shareToQzone
        // report to shareCallback.
        Tencent.onActivityResultData(requestCode,resultCode,data,shareCallback);

        // The 10100/10103 pair gets an extra handleResultData pass with the same callback.
        if (requestCode == 10100 && resultCode == 10103) {
            Tencent.handleResultData(data,shareCallback);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Goes through closeActivity like the other exit paths.
        closeActivity();
    }


    @OnClick({R.id.rl_btn_back,R.id.tv_right,R.id.img_invite_button,R.id.layout_copy_invite_code,R.id.tv_rule_enter})
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_btn_back:
                closeActivity();
                break;

            case R.id.tv_right:
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;

            // Copies the text currently shown in tvInviteCode, which initData set to the invite
            // code.
            case R.id.layout_copy_invite_code:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", tvInviteCode.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);

                showToast("复制成功");
                break;

            case R.id.img_invite_button:

             // A new dialog is built on each tap; its choice comes back through dialogListener.
             ShareDialog mShareDialog = new ShareDialog(this);

                mShareDialog.setOnShareClickListener(dialogListener);
                mShareDialog.show();

                break;

            // 规则说明
            case R.id.tv_rule_enter:
                new ShareRuleDialog(this).show();
                break;

        }
    }

    private ShareDialog.OnShareClickListener dialogListener =
            new ShareDialog.OnShareClickListener() {
                @Override
                public void onShareClick(int type) {
                    // Type 1 is a WeChat chat, 2 the WeChat timeline, 3 Qzone, 4 QQ, and 5 copies
                    // targetUrl, the full link rather than just the code; any other value does
                    // nothing.
                    switch (type) {
                        case 1:
                            shareToWeChatSession();
                            break;
                        case 2:
                            shareToWeChatTimeline();
                            break;
                        case 3:
                            shareToQzone();
                            break;
                        case 4:
                            shareToQq();
                            break;

                        case 5:
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText("Label", targetUrl);
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            showToast("复制成功");
                            break;
                    }
                }
            };

    /**
     * Sends through shareToQQ with req_type 1; the result reaches shareCallback via
     * onActivityResult.
     */
    private void shareToQzone() {
        Bundle params = new Bundle();
        params.putString("imageUrl", imageUrl);
        params.putString("appName", getString(R.string.app_name));
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putInt("req_type", 1);
        // The Qzone and QQ bundles match except for cflag (1 here, 2 in shareToQq), so change
        // shared keys in both.
        params.putInt("cflag", 1);

        shareHelper.shareToQQ(this, params, shareCallback);
    }

    private void shareToQq() {
        Bundle params = new Bundle();
        params.putString("imageUrl", imageUrl);
        params.putString("appName", getString(R.string.app_name));
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);

        shareHelper.shareToQQ(this, params, shareCallback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent hands the new WeChat callback intent
        // to onReq or onResp, since a reused activity receives it here rather than through
        // initView.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Listener passed to every QQ share and to the activity-result dispatch; onCancel, onWarning
     * and onComplete take no action.
     */
    private class ShareCallback implements IUiListener{

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError uiError) {

            StringBuilder sb = new StringBuilder();
            sb.append("msg:").append(uiError.toString());
        }

        @Override
        public void onWarning(int progess) {

        }

        @Override
        public void onComplete(Object response) {

        }
    }

    @Override
    public void onReq(BaseReq arg0) {

    }


    @Override
    public void onResp(BaseResp resp) {
        String result;
        // Every WeChat response ends the screen. errCode picks one of four toasts, with default
        // covering any code other than OK, user cancel and auth denied, and then closeActivity
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";

                break;
            default:
                result = "发送返回";

        }
        showToast(result);
        closeActivity();
    }

    /**
     * Internal choice of WeChat target; shareToWeChat maps each value to the SDK's scene constant.
     */
    enum ShareScene {
        Type_WXSceneSession,
        Type_WXSceneTimeline,
    }

    private void initTencentShare(Context context) {
        // The helper is created with the application context rather than the activity.
        shareHelper = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        shareCallback = new ShareCallback();
    }

    /**
     * Single exit used by back, the back button, onResp and the 101 result; it only calls finish.
     */
    private void closeActivity() {
        finish();
    }

    private static String buildTransaction(final String type) {
        // Appends the current millis to the type, so "img" at 1700 ms gives "img1700" and null
        // gives just "1700". The WeChat SDK returns this transaction id in the response.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareToWeChat(ShareScene scene) {
        // If AppUtils reports the com.tencent.mm package missing, a toast is shown and no request
        // is built.
        boolean installQQ = AppUtils.isPackageInstalled(this, "com.tencent.mm");
        if (!installQQ) {
            showToast("未安装微信");
            return;
        }

        // 初始化一个 WXWebpageObject 对象
        com.tencent.mm.sdk.modelmsg.WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.app_name);
        msg.description = summary;
        // The logo is scaled to 315 by 315, and the source bitmap is recycled only after the
        // scaled copy exists; setThumbImage then takes the scaled copy.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_share);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp,315, 315, true);
        bmp.recycle();
        msg.setThumbImage(resizedBitmap);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        // The switch covers both enum values, so scene is always set before sendReq.
        switch(scene) {
            case Type_WXSceneSession:  // 目标场景 --> 会话
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case Type_WXSceneTimeline: // 目标场景 --> 朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        // 调用api接口，发送数据到微信
        this.api.sendReq(req);
    }

    /**
     * Entry point for dialog type 1; shareToWeChatTimeline below serves type 2.
     */
    public void shareToWeChatSession() {
        shareToWeChat(ShareScene.Type_WXSceneSession);
    }


    public void shareToWeChatTimeline() {
        shareToWeChat(ShareScene.Type_WXSceneTimeline);
    }
}
