/*
 * Collects the rest of the sign-up details after phone verification: a required sex choice and an
 * optional invite code. It then registers the account and logs into the chat service. Confirm
 * checks the agreement and sex, then either validates the invite code through the presenter
 * (answered in onCheckResult) or goes straight to checkFaceCertification. Users choosing sex "2"
 * with no stored face flag for this mobile are sent to RealCertificationActivity under request
 * 120. Its result either uploads the face image through the presenter or falls back to
 * submitPerfectInfo. Registration goes through presenter.submitRegistration, and onLoginSuccess
 * stores the user data and hands off to loginChatAndEnter, which opens MainActivity on a fresh
 * task.
 */
package com.norviza.clubprogram.view.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.SimpleUserData;
import com.norviza.clubprogram.entiy.login.CheckData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.tempi.pecktb.R;

import app.chat.ChatHelper;
import app.database.DatabaseManager;
import mvp.PerfectInformationPresenter;
import mvp.PerfectInformationView;
import app.util.AccountUtils;
import app.util.AppUtils;
import app.util.LoginUtils;
import app.util.SharedPrefsUtils;
import app.util.TitleBar;

public class PerfectInformationActivity extends BaseMvpActivity<PerfectInformationPresenter> implements PerfectInformationView {


    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_error_code)
    TextView tvErrorCode;
    @BindView(R.id.tv_error_sex)
    TextView tvErrorSex;
    @BindView(R.id.tv_sex_notice)
    TextView tvSexNotice;

    @BindView(R.id.tv_tip_for_fixed_code)
    TextView tvFixedCodeTip;
    @BindView(R.id.layout_invite_result_info)
    FrameLayout layoutInviteResultInfo;
    @BindView(R.id.tv_invite_name)
    TextView tvInviteName;

    @BindView(R.id.img_male_status)
    ImageView imgMaleStatus;
    @BindView(R.id.tv_male_status)
    TextView tvMaleStatus;
    @BindView(R.id.img_female_status)
    ImageView imgFemaleStatus;
    @BindView(R.id.tv_female_status)
    TextView tvFemaleStatus;
    /**
     * Invite code sent with registration; set on confirm with all whitespace removed, or null when
     * the field is blank.
     */
    private String inviteCode;
    /**
     * Verification code and phone number come from the launching intent's "code" and "mobile"
     * extras; mobile also prefixes the per-user face flag key in shared preferences.
     */
    private String verifyCode;
    private String mobile;
    /**
     * Invite code supplied by the launching intent; when present the field is prefilled and
     * locked.
     */
    private String fixedInviteCode;

    /**
     * Chosen sex: "1" for male, "2" for female, null until a choice is tapped; confirm refuses to
     * go on while it is empty.
     */
    private String sex;

    private static void onSexDialogConfirmed() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect_information;
    }

    @Override
    protected void initData() {
        new TitleBar(this);
        mobile = getIntent().getStringExtra("mobile");
        verifyCode = getIntent().getStringExtra("code");
        // The prefilled code is set before the watcher is added below, so it does not trigger an
        // automatic invite-code lookup.
        if (getIntent().hasExtra("inviteCode")) {
            fixedInviteCode = getIntent().getStringExtra("inviteCode");
            tvFixedCodeTip.setVisibility(View.VISIBLE);
            etCode.setText(fixedInviteCode);
            etCode.setEnabled(false);
        } else {
            tvFixedCodeTip.setVisibility(View.GONE);
        }
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped as they are typed or pasted, e.g. "ab c" splits into "ab"
                // and "c" and is reset to "abc"; setText re-enters this watcher, but the second
                // pass finds no space and stops.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuilder sb = new StringBuilder();
                    for (String value : str) {
                        sb.append(value);
                    }
                    etCode.setText(sb.toString());
                    // Puts the cursor back at the position where the edit began, since the whole
                    // text was just replaced.
                    etCode.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvErrorCode.setVisibility(View.GONE);
                // Once six or more characters are present the field is locked and the code looked
                // up; onInviteCodeChecked unlocks it again if the code is unknown.
                if (etCode.length() >= 6) {
                    etCode.setEnabled(false);
                    presenter.checkInviteCode(etCode.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onInviteCodeChecked(boolean success, SimpleUserData simpleUserData) {
        // On success the input is swapped for a card showing the inviter's nickname; the field
        // keeps its text, so confirm still submits that code.
        if (success) {
            layoutInviteResultInfo.setVisibility(View.VISIBLE);
            etCode.setVisibility(View.INVISIBLE);
            tvInviteName.setText("邀请人：" + simpleUserData.getNickname());
        } else {
            etCode.setEnabled(true);
            showToast("邀请码不存在");
        }
    }

    private void showError(TextView tvError, String errorMsg) {
        tvError.setText(errorMsg);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String errorMessage) {
        showToast(errorMessage);
    }

    /**
     * Result of submitInviteCode: an isExist of 0 keeps the user here with an error under the
     * field, and any other value continues to the face check.
     */
    @Override
    public void onCheckResult(CheckData data) {
        if (data.getIsExist() == 0) {
            showError(tvErrorCode, "邀请码有误，请重填或不填");
        } else {
            checkFaceCertification();
        }
    }

    /**
     * Face capture is requested only for sex "2" and only while the preference mobile +
     * "is_upload_base_face" is false; e.g. a user with sex "2" whose key is already true goes
     * straight to submission, as does every user with sex "1".
     */
    private void checkFaceCertification() {
        if (!SharedPrefsUtils.getBooleanPref(mobile + "is_upload_base_face")
                && "2".equals(sex)) {
            Intent intent = new Intent(this, RealCertificationActivity.class);
            startActivityForResult(intent, 120);
        } else {
            submitPerfectInfo();
        }
    }

    /**
     * Marks the face as uploaded for this mobile so a later pass through checkFaceCertification
     * skips the camera, then registers with the same arguments as submitPerfectInfo.
     */
    @Override
    public void onFaceVerified() {
        SharedPrefsUtils.putBooleanPref(mobile + "is_upload_base_face", true);
        showLoading("正在请求...");
        // Without a cached unique id, registration waits for the asynchronous device-info lookup
        // and submits inside its callback; otherwise the cached id is sent at once.
        if (TextUtils.isEmpty(AccountUtils.getUniqueId(this))) {
            AccountUtils.requestDeviceInfo(this, new AccountUtils.DeviceInfoCallback() {
                @Override
                public void onResult(String deviceInfo) {
                    presenter.submitRegistration(mobile, verifyCode, "", "",
                            sex, null, inviteCode,
                            AccountUtils.getDeviceModel(PerfectInformationActivity.this),
                            deviceInfo);
                }
            });
        } else {
            presenter.submitRegistration(mobile, verifyCode,
                    "", "",
                    sex, null, inviteCode,
                    AccountUtils.getDeviceModel(this),
                    AccountUtils.getUniqueId(this));
        }
    }

    @Override
    protected PerfectInformationPresenter createPresenter() {
        return new PerfectInformationPresenter();
    }

    /**
     * Registration step reached from checkFaceCertification or when face capture is skipped or
     * cancelled; device id handling matches onFaceVerified.
     */
    private void submitPerfectInfo() {
        showLoading("正在登录...");
        if (TextUtils.isEmpty(AccountUtils.getUniqueId(this))) {
            AccountUtils.requestDeviceInfo(this, new AccountUtils.DeviceInfoCallback() {
                @Override
                public void onResult(String deviceInfo) {
                    presenter.submitRegistration(mobile, verifyCode, "", "",
                            sex, null, inviteCode,
                            AccountUtils.getDeviceModel(PerfectInformationActivity.this),
                            deviceInfo);
                }
            });
        } else {
            presenter.submitRegistration(mobile, verifyCode,
                    "", "",
                    sex, null, inviteCode,
                    AccountUtils.getDeviceModel(this),
                    AccountUtils.getUniqueId(PerfectInformationActivity.this));
        }
    }

    @Override
    public void onLoginSuccess(UserData data) {
        // Sex 1 sets two guide preferences before the session data is saved.
        if (data.getUserInfo().getSex() == 1) {
            //男性方案
            SharedPrefsUtils.putBooleanPref("man_first_guide_show", true);
            SharedPrefsUtils.putBooleanPref("is_voice_match_show", false);
        }
        // The free talk card count on the returned user info is set to 20 before the data is
        // stored application-wide.
        data.getUserInfo().setFreeTalkCardCount(20);
        MyApplication.getInstance().updateUserData(data);
        showLoading("正在登录...");
        loginChatAndEnter(data.getUserInfo().getUserId(), data.getUserInfo().getNickname());
    }

    @Override
    public void onRequestComplete() {
        hideLoading();
    }

    public void loginChatAndEnter(String userId, String nickname) {
        // Without a network connection only a toast is shown and no chat login is attempted.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }

        DatabaseManager.getInstance().release();

        // The chat helper is given the nickname as its current user id; the chat login that
        // follows uses "co.user." plus the server user id and the shared
        // LoginActivity.CHAT_PASSWORD.
        ChatHelper.getInstance().setCurrentUserId(nickname);

        System.currentTimeMillis();
        // call login method
        EMClient.getInstance().login("co.user." + userId, LoginActivity.CHAT_PASSWORD, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Groups and conversations are loaded before the screen changes, and a failure to
                // set the push nickname is only logged so it cannot stop entry; the switch to
                // MainActivity is posted with runOnUiThread.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                try {
                    EMClient.getInstance().pushManager().updatePushNickname(nickname);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(() -> enterMain());
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String error) {
                new StringBuilder().append("login: onError: ").append(code);
                // The failure toast and hiding of the loading indicator are posted to the UI
                // thread, and this screen is finished.
                runOnUiThread(() -> showLoginFailure());
                finish();
            }

            private void showLoginFailure() {
                showToast("登录失败，请重试");
                hideLoading();
            }

            private void enterMain() {
                hideLoading();
                MyApplication.getInstance().setLoggedIn(true);

                // CLEAR_TASK with NEW_TASK discards the whole back stack, so MainActivity becomes
                // the only activity and back cannot return to sign-up.
                Intent intent = new Intent(PerfectInformationActivity.this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 is the face capture started in checkFaceCertification: OK with data uploads
        // the encrypted image path, OK without data does nothing, and any other result code skips
        // the face step and registers directly.
        if (requestCode == 120) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                showLoading("正在请求...");
                String url = AppUtils.encryptDes(data.getStringExtra("url"));
                presenter.uploadFaceImage(mobile, url);
            } else {
                submitPerfectInfo();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // While a view has focus, a touch hides the keyboard and the method returns that
            // result instead of calling super.
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.tv_confirm, R.id.img_close, R.id.layout_choose_male, R.id.layout_choose_female})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                // Closing the inviter card brings back an editable field with its text kept, so
                // the next edit reruns the lookup once six characters are present.
                layoutInviteResultInfo.setVisibility(View.GONE);
                etCode.setEnabled(true);
                etCode.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_confirm:
                // Returns silently while LoginUtils reports the agreement as unchecked.
                if (!LoginUtils.isAgreementChecked()) {
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    showError(tvErrorSex, "请选择性别");
                    tvSexNotice.setVisibility(View.GONE);
                } else {
                    // Whitespace is stripped again here, e.g. "ab 12" becomes "ab12"; a blank code
                    // becomes null and skips the server check.
                    inviteCode = etCode.getText().toString().replaceAll("\\s", "");
                    if (TextUtils.isEmpty(inviteCode)) {
                        inviteCode = null;
                        checkFaceCertification();
                        return;
                    }
                    presenter.submitInviteCode(mobile, inviteCode);
                }
                break;
            case R.id.layout_choose_male:
                tvErrorSex.setVisibility(View.GONE);
                tvSexNotice.setVisibility(View.VISIBLE);

                // The warning dialog does not gate the choice: sex is assigned right after the
                // dialog is shown, whichever button is tapped.
                showSexWarningDialog();

                sex = "1";
                tvMaleStatus.setTextColor(Color.parseColor("#63C8FF"));
                imgMaleStatus.setImageResource(R.mipmap.icon_sex_male_enable);
                tvFemaleStatus.setTextColor(getResources().getColor(R.color.white_transparency_sixty_color));
                imgFemaleStatus.setImageResource(R.mipmap.icon_sex_female_disable);
                break;
            case R.id.layout_choose_female:
                tvErrorSex.setVisibility(View.GONE);
                tvSexNotice.setVisibility(View.VISIBLE);

                showSexWarningDialog();

                sex = "2";
                tvMaleStatus.setTextColor(getResources().getColor(R.color.white_transparency_sixty_color));
                imgMaleStatus.setImageResource(R.mipmap.icon_sex_male_disable);
                tvFemaleStatus.setTextColor(Color.parseColor("#FF56AB"));
                imgFemaleStatus.setImageResource(R.mipmap.icon_sex_female_enable);
                break;
        }
    }

    private void showSexWarningDialog() {
        CommonDialogFragment dialogFragment = new CommonDialogFragment("确认性别后将无法修改，请谨慎选择"
                , "确定", R.drawable.pink_button_gradient_shape_bg, "重新选择");
        dialogFragment.show(getSupportFragmentManager(), "UnregisterFragment");
        dialogFragment.setOnConfirmListener(() -> onSexDialogConfirmed());
    }
}
