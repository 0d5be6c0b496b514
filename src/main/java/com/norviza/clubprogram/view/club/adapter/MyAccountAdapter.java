/*
 * Binds one diamond-record row per item. The row icon is chosen from the record's avatar field,
 * and the row also gets the creation time, the remark and a signed diamond amount.
 */
package com.norviza.clubprogram.view.club.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;
import com.tempi.pecktb.R;

import app.util.ImageLoader;

/**
 * The caller supplies the layout, and it must contain iv_icon, tv_time, tv_content and
 * tv_diamond_number.
 */
public class MyAccountAdapter extends BaseQuickAdapter<DiamondDetailListData, BaseViewHolder> {
    public MyAccountAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondDetailListData item) {
        ImageView iv = helper.getView(R.id.iv_icon);
        // An empty avatar clears the icon. Otherwise it is a keyword ("diamond" or
        // "coin"), the literal text "null" for the user's own avatar, or an image url.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            if ("diamond".equals(item.getAvatar())) {
                iv.setImageResource(R.mipmap.icon_my_account_record_diamond);
            } else if ("coin".equals(item.getAvatar())) {
                iv.setImageResource(R.mipmap.club_icon_my_account_recharge);
            } else {
                // The user's own avatar url is read on every bind that reaches this branch, but it
                // is used only when the item's value is the text "null". The no-avatar image is
                // passed to the loader as the placeholder.
                String selfHeadUrl = MyApplication.getInstance().getUserInfo2().getAvatar();
                String url = item.getAvatar().equals("null") ? selfHeadUrl : item.getAvatar();
                ImageLoader.loadScaledImageWithPlaceholder(iv, url,R.mipmap.club_icon_club_group_noatavar);
            }
        } else {
            // Rows are recycled, so without clearing the icon here an image from an earlier row
            // would stay visible.
            iv.setImageDrawable(null);
        }

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvContent = helper.getView(R.id.tv_content);
        // Drawables are cleared on every bind for the same reason: none should carry over from a
        // recycled row.
        tvContent.setCompoundDrawables(null,null,null,null);

        TextView tvDiamond = helper.getView(R.id.tv_diamond_number);

        tvTime.setText(item.getGmtCreate());
        tvContent.setText(item.getRemark());
        // Status 1 marks a credit. For example, status 1 with diamond 50 shows "+50", and any
        // other status with 50 shows "-50".
        tvDiamond.setText(String.format("%s%s",item.getStatus() == 1 ? "+" : "-", item.getDiamond()));
    }

    @Override
    public boolean isLoadMoreEnable() {
        return super.isLoadMoreEnable();
    }
}
