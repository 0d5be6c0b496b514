/*
 * Shows one breakdown of income in diamonds, either for today or in total, chosen by the int type
 * given to newInstance. initViews reads that type from the arguments and sets the header image and
 * subtitle to match. initData asks the IncomePresenter to load income for the same type. The
 * presenter answers through onIncomeLoaded, which fills the value views, or through onIncomeError.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.account.IncomePresenter;
import app.account.IncomeView;

import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.my.MyIncomeBean;
import com.tempi.pecktb.R;

public class MyIncomeFragment extends BaseMvpFragment<IncomePresenter> implements IncomeView {


    @BindView(R.id.img_top_background)
    ImageView imgTopBackground;
    @BindView(R.id.tv_total_income)
    TextView tvTotalIncome;
    @BindView(R.id.tv_total_income_sub_content)
    TextView tvTotalIncomeSubContent;
    @BindView(R.id.tv_talk_income)
    TextView tvTalkIncome;
    @BindView(R.id.tv_gift_income)
    TextView tvGiftIncome;
    @BindView(R.id.tv_voice_income)
    TextView tvVoiceIncome;
    @BindView(R.id.tv_newer_talk_reward)
    TextView tvNewerTalkReward;
    @BindView(R.id.tv_luck_box_income)
    TextView tvLuckBoxIncome;
    @BindView(R.id.tv_rank_income)
    TextView tvRankIncome;
    @BindView(R.id.tv_invite_income)
    TextView tvInviteIncome;
    @BindView(R.id.tv_system_reward)
    TextView tvSystemReward;
    /**
     * Starts at 1. initViews replaces it with the argument, and initData sends it unchanged to
     * loadIncome.
     */
    private int incomeType = 1;

    /**
     * The type travels in the arguments bundle under the key "type", so it is still there when the
     * system recreates the fragment.
     */
    public static MyIncomeFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MyIncomeFragment fragment = new MyIncomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected IncomePresenter createPresenter() {
        return new IncomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_income_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Falls back to 1 when the key is absent. A fragment built without newInstance has no
        // arguments bundle, and getArguments() then returns null.
        incomeType = getArguments().getInt("type", 1);
        if (incomeType == 1) {//今日
            imgTopBackground.setImageResource(R.mipmap.bg_today_income);
            tvTotalIncomeSubContent.setText("今日收入(钻石)：每天0点更新");
        } else if (incomeType == 2) {//累计
            imgTopBackground.setImageResource(R.mipmap.bg_all_income);
            tvTotalIncomeSubContent.setText("累计收入(钻石)");
        }
    }

    @Override
    protected void initData() {
        // Sends whatever incomeType holds, so it depends on initViews having read the argument
        // first. Otherwise the default 1 is requested.
        presenter.loadIncome(incomeType);
    }

    @Override
    public void onIncomeLoaded(MyIncomeBean myIncomeBean) {
        tvTotalIncome.setText(myIncomeBean.getTotalIncome());
        tvTalkIncome.setText(myIncomeBean.getTalkIncome());
        tvGiftIncome.setText(myIncomeBean.getGiftIncome());
        tvVoiceIncome.setText(myIncomeBean.getVoiceIncome());
        tvNewerTalkReward.setText(myIncomeBean.getNewerTalkReward());
        tvLuckBoxIncome.setText(myIncomeBean.getLuckBoxIncome());
        tvRankIncome.setText(myIncomeBean.getRankIncome());
        tvInviteIncome.setText(myIncomeBean.getInviteIncome());
        tvSystemReward.setText(myIncomeBean.getSystemReward());
    }

    @Override
    public void onIncomeError(String err) {
        showMessage(err);
    }
}
