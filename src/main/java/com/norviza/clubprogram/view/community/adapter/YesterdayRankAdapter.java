/*
 * Binds YesterdayIncomeRankBean rows into item_yesterday_rank with the same 04-based numbering and
 * asset font as the other rank list, but shows no income. Filled rows register child clicks on the
 * avatar, nickname and gift icon. Empty rows (no userId) get a placeholder nickname and avatar and
 * have those clicks removed.
 */
package com.norviza.clubprogram.view.community.adapter;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.community.YesterdayIncomeRankBean;
import com.tempi.pecktb.R;

import app.util.ImageLoader;

import java.text.DecimalFormat;

public class YesterdayRankAdapter extends BaseQuickAdapter<YesterdayIncomeRankBean, BaseViewHolder> {
    public YesterdayRankAdapter() {
        super(R.layout.item_yesterday_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, YesterdayIncomeRankBean item) {
        TextView tvRankNumber = helper.getView(R.id.tv_rank_number);
        DecimalFormat format = new DecimalFormat("00");
        // Position 0 shows "04", position 5 shows "09"; the "00" pattern pads single digits.
        tvRankNumber.setText(format.format(helper.getAdapterPosition() + 4));
        Typeface bebas = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue.otf");
        tvRankNumber.setTypeface(bebas);
        if (item.getUserId() == null) {
            helper.setText(R.id.tv_rank_nickname, "虚位以待");
            helper.setImageResource(R.id.iv_rank_avatar, R.mipmap.club_bg_dynamic_goddesslist_atavar_null);
            // A recycled holder may still carry the click listeners that an earlier filled row
            // added through addOnClickListener. Clearing them and setting the views unclickable
            // keeps taps on a placeholder slot from reaching the child-click listener.
            for (int id : new int[]{R.id.iv_rank_avatar, R.id.tv_rank_nickname, R.id.iv_gift_item}) {
                helper.getView(id).setOnClickListener(null);
                helper.getView(id).setClickable(false);
            }
        } else {
            ImageLoader.loadImageWithPlaceholder((ImageView) helper.getView(R.id.iv_rank_avatar), item.getAvatar(), R.mipmap.club_bg_dynamic_goddesslist_atavar_null);
            helper.setText(R.id.tv_rank_nickname, item.getNickname());
            // These three ids are the ones a placeholder row later clears, so the two branches
            // must keep the same set of views.
            helper.addOnClickListener(R.id.iv_rank_avatar);
            helper.addOnClickListener(R.id.tv_rank_nickname);
            helper.addOnClickListener(R.id.iv_gift_item);
        }

    }
}
