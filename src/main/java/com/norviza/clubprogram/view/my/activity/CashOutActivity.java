/*
 * Runs the cash-out form: the user enters a diamond amount, sees it converted for display, and
 * confirms a withdrawal through CashOutPresenter, which binds an Alipay account first when the
 * presenter reports none. initData registers with EventBus, wires the amount watcher and asks the
 * presenter for user data. onUserDataLoaded stores the withdrawable balance as the amount field's
 * tag, and the cash-all button reads it from there. Presenter callbacks report binding, success
 * and failure, and onDestroy unregisters from EventBus.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.account.CashOutView;
import app.account.CashOutPresenter;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.CertificationData;
import com.tempi.pecktb.R;

import app.util.TitleBar;
import app.util.AppUtils;

import event.AliPayAccountEvent;
import event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CashOutActivity extends BaseMvpActivity<CashOutPresenter> implements CashOutView, View.OnClickListener {


    @BindView(R.id.edit_cash_count)
    EditText editCashCount;
    @BindView(R.id.et_ali_pay_account)
    EditText etAliPayAccount;
    @BindView(R.id.et_ali_pay_account_again)
    EditText etAliPayAccountAgain;
    @BindView(R.id.tv_ali_pay_account)
    TextView tvAliPayAccount;
    @BindView(R.id.ll_ali_pay_edit)
    LinearLayout llAliPayEdit;
    @BindView(R.id.ll_ali_pay_info)
    LinearLayout llAliPayInfo;
    @BindView(R.id.tv_diamond_number)
    TextView tvDiamondNumber;
    @BindView(R.id.tv_money_number)
    TextView tvMoneyNumber;
    @BindView(R.id.tv_first_label)
    TextView tvFirstLabel;
    @BindView(R.id.tv_first_desc)
    TextView tvFirstDesc;
    @BindView(R.id.tv_first_check)
    TextView tvFirstCheck;
    @BindView(R.id.tv_second_label)
    TextView tvSecondLabel;
    @BindView(R.id.tv_second_desc)
    TextView tvSecondDesc;
    @BindView(R.id.tv_second_check)
    TextView tvSecondCheck;
    @BindView(R.id.tv_third_label)
    TextView tvThirdLabel;
    @BindView(R.id.tv_third_desc)
    TextView tvThirdDesc;
    @BindView(R.id.tv_third_check)
    TextView tvThirdCheck;
    @BindView(R.id.layout_first)
    RelativeLayout layoutFirst;
    @BindView(R.id.layout_second)
    RelativeLayout layoutSecond;
    @BindView(R.id.layout_third)
    RelativeLayout layoutThird;
    @BindView(R.id.tv_diamond_rate)
    TextView tv_diamond_rate;
    @BindView(R.id.tv_first_withdraw)
    TextView tv_first_withdraw;
    @BindView(R.id.tv_realname)
    TextView tv_realname;
    @BindView(R.id.ll_cash_out_privilege)
    ViewGroup llCashOutPrivilege;

    @BindView(R.id.tv_edit_ali_pay)
    TextView tvEditAliPay;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_out;
    }

    @Override
    protected void initData() {
        // Registering here pairs with the guarded unregister in onDestroy; without it, posted
        // AliPayAccountEvent objects would not reach onEvent.
        EventBus.getDefault().register(this);

        new TitleBar(this).setTitle("提现");

        TextPaint textPaint = editCashCount.getPaint();
        textPaint.setFakeBoldText(true);
        editCashCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads the field's full text rather than s. When the field is cleared, the two labels
            // are not updated and keep their last values.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取输入的钻石数
                String inputAmountStr = editCashCount.getText().toString();

                // 计算人民币金额
                if (!TextUtils.isEmpty(inputAmountStr)) {
                    // 设置文本框的内容
                    tvDiamondNumber.setText(AppUtils.roundToInteger(inputAmountStr));
                    tvMoneyNumber.setText(String.format("=%s元", AppUtils.divideByTwelve(inputAmountStr)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The balance tag and the first-withdrawal hints are set only once the presenter calls
        // onUserDataLoaded. A cash-all tap before then sees a null tag and treats the balance as
        // 0.
        presenter.loadUserData();
    }


    @Override
    protected void initListener() {

    }

    @OnClick({R.id.tv_edit_ali_pay,R.id.tv_cash_all, R.id.tv_confirm_cash_out})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_ali_pay:
                startActivity(new Intent(this, CheckChangeAliPayActivity.class));
                break;
            case R.id.tv_cash_all:
                UserData userData = MyApplication.getInstance().getUserData();
                // Withdrawals come in whole blocks of 1200 diamonds, or 600 on a first withdrawal.
                // Example: with a balance tag of 2500 and not a first withdrawal, 2500/1200 ≈
                // 2.08, which is floored to 2, and the field is set to 2400. A balance of 500 on a
                // first withdrawal gives 0.83, so the minimum-amount toast shows instead.
                int baseDividend = 1200;
                if (userData.getIsFirstWithdraw() == 1) {
                    baseDividend = 600;
                }
                // The tag holds an Integer set in onUserDataLoaded. A missing tag counts as 0,
                // which always fails the minimum.
                double value = (editCashCount.getTag() == null ? 0 : (Integer) editCashCount.getTag()) / (double) baseDividend;
                if (value < 1) {
                    if (userData.getIsFirstWithdraw() == 1) {
                        showToast("首次提现至少需要600钻石");
                    } else {
                        showToast("提现至少需要1200钻石");
                    }
                    return;
                }
                value = (int) Math.floor(value);
                editCashCount.setText(String.valueOf((int) (value) * baseDividend));
                break;
            case R.id.tv_confirm_cash_out:
                // Only emptiness is checked here; the amount text goes to the presenter as
                // entered.
                if (TextUtils.isEmpty(editCashCount.getText().toString())) {
                    showToast("提现钻石数不能为空");
                    return;
                }
                // When no account is bound, the two typed account entries go to the presenter. The
                // withdrawal then continues from onAliPayAccountBound with whatever amount is in
                // the field at that time.
                if (presenter.isAliPayBound()) {
                    // A sex value of 2 takes the female withdrawal path; any other value takes the
                    // male one. onAliPayAccountBound repeats the same choice.
                    if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                        presenter.withdrawAsFemale(editCashCount.getText().toString());
                    } else {
                        presenter.withdrawAsMale(editCashCount.getText().toString());
                    }
                } else {
                    presenter.bindAliPayAccount(etAliPayAccount.getText().toString(), etAliPayAccountAgain.getText().toString());
                }
                break;
        }
    }

    @Override
    protected CashOutPresenter createPresenter() {
        return new CashOutPresenter();
    }

    @Override
    protected void onDestroy() {
        // The check skips unregistering when this screen was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(AliPayAccountEvent event) {
        // An account bound on another screen also lands here. It only refreshes the shown account.
        tvAliPayAccount.setText(event.getAccount());
        llAliPayEdit.setVisibility(View.GONE);
        llAliPayInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAliPayAccountBound(String account) {
        // Swaps the edit fields for the bound-account display, then continues the withdrawal that
        // the confirm button started.
        tvAliPayAccount.setText(account);
        llAliPayEdit.setVisibility(View.GONE);
        llAliPayInfo.setVisibility(View.VISIBLE);
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            presenter.withdrawAsFemale(editCashCount.getText().toString());
        } else {
            presenter.withdrawAsMale(editCashCount.getText().toString());
        }
    }

    @Override
    public void onWithdrawSuccess() {
        showToast("提现成功，将在3-5个工作日内到账");
        // The posted MessageEvent lets other subscribers react to the withdrawal before this
        // screen closes.
        EventBus.getDefault().post(new MessageEvent());
        onBackPressed();
    }

    @Override
    public void onRequestFailed(String msg) {
        showToast(msg);
    }

    @Override
    public void onWithdrawFailed(String msg) {

    }

    @Override
    public void onUserDataLoaded(UserData userData) {
        UserInfo userInfo = userData.getUserInfo();
        // A sex value of 1 draws the balance from the joined club's income diamonds; any other
        // value draws it from asset diamonds. The balance is converted to a double and truncated
        // to an int, so 1234.9 becomes 1234, while the hint shows the value as given.
        if (userInfo.getSex() == 1) {
            editCashCount.setTag(Integer.valueOf(Double.valueOf(userInfo.getJoinOpenClub().getIncomeDiamond()).intValue()));//用户余额
            editCashCount.setHint("余额" + userInfo.getJoinOpenClub().getIncomeDiamond() + "钻石");
        } else {
            editCashCount.setTag(Integer.valueOf(Double.valueOf(userInfo.getAssetDiamond()).intValue()));//用户余额
            editCashCount.setHint("余额" + userInfo.getAssetDiamond() + "钻石");
        }
        // A value of 1 marks a first withdrawal, matching the 600-diamond block that cash-all
        // uses.
        if (userData.getIsFirstWithdraw() == 1) {//是否首次提现
            tv_diamond_rate.setText("，50元的整数倍提现");
            tv_first_withdraw.setVisibility(View.VISIBLE);
        } else {
            tv_diamond_rate.setText("，100元的整数倍提现");
            tv_first_withdraw.setVisibility(View.GONE);
        }
        CertificationData certificationData = userData.getCertification();
        tv_realname.setText(String.format("支付宝姓名：%s", certificationData.getRealName()));
    }
}
