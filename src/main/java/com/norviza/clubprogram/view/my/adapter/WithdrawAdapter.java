/*
 * Binds one withdrawal record to the item_withdraw row. It shows the creation time as given, the
 * diamond count with a leading minus sign, the money amount that AppUtils.divideByTwelve gives for
 * that count, and a status label picked from the status code.
 */
package com.norviza.clubprogram.view.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.my.WithdrawData;
import com.tempi.pecktb.R;

import app.util.AppUtils;

/**
 * Withdrawal records: time, diamonds, yuan (12 diamonds = 1 yuan) and status.
 */
public class WithdrawAdapter extends BaseQuickAdapter<WithdrawData, BaseViewHolder> {

    public WithdrawAdapter() {
        super(R.layout.item_withdraw);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawData item) {
        // Status 1 paid out, 2 refused, anything else still under review.
        String status = item.getStatus() == 1 ? "已到账" : item.getStatus() == 2 ? "提现失败" : "审核中";
        // The setters chain on the same holder, so each bind overwrites all four texts of a
        // recycled row.
        helper.setText(R.id.tv_time, item.getGmtCreate())
                .setText(R.id.tv_diamond_number, String.format("-%s钻石", item.getWithdrawDiamond()))
                .setText(R.id.tv_money_number, String.format("=%s元", AppUtils.divideByTwelve(item.getWithdrawDiamond())))
                .setText(R.id.tv_status, status);
    }
}
