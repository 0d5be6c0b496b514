/*
 * Binds gift entries to item_user_gift cells, each with a count label and a gift image whose
 * source depends on the entry's lock flag.
 */
package com.norviza.clubprogram.view.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.my.GiftListBean;
import com.tempi.pecktb.R;

import app.util.ImageLoader;

import java.util.List;

public class GiftUserAdapter extends BaseQuickAdapter<GiftListBean.GiftTempListBean, BaseViewHolder> {

    public GiftUserAdapter(@Nullable List<GiftListBean.GiftTempListBean> data) {
        super(R.layout.item_user_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftListBean.GiftTempListBean item) {
        // A count of 0 is shown as "x1", so an entry with no recorded count still reads as one; a
        // count of 5 shows "x5".
        helper.setText(R.id.tv_number, String.format("x%s", item.getCount() == 0 ? 1 : item.getCount()));
        // Only isLock equal to 1 loads the full logo; any other value loads the shadow logo.
        if (item.getIsLock() == 1) {
            ImageLoader.loadScaledImage((ImageView) helper.getView(R.id.iv_gift), item.getLogo());
        } else {
            ImageLoader.loadScaledImage((ImageView) helper.getView(R.id.iv_gift), item.getShadowLogo());
        }
    }
}
