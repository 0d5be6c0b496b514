/*
 * Binds each gift template into an item_gift row and marks the one whose template id equals the
 * shared GiftAdapter.selectedId. For that row the name text is hidden, the bg_choose background is
 * shown and the icon gets the dimen_64 square. Every other row shows its name and a dimen_48 icon.
 * The price shows the diamond count, and a label image appears only when a label URL is present.
 */
package com.norviza.clubprogram.view.microphone;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.tempi.pecktb.R;

import java.util.List;

import app.util.ImageLoader;

public class GiftItemAdapter extends BaseQuickAdapter<GiftTemplateData, BaseViewHolder> {


    public GiftItemAdapter(@Nullable List<GiftTemplateData> data) {
        super(R.layout.item_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftTemplateData item) {
        // BaseViewHolder.setGone shows the view on true and sets it GONE on false, so exactly one
        // of the name text and the selection background is visible.
        helper.setGone(R.id.tv_gift, GiftAdapter.selectedId != item.getGiftTemplateId())
                .setGone(R.id.bg_choose, GiftAdapter.selectedId == item.getGiftTemplateId());

        View giftImage = (ImageView) helper.getView(R.id.iv_gift);
        // Params are rebuilt on every bind because holders are recycled. The MATCH_PARENT width
        // is always replaced below by a square size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_100));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10), 0, 0);

        if (GiftAdapter.selectedId == item.getGiftTemplateId()) {
            lp.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_64);
            lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_64);
        } else {
            lp.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_48);
            lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_48);
        }

        giftImage.setLayoutParams(lp);

        helper.setText(R.id.tv_gift, item.getName());
        // 礼物icon
        ImageLoader.loadScaledImage((ImageView) helper.getView(R.id.iv_gift), item.getLogo());
        helper.setText(R.id.tv_price, String.valueOf(item.getDiamond()));

        // A literal "null" string is treated like a missing URL; in both cases the label is set
        // GONE so a recycled row does not keep an earlier item's label.
        if (item.getLabelUrl() != null && !"null".equals(item.getLabelUrl())) {
            helper.setGone(R.id.iv_label, true);
            ImageLoader.loadScaledImage((ImageView) helper.getView(R.id.iv_label), item.getLabelUrl());
        } else {
            helper.setGone(R.id.iv_label, false);
        }
    }
}
