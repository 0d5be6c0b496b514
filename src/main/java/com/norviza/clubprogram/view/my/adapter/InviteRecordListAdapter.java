/*
 * Renders invite records as rows with avatar, nickname, avatar frame, level icon, status text,
 * invite time and income, using the holder subclass named as the adapter's holder type. Each row
 * is read by sex. Sex 1 gets the boy frame, a VIP level icon and a recharge status. Any other
 * value gets the girl frame, a charm level icon and a verification status. Both statuses come from
 * the same getRechargeOrVerified flag, where 1 means done.
 */
package com.norviza.clubprogram.view.my.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.my.InviteSummaryItemBean;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

public class InviteRecordListAdapter extends BaseQuickAdapter<InviteSummaryItemBean, InviteRecordListAdapter.InviteRecordViewHolder> {


    /**
     * No list is passed, so the adapter starts with no rows and needs data supplied later through
     * the base adapter.
     */
    public InviteRecordListAdapter() {
        super(R.layout.item_invite_record);
    }

    @Override
    protected void convert(InviteRecordViewHolder helper, InviteSummaryItemBean item) {
        // 头像
        ImageLoader.loadScaledImageWithPlaceholder((ImageView) helper.getView(R.id.iv_avatar),
                item.getAvatar(),
                R.mipmap.club_icon_club_group_noatavar);
        // 昵称
        TextView nickName = helper.getView(R.id.tv_nick_name);
        nickName.setText(item.getNickname());
        // 头像框
        FrameLayout layoutAvatar = helper.getView(R.id.layout_avatar);
        layoutAvatar.setBackgroundResource(item.getSex() == 1 ? R.drawable.bg_avatar_boy : R.drawable.bg_avatar_girl);
        // 等级图标
        ImageView levelImage = helper.getView(R.id.iv_vip_level);
        // 未充值/未认证提示，及字体颜色设置
        TextView statusText = helper.getView(R.id.tv_status);
        // Every branch below sets both the status text and its colour. Recycled rows would
        // otherwise keep the colour of the row they last showed.
        if (item.getSex() == 1) {
            // 男性，显示VIP等级
            ImageLoader.loadResourceImage(levelImage, AppUtils.getVipNameIcon(item.getVip()));
            if (item.getRechargeOrVerified() == 1) {
                // 已充值
                statusText.setText("已充值");
                statusText.setTextColor(statusText.getResources().getColor(R.color.white_transparency_sixty_color));
            } else {
                statusText.setText("未充值");
                statusText.setTextColor(Color.parseColor("#63C8FF"));
            }
        } else {
            ImageLoader.loadResourceImage(levelImage, AppUtils.getCharmNameIcon(item.getCharmLevel()));
            if (item.getRechargeOrVerified() == 1) {
                // 已认证
                statusText.setText("已认证");
                statusText.setTextColor(statusText.getResources().getColor(R.color.white_transparency_sixty_color));
            } else {
                statusText.setText("未认证");
                statusText.setTextColor(Color.parseColor("#FF6680"));
            }
        }
        // 邀请时间
        TextView inviteTimeText = helper.getView(R.id.tv_time);
        inviteTimeText.setText(item.getInviteTime());
        // 邀请收益
        TextView inviteIncomeText = helper.getView(R.id.tv_income);
        inviteIncomeText.setText(item.getInviteIncome());
    }

    /**
     * Declared static with a View constructor, so the base adapter can build it directly from each
     * inflated row view.
     */
    static class InviteRecordViewHolder extends BaseViewHolder {

        public InviteRecordViewHolder(View view) {
            super(view);
        }
    }
}
