/*
 * Runs the startup screen. initData prepares chat handling, then either shows a first-run dialog
 * whose confirmation initializes the app, or starts loading at once, and uploads device details.
 * Results arrive through the LoadingView callbacks: checkLoginState sends logged-out users to
 * login, onUserDataLoaded may divert to a web page, and the navigate methods, run on worker
 * threads, open the main, login or WidthDrawUserLoginActivity screen before finishing this
 * activity. Network and load failures show a non-cancelable dialog whose OK button retries
 * loading.
 */
package com.norviza.clubprogram.view.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EasyUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.login.dialog.PersonalDialogFragment;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.tempi.pecktb.R;

import logger.DebugLogger;

import app.util.AccountUtils;
import app.util.AppUtils;
import app.util.SystemInfo;

import app.chat.ChatHelper;
import app.chat.EaseChatManager;

import startup.SessionStarter;

import loading.LoadingView;
import loading.LoadingPresenter;

/**
 * 欢迎页面
 */

public class LoadingActivity extends BaseMvpActivity<LoadingPresenter> implements LoadingView {
    /**
     * Reused across failures, so each error reconfigures the same builder; every call still
     * creates and shows a new dialog.
     */
    private AlertDialog.Builder dialogBuilder;

    @Override
    protected LoadingPresenter createPresenter() {
        return new LoadingPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    public void checkLoginState() {
        // Logged-in users continue on a worker thread after a short wait; other users go straight
        // to login, and this screen finishes so Back does not return to it.
        if (MyApplication.getInstance().isLoggedIn()) {
            navigateInBackground();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onUserDataLoaded(boolean isSuccess, UserData bean) {
        // bean and its user info are dereferenced without checks, so this callback needs a
        // non-null result whatever isSuccess is.
        UserInfo userInfo = bean.getUserInfo();
        // A teen-mode password longer than one character routes to a web page carrying the user id
        // and token and finishes this screen; otherwise navigation continues without the
        // one-second wait.
        if (null != userInfo.getTeenModePassword() && userInfo.getTeenModePassword().length() > 1) {
            String url = String.format("%s?user_id=%s&token=%s&type=login", "https://app.example/background/teen-model", userInfo.getUserId(), userInfo.getToken());
            WebviewActivity.startWebview(this, url);
            finish();
        } else {
            // Runs off the main thread because navigateImmediately loads all conversations and
            // groups before navigating.
            new Thread(() -> navigateImmediately()).start();
        }
    }

    @Override
    public void onNetworkError() {
        // 显示网络异常对话框并提供重试按钮
        showNetworkError();
    }

    public void navigateInBackground() {
        new Thread(() -> navigateAfterDelay()).start();
    }

    private void navigateAfterDelay() {
        // Only users whose type is 1 go on to the chat login check; any other type opens
        // WidthDrawUserLoginActivity.
        if (MyApplication.getInstance().getUserInfo2().getType() == 1) {
            if (ChatHelper.getInstance().isLoggedIn()) {
                long start = System.currentTimeMillis();
                // With no work between the two readings, costTime is about 0, so sleeptime is
                // about 1000 and the screen stays up for roughly one second.
                long costTime = (System.currentTimeMillis() - start);
                // 至少停留 1 秒
                long sleeptime = 1000 - costTime;
                if (sleeptime > 0) {
                    try {
                        Thread.sleep(sleeptime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // If a video call screen is on top, MainActivity is not started, so it does not
                // cover the call; this activity still finishes.
                String topActivityName = EasyUtils.getTopActivityName(EMClient.getInstance().getContext());
                // This method runs on a worker thread, so dismissing the loading dialog is posted
                // to the main thread.
                runOnUiThread(() -> dismissLoadingDialog());
                if (topActivityName == null || !topActivityName.equals(VideoCallActivity.class.getName())) {
                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                }
            } else {
                runOnUiThread(() -> dismissLoadingDialog());
                // 跳转到登录界面
                startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
            }
        } else {
            runOnUiThread(() -> dismissLoadingDialog());
            startActivity(new Intent(LoadingActivity.this, WidthDrawUserLoginActivity.class));
        }

        // Reached on every branch, which removes the startup screen from the back stack.
        finish();
    }

    private void navigateImmediately() {
        if (MyApplication.getInstance().getUserInfo2().getType() == 1) {
            if (ChatHelper.getInstance().isLoggedIn()) {
                System.currentTimeMillis();
                // 加载会话和群组
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();
                System.currentTimeMillis();
                String topActivityName = EasyUtils.getTopActivityName(EMClient.getInstance().getContext());
                runOnUiThread(() -> dismissLoadingDialog());
                if (topActivityName == null || !topActivityName.equals(VideoCallActivity.class.getName())) {
                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                }
            } else {
                runOnUiThread(() -> dismissLoadingDialog());
                startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
            }
        } else {
            runOnUiThread(() -> dismissLoadingDialog());
            startActivity(new Intent(LoadingActivity.this, WidthDrawUserLoginActivity.class));
        }
        finish();
    }

    private void showNetworkError() {
        // Skips the dialog while the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            if (null == dialogBuilder) {
                dialogBuilder = new AlertDialog.Builder(this);
            }
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("网络错误，请检查网络～");
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry only reloads data; if it fails again, this method runs again and shows
                    // another dialog.
                    presenter.loadData();
                }
            });
            // Not cancelable, so the only way out of the dialog is to retry.
            dialogBuilder.setCancelable(false);
            dialogBuilder.create().show();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoadFailed() {
        showNetworkError();
    }

    @Override
    public void showErrorMessage(String str) {

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        // Chat handling is bound to the main looper before the rest of startup runs.
        ChatHelper.getInstance().initHandler(getMainLooper());
        if (null != EaseChatManager.getInstance().getNotifier()) {
            EaseChatManager.getInstance().getNotifier().reset();
        }
        // On a first run, the dialog must be confirmed before the app is initialized, data loads,
        // the session starts and device info is uploaded; setCancelable(false) stops Back or an
        // outside tap from dismissing it.
        if (!AppUtils.isNotFirstIn()) {
            PersonalDialogFragment dialog = new PersonalDialogFragment();
            dialog.show(getSupportFragmentManager(), "PersonalDialogFragment");
            dialog.setConfirmListener(new PersonalDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    MyApplication.getInstance().init();
                    presenter.loadData();
                    SessionStarter.start(MyApplication.getInstance());

                    // Device info is requested asynchronously only when none is stored and
                    // uploaded in the callback; otherwise the stored value is uploaded directly.
                    if (TextUtils.isEmpty(AccountUtils.getDeviceInfo(MyApplication.getInstance().getApplicationContext()))) {
                        AccountUtils.requestDeviceInfo(LoadingActivity.this, new AccountUtils.DeviceInfoCallback() {
                            @Override
                            public void onResult(String info) {
                                presenter.uploadDeviceInfo(AccountUtils.getDeviceId(LoadingActivity.this), info,
                                        AccountUtils.getDeviceName(MyApplication.getInstance().getApplicationContext()), SystemInfo.getOsVersion(), AppUtils.getVersionName(LoadingActivity.this), AccountUtils.getDeviceModel(LoadingActivity.this));
                            }
                        });
                    } else {
                        presenter.uploadDeviceInfo(AccountUtils.getDeviceId(LoadingActivity.this), AccountUtils.getDeviceInfo(LoadingActivity.this),
                                AccountUtils.getDeviceName(MyApplication.getInstance().getApplicationContext()), SystemInfo.getOsVersion(), AppUtils.getVersionName(LoadingActivity.this), AccountUtils.getDeviceModel(LoadingActivity.this));
                    }
                }
            });

            dialog.setCancelable(false);
        } else {
            presenter.loadData();
        }
        DebugLogger.log("11111");
        // isNotFirstIn is read again. If it is still false on a first run, the upload is left to
        // onConfirm; on later runs it happens here, alongside loadData.
        if (AppUtils.isNotFirstIn()) {
            if (TextUtils.isEmpty(AccountUtils.getDeviceInfo(MyApplication.getInstance().getApplicationContext()))) {
                AccountUtils.requestDeviceInfo(this, new AccountUtils.DeviceInfoCallback() {
                    @Override
                    public void onResult(String info) {
                        presenter.uploadDeviceInfo(AccountUtils.getDeviceId(LoadingActivity.this), info,
                                AccountUtils.getDeviceName(MyApplication.getInstance().getApplicationContext()), SystemInfo.getOsVersion(), AppUtils.getVersionName(LoadingActivity.this), AccountUtils.getDeviceModel(LoadingActivity.this));
                    }
                });
            } else {
                presenter.uploadDeviceInfo(AccountUtils.getDeviceId(LoadingActivity.this), AccountUtils.getDeviceInfo(LoadingActivity.this),
                        AccountUtils.getDeviceName(MyApplication.getInstance().getApplicationContext()), SystemInfo.getOsVersion(), AppUtils.getVersionName(LoadingActivity.this), AccountUtils.getDeviceModel(LoadingActivity.this));
            }
        }
    }

    @Override
    protected void initListener() {
    }
}
