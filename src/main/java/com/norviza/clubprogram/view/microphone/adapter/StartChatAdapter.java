/*
 * Shows users in item_start_chat rows with avatar, nickname, formatted location and a VIP icon
 * drawn after the name; taps on the chat icon and the red-bag image go to the adapter's
 * child-click listener.
 */
package com.norviza.clubprogram.view.microphone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.AccostsUserData;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

public class StartChatAdapter extends BaseQuickAdapter<AccostsUserData, BaseViewHolder> {


    public StartChatAdapter() {
        super(R.layout.item_start_chat);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccostsUserData item) {
        ImageLoader.loadScaledImage((ImageView) helper.getView(R.id.iv_boy_avatar), item.getAvatar());
        TextView tvName = helper.getView(R.id.tv_boy_name);
        tvName.setText(item.getNickname());
        helper.setText(R.id.tv_location, AppUtils.formatIpLocation(item.getIpLocationName()));
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getVipNameIcon(item.getVip()), 0);
        helper.addOnClickListener(R.id.iv_chat_icon);

        // The red-bag image is shown only when the flag equals 1. setVisible hides it as INVISIBLE
        // rather than GONE, so the row layout keeps its space, and the click registration below
        // runs either way.
        helper.setVisible(R.id.img_redbag, item.getHasChatAwardOfTwentyFive() == 1);
        helper.addOnClickListener(R.id.img_redbag);
    }
}
