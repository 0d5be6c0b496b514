/*
 * initView finds the two fields, and initData needs them to exist. When MyApplication holds a
 * certification, initData fills and locks the fields and hides submit. Otherwise submit checks the
 * input and calls PersonalInfoPresenter.submitIdCard, and the presenter reports back through
 * onIdCardSubmitted, which posts two events and closes the screen.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.EditText;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.my.CertificationData;
import com.tempi.pecktb.R;

import org.greenrobot.eventbus.EventBus;

import account.PersonalInfoPresenter;
import account.PersonalInfoView;
import app.util.TitleBar;
import event.RealNameRefreshEvent;
import events.CardAuthEvent;

/**
 * Real-name certification: real name and ID number → POST certifications. Once certified the
 * stored name and number are shown read-only.
 */
public class CertificationCardActivity extends BaseMvpActivity<PersonalInfoPresenter> implements PersonalInfoView {

    private EditText etRealName, etCardNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_card;
    }

    @Override
    protected PersonalInfoPresenter createPresenter() {
        return new PersonalInfoPresenter();
    }

    @Override
    protected void initView() {
        new TitleBar(this).setTitle("实名认证");
        etRealName = findViewById(R.id.et_real_name);
        etCardNo = findViewById(R.id.et_card_no);
    }

    @Override
    protected void initData() {
        // getCertification is read only after hasIdCardCertification returns true.
        if (MyApplication.getInstance().hasIdCardCertification()) {
            CertificationData certification = MyApplication.getInstance().getUserData().getCertification();
            etRealName.setText(certification.getRealName());
            etCardNo.setText(certification.getCardNo());
            // Disabled so a certified user can read the data but not edit it; with submit hidden,
            // no second submission starts here.
            etRealName.setEnabled(false);
            etCardNo.setEnabled(false);
            findViewById(R.id.tv_submit).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String realName = etRealName.getText().toString().trim();
        // Upper-cased so a final lowercase x matches the X in the pattern below.
        String cardNo = etCardNo.getText().toString().trim().toUpperCase();
        if (realName.isEmpty()) {
            showToast("请输入真实姓名");
            return;
        }
        // 18 characters: 17 digits and a digit or X (15 digits for old cards).
        if (!cardNo.matches("\\d{17}[\\dX]|\\d{15}")) {
            showToast("请输入正确的身份证号");
            return;
        }
        showLoading("提交中");
        presenter.submitIdCard(cardNo, realName);
    }

    @Override
    public void onIdCardSubmitted() {
        // Both events go out before finish, so other screens can refresh their real-name state
        // while this one closes.
        EventBus.getDefault().post(new CardAuthEvent());
        EventBus.getDefault().post(new RealNameRefreshEvent());
        showToast("提交成功");
        finish();
    }
}
