/*
 * Loads a URL from the launching Intent into a JavaScript-enabled WebView and shows the load
 * progress and the page title in the activity's title bar. When the caller asks to hide the title,
 * the current user's id and token are appended as query parameters and the title row is removed.
 * Some navigations are intercepted: back or in-app links close the page, a close link opens the
 * home or login screen, and a keyboard link hides the back button. Weixin links are handed to
 * WeChat, and coming back from it also closes the page.
 */
package com.norviza.clubprogram.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.TitleBar;

public class WebviewActivity extends BaseActivity {
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    private TitleBar titleBar;
    /**
     * Set to true when the page navigates to the close-keyboard link.
     */
    private boolean keyboardClosed = false;

    /**
     * Without the hideTitle extra the flag reads false, so the URL loads unchanged with the title
     * row visible.
     */
    public static void startWebview(Context context, String url) {
        context.startActivity(new Intent(context, WebviewActivity.class).putExtra("url", url));
    }

    public static void startWebviewHidingTitle(Context context, String url, boolean hideTitle) {
        context.startActivity(new Intent(context, WebviewActivity.class).putExtra("url", url).putExtra("hideTitle", hideTitle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        titleBar = new TitleBar(this);
        // A missing URL leaves the page blank, with only the title bar created.
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            return;
        }
        boolean hideTitle = getIntent().getBooleanExtra("hideTitle", false);
        if (hideTitle) {
            UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
            // The parameters are appended after a fresh "?"; for a url "page" and user id 7 the
            // result is "page?user_id=7&token=" followed by the token.
            url = url + "?user_id=" + userInfo.getUserId() + "&token=" + userInfo.getToken();
            rlTitle.setVisibility(View.GONE);
        }
        // Any URL containing "login" hides the back arrow, so the page itself has to navigate
        // away.
        if (url.contains("login")) {
            titleBar.getBackView().setVisibility(View.GONE);
        }
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.loadUrl(url);
        setupWebClients();
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void setupWebClients() {
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; any lower value shows it again if hidden and updates
                // it, so each new load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleBar.setTitle(title);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the special link, while false lets
                // every other URL load in place. Matching uses contains, so the marker can appear
                // anywhere in the URL.
                if (url.contains("mlt://back") || url.contains("in-app")) {
                    finish();
                    return true;
                } else if (url.contains("mls://close-model")) {
                    // 关闭页面
                    openHomeOrLogin();
                    return true;
                } else if (url.contains("mls://close-keyboard")) {
                    // 关闭输入
                    titleBar.getBackView().setVisibility(View.GONE);
                    keyboardClosed = true;
                    return true;
                } else if (url.contains("weixin://")) {
                    // Checks for the WeChat package before sending ACTION_VIEW, so a device
                    // without it gets a toast instead of an intent with no handler.
                    boolean weixin = AppUtils.isPackageInstalled(WebviewActivity.this, "com.tencent.mm");
                    if (weixin) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Request code 1000 is matched in onActivityResult, which closes this page
                        // when the user returns.
                        startActivityForResult(intent, 1000);
                    } else {
                        showToast("未安装微信");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Chooses the destination from the logged-in flag, then finishes so this page leaves the back
     * stack.
     */
    public void openHomeOrLogin() {
        boolean online = MyApplication.getInstance().isLoggedIn();
        if (online) {
            // 正常进入app
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // 登录
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the WeChat request, success or cancel, closes the page.
        if (requestCode == 1000) {
            finish();
        }
    }
}
