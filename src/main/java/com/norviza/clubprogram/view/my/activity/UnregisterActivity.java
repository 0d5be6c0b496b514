/*
 * Runs the account-deletion screen: it shows the user's masked mobile number, requests a
 * verification code, and submits that code to delete the account. The `presenter` does the
 * requests and reports back through `onCodeSent` and `onAccountDeleted`. A 60-second timer, built
 * in `initData`, starts only after a code is sent and controls when the get-code button works
 * again. After a successful deletion the chat session is logged out and the app returns to
 * LoginActivity on a fresh task.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.SettingPresenter2;
import app.account.SettingView2;

import com.hyphenate.EMCallBack;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.tempi.pecktb.R;

import app.util.TitleBar;
import app.util.AppUtils;

import app.chat.ChatHelper;

/*
 * @describe 注销账户的申请与确认
 */
public class UnregisterActivity extends BaseMvpActivity<SettingPresenter2> implements View.OnClickListener, SettingView2 {
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_mobile_num)
    TextView tvMobileNum;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    /**
     * Built once in `initData` and started again after each successful code request.
     * `cancelCountDown` sets it to null.
     */
    private CountDownTimer countDownTimer;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        String mobileNum = MyApplication.getInstance().getUserInfo2().getMobile();
        // Shows the first three and the last digits from index 7 onward, for example "13812345678"
        // becomes "138****5678". This needs a number of at least 7 characters.
        String hideNum = mobileNum.substring(0, 3) + "****" + mobileNum.substring(7);
        tvMobileNum.setText(hideNum);
        // This only builds the timer. Counting starts once the code request succeeds in
        // onCodeSent.
        startCountDown();
    }

    @Override
    protected SettingPresenter2 createPresenter() {
        return new SettingPresenter2();
    }

    public void startCountDown() {
        // The timer runs 60,000 ms and ticks every 1,000 ms.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are left, so 59,400 ms displays as "59".
                if (tvGetCode != null) {
                    String s = String.valueOf(millisUntilFinished / 1000);
                    // Wraps the seconds in a white font tag followed by two non-breaking spaces.
                    // `AppUtils.fromHtml` turns this markup into styled text for the label.
                    String time = String.format("<font color=\"#FFFFFF\">%ss</font>&nbsp;&nbsp;后重新获取", s);
                    tvGetCode.setText(AppUtils.fromHtml(time));
                }
            }

            @Override
            public void onFinish() {
                // Only the end of the count enables the button again after a successful send.
                tvGetCode.setEnabled(true);
                tvGetCode.setText("重新获取");
            }
        };
    }

    /**
     * A second call does nothing, because the field is already null.
     */
    public void cancelCountDown(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = new TitleBar(UnregisterActivity.this);
        titleBar.setTitle("申请注销账户");
    }

    @OnClick({R.id.tv_confirm, R.id.tv_get_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                String codeStr = etCode.getText().toString();
                // Codes shorter than 4 characters are rejected without a request, so "123" only
                // shows a toast.
                if (TextUtils.isEmpty(codeStr) || codeStr.length() < 4) {
                    showToast("请输入正确验证码");
                    return;
                }
                // The loading indicator stays up until `onAccountDeleted` hides it.
                showLoading("正在注销...");
                presenter.deleteAccount(codeStr);
                break;
            case R.id.tv_get_code:
                // The button stays disabled until onCodeSent decides. A failed check enables it
                // again so the user can retry.
                tvGetCode.setEnabled(false);
                presenter.sendVerifyCode(MyApplication.getInstance().getUserInfo2().getMobile());
                break;
        }
    }

    @Override
    public void onCodeSent(boolean success) {
        if (success){
            // Restarts the full 60-second count, and the button stays disabled until the timer's
            // `onFinish`.
            countDownTimer.start();
            tvGetCode.setEnabled(false);
        }else {
            tvGetCode.setEnabled(true);
        }
    }

    @Override
    public void onAccountDeleted(boolean success, String message) {
        hideLoading();
        if (success) {
            logoutAccount();
        } else {
            // Falls back to a generic failure text when the server gives no message.
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(UnregisterActivity.this, "注销失败", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(UnregisterActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void logoutAccount() {
        showLoading("正在退出");
        // The callbacks may arrive off the main thread, so each one posts its UI work with
        // `runOnUiThread`.
        ChatHelper.getInstance().logout(true,new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // 退出Activity
                        Intent intent = new Intent(UnregisterActivity.this, LoginActivity.class);
                        // Clearing the task removes every screen of the deleted account from the
                        // back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // On a logout error the user stays on this screen, even though the account
                        // was already deleted.
                        showToast("退出失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before `super.onDestroy`, so no tick updates the views after teardown.
        cancelCountDown();
        super.onDestroy();
    }
}
