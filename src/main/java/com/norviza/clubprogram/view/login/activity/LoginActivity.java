/*
 * Drives a phone-number and verification-code login screen as the view half of an MVP pair with
 * LoginPresenter. Tapping the check icon or countdown text asks the presenter for a code, and
 * startCountdown runs a 60-second resend timer; typing a four-character code with a valid phone
 * submits presenter.login automatically. onLoginResult then routes to registration, a teen-mode
 * web page, a separate activity for non-type-1 users, or loginChat, whose success fetches the
 * friend list so onFriendsLoaded can cache remarks and open MainActivity. The privacy checkbox,
 * persisted in shared prefs, gates both code requests and login behind SecretDialogFragment.
 */
package com.norviza.clubprogram.view.login.activity;

import login.LoginPresenter;
import login.LoginView;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.ContactMemberData;
import com.norviza.clubprogram.entiy.FriendListData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.fun.dialog.SecretDialogFragment;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import app.chat.ChatHelper;
import app.database.DatabaseManager;

import java.util.HashMap;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginView {
    /**
     * Password passed with every chat-service login in loginChat; only the account name differs
     * per user.
     */
    public static final String CHAT_PASSWORD = "YOUR_CHAT_PASSWORD";
    /**
     * Holds the most recently shown consent dialog; a new one is created each time consent is
     * missing when a code is requested or a login fires.
     */
    private SecretDialogFragment secretDialog;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.im_check_mobile)
    ImageView imCheckMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.layout_code)
    LinearLayout layoutCode;
    @BindView(R.id.iv_login_left)
    ImageView ivLoginLeft;
    @BindView(R.id.iv_login_right)
    ImageView ivLoginRight;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    /**
     * Built in initData and set to null by cancelCountdown, so startCountdown needs
     * initCountDownTimer to have run and cancelCountdown not to have run yet.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        initCountDownTimer();
        startArrowAnimation(ivLoginLeft, true);
        startArrowAnimation(ivLoginRight, false);
        // The checkbox listener writes this same key, so consent given once stays ticked on later
        // launches.
        if (SharedPrefsUtils.getBooleanPref("not_first_show_personal")) {
            checkBox.setChecked(true);
        }
    }

    @Override
    protected void initListener() {
        // Persists every toggle, including the setChecked(true) calls made from the consent
        // dialogs' confirm callbacks.
        checkBox.setOnCheckedChangeListener((button, checked) -> SharedPrefsUtils.putBooleanPref("not_first_show_personal", checked));
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit and logs in only when the trimmed code is exactly four
                // characters and the phone passes AppUtils.isValidPhone; a fifth character or an
                // invalid phone does nothing, and editing back to four characters fires it again.
                if (etCode.getText().toString().trim().length() == 4 && AppUtils.isValidPhone(etMobile.getText().toString().trim())) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showLoading("");
                        }
                    });
                    // Without consent, login waits on the dialog: confirm ticks the box and logs
                    // in, cancel only hides the spinner shown above; setCancelable(false) forces
                    // one of the two choices.
                    if (!checkBox.isChecked()) {
                        secretDialog = new SecretDialogFragment();
                        secretDialog.show(getSupportFragmentManager(), "secret");
                        secretDialog.setConfirmCallback(new SecretDialogFragment.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                checkBox.setChecked(true);
                                presenter.login(etMobile.getText().toString().trim(), etCode.getText().toString().trim());
                            }

                            @Override
                            public void onCancel() {
                                hideLoading();
                            }
                        });
                        secretDialog.setCancelable(false);
                        return;
                    }
                    // Consent already given, so the trimmed phone and code are submitted at once.
                    presenter.login(etMobile.getText().toString().trim(), etCode.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void startCountdown() {
        countDownTimer.start();
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    public void initCountDownTimer() {
        // 60000 ms in total with 1000 ms ticks, so the label counts down from about 60 seconds;
        // onFinish re-enables both request controls that onViewClicked disabled.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                imCheckMobile.setEnabled(true);
                tvCountdown.setEnabled(true);
                tvCountdown.setText("重新获取");
            }

            @Override
            public void onTick(long arg0) {
                // The view may already be unbound; arg0 / 1000 floors to whole seconds, e.g. 59999
                // ms shows 59.
                if (tvCountdown != null) {
                    tvCountdown.setText(AppUtils.fromHtml(String.format("<font color=\"#FFFFFF\">%ss</font>&nbsp;&nbsp;后重新获取", String.valueOf(arg0 / 1000))));
                }
            }
        };
    }

    /**
     * Logs into the chat service as "co.user." plus the given id (onLoginResult passes the user id
     * here) and sets the helper's current user to the nickname. The SDK answers on a callback
     * thread, so UI work is posted with runOnUiThread.
     */
    public void loginChat(final String mobile, final String nickname) {
        // When offline, hides the spinner and stops before touching the local database or chat
        // state.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            hideLoading();
            showToast("网络不可用");
            return;
        }
        // Releases the database manager before the helper's current user id changes.
        DatabaseManager.getInstance().release();
        ChatHelper.getInstance().setCurrentUserId(nickname);
        System.currentTimeMillis();
        EMClient.getInstance().login("co.user." + mobile, CHAT_PASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Preloads groups, conversations and helper caches on the callback thread before
                // any UI is touched.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                ChatHelper.getInstance().getUserAttributes();
                ChatHelper.getInstance().getMemberCache();
                // A failed push-nickname update is only logged and does not stop the login.
                try {
                    EMClient.getInstance().pushManager().updatePushNickname(nickname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Skips the UI follow-up if the screen began closing while the login was in
                // flight.
                if (LoginActivity.this.isFinishing())
                    return;
                runOnUiThread(this::handleLoginSuccess);
            }

            // Resets the stored interact unread counter, marks the app logged in and asks the
            // presenter for friends; navigation waits for onFriendsLoaded.
            private void handleLoginSuccess() {
                hideLoading();
                SharedPrefsUtils.putIntPref("InteractUnreadCount", 0);
                MyApplication.getInstance().setLoggedIn(true);
                presenter.getFriendList();

            }

            @Override
            public void onError(int code, final String error) {
                new StringBuilder().append("login: onError: ").append(code);
                // Code 200 with this message also logs the chat helper out; the failure toast is
                // shown in every error case.
                if (code == 200 && error.contains("User is already login")) {
                    // 服务器提示用户已登录时先退出登录
                    ChatHelper.getInstance().logout(false, null);
                }
                runOnUiThread(this::showLoginFailed);
            }

            private void showLoginFailed() {
                hideLoading();
                showToast("登录失败，请重试");
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        AppUtils.setStatusBarStyle(this, true);
        // The code entry row stays hidden until a code is requested in onViewClicked.
        layoutCode.setVisibility(View.GONE);
    }

    /**
     * Loops the arrow vertically by chaining two 50-second translations in opposite directions,
     * each starting the other when it ends. For the left arrow the first pass moves from -1 to 0
     * parent heights and the second from 0 back to -1; the right arrow runs the mirror order.
     * onDestroy clears both views' animations.
     */
    public void startArrowAnimation(ImageView imageView, boolean isLeft) {
        final TranslateAnimation animation;
        final TranslateAnimation animation2;

        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, isLeft ? -1.0f : 0f, Animation.RELATIVE_TO_PARENT, isLeft ? 0f : -1.0f);
        animation2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, isLeft ? 0 : -1.0f, Animation.RELATIVE_TO_PARENT, isLeft ? -1.0f : 0);
        // 设置动画持续时间
        animation.setDuration(50000);
        animation2.setDuration(50000);
        // 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
        animation.setFillAfter(true);
        animation2.setFillAfter(true);
        // 设置动画的监听，两段动画交替播放
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                imageView.startAnimation(animation2);
            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                imageView.startAnimation(animation);
            }
        });

        imageView.startAnimation(animation);
    }

    /**
     * Setting the field to null makes repeated calls no-ops.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps pending ticks from writing to views after destruction.
        cancelCountdown();
        if (ivLoginLeft != null)
            ivLoginLeft.clearAnimation();
        if (ivLoginRight != null)
            ivLoginRight.clearAnimation();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch reaching the activity hides the keyboard and returns
        // whether it was hidden, instead of passing the event to super.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }


    @OnClick({R.id.tv_user_agreement, R.id.tv_user_secret, R.id.im_check_mobile, R.id.tv_countdown})
    public void onViewClicked(View view) {
        // One handler for the four click targets wired in LoginActivity_ViewBinding.
        switch (view.getId()) {
            case R.id.tv_user_agreement:
                WebviewActivity.startWebview(this, "https://app.club.example/background/variants/user-agreement-zaxy.html");
                break;
            case R.id.tv_user_secret:
                WebviewActivity.startWebview(this, "https://app.club.example/background/variants/user-secret-zaxy.html");
                break;
            case R.id.im_check_mobile:
            case R.id.tv_countdown:
                // Requesting a code also needs consent; unlike the login path, confirming only
                // ticks the box and the user must tap again to send the code.
                if (!checkBox.isChecked()) {
                    secretDialog = new SecretDialogFragment();
                    secretDialog.show(getSupportFragmentManager(), "secret");
                    secretDialog.setConfirmCallback(new SecretDialogFragment.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            checkBox.setChecked(true);

                        }

                        @Override
                        public void onCancel() {
                            hideLoading();
                        }
                    });
                    secretDialog.setCancelable(false);
                    return;
                }
                if (!AppUtils.isValidPhone(etMobile.getText().toString().trim())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // 号码以10000开头（测试号段，非真实手机号）时不发送验证码，直接显示验证码输入框
                if (etMobile.getText().toString().startsWith("10000")) {
                    imCheckMobile.setVisibility(View.GONE);
                    layoutCode.setVisibility(View.VISIBLE);
                    return;
                }
                // Shows code entry, focuses it with the keyboard, and disables both request
                // controls until the timer's onFinish or enableResendButtons turns them back on.
                layoutCode.setVisibility(View.VISIBLE);
                imCheckMobile.setVisibility(View.GONE);
                AppUtils.showKeyboard(etCode, this);
                tvCountdown.setEnabled(false);
                imCheckMobile.setEnabled(false);
                presenter.sendVerifyCode(etMobile.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onLoginResult(UserData userData) {
        // Only a non-null result with isUserExist "1" is treated as an existing account; anything
        // else, including null, opens PerfectInformationActivity with the entered phone, code and
        // any used invite code.
        if (userData != null && "1".equals(userData.getIsUserExist())) {
            MyApplication.getInstance().updateUserData(userData);
            UserInfo userInfo = userData.getUserInfo();
            // A teen-mode password of two or more characters sends the user to the teen-mode page
            // with id and token instead of logging in.
            if (userInfo.getTeenModePassword() != null && userInfo.getTeenModePassword().length() > 1) {
                hideLoading();
                WebviewActivity.startWebview(this, String.format("%s?user_id=%s&token=%s&type=login", "https://app.club.example/background/teen-model",
                        userInfo.getUserId(), userInfo.getToken())
                );
                finish();
            } else {
                // Only type 1 goes on to the chat login and later MainActivity; other types are
                // marked logged in and sent to WidthDrawUserLoginActivity.
                if (userData.getUserInfo().getType() == 1) {
                    showLoading("正在登录...");
                    loginChat(userData.getUserInfo().getUserId(), userData.getUserInfo().getNickname());
                } else {
                    hideLoading();
                    MyApplication.getInstance().setLoggedIn(true);
                    startActivity(new Intent(this, WidthDrawUserLoginActivity.class));
                    finish();
                }
            }
        } else {
            hideLoading();
            // This activity is not finished on this path, so leaving registration returns to the
            // login screen.
            Intent intent = new Intent(this, PerfectInformationActivity.class);
            intent.putExtra("mobile", etMobile.getText().toString().trim());
            intent.putExtra("code", etCode.getText().toString().trim());
            if (userData != null && !TextUtils.isEmpty(userData.getUsedInviteCode())) {
                intent.putExtra("inviteCode", userData.getUsedInviteCode());
            }
            startActivity(intent);
        }
    }

    @Override
    public void enableResendButtons() {
        tvCountdown.setEnabled(true);
        imCheckMobile.setEnabled(true);
    }

    @Override
    public void onFriendsLoaded(FriendListData data) {
        // Maps user id strings to remarks across normal, close and public friends; a later list
        // overwrites an earlier one for the same id, so public friends take precedence. The map
        // goes to the chat helper before MainActivity opens with isFromLogin.
        HashMap<String, String> map = new HashMap<>();
        for (ContactMemberData cmd : data.getNormalFriends()) {
            map.put(String.valueOf(cmd.getUserId()), cmd.getRemark());
        }
        for (ContactMemberData cmd : data.getCloseFriends()) {
            map.put(String.valueOf(cmd.getUserId()), cmd.getRemark());
        }
        for (ContactMemberData cmd : data.getPubFriends()) {
            map.put(String.valueOf(cmd.getUserId()), cmd.getRemark());
        }
        ChatHelper.getInstance().setUserAttributes(map);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isFromLogin", true);
        startActivity(intent);
        finish();
    }
}
