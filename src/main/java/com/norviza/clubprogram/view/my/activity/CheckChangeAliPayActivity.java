/*
 * Takes the new account twice and passes both trimmed entries to
 * CashOutPresenter.bindAliPayAccount. The presenter reports success through onAliPayAccountBound,
 * which shows a toast, posts the account and closes the screen.
 */
package com.norviza.clubprogram.view.my.activity;

import android.widget.EditText;

import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.tempi.pecktb.R;

import org.greenrobot.eventbus.EventBus;

import app.account.CashOutPresenter;
import app.account.CashOutView;
import app.util.TitleBar;
import event.AliPayAccountEvent;

/**
 * Changes the Alipay account for withdrawals: POST certifications(alipayAccount), then tells the
 * withdrawal screen through AliPayAccountEvent.
 */
public class CheckChangeAliPayActivity extends BaseMvpActivity<CashOutPresenter> implements CashOutView {

    private EditText etAccount, etAccountAgain;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_change_ali_pay;
    }

    @Override
    protected CashOutPresenter createPresenter() {
        return new CashOutPresenter();
    }

    @Override
    protected void initView() {
        new TitleBar(this).setTitle("修改支付宝账号");
        etAccount = findViewById(R.id.et_ali_pay_account);
        etAccountAgain = findViewById(R.id.et_ali_pay_account_again);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // No check is made here; both trimmed strings go to the presenter exactly as typed, empty
        // ones included.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> presenter.bindAliPayAccount(
                etAccount.getText().toString().trim(), etAccountAgain.getText().toString().trim()));
    }

    @Override
    public void onAliPayAccountBound(String account) {
        showToast("修改成功");
        // Posts the account as the presenter returned it, before finish, so the withdrawal screen
        // has it when it comes back to the front.
        EventBus.getDefault().post(new AliPayAccountEvent(account));
        finish();
    }
}
