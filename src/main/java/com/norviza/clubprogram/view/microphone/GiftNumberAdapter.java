/*
 * Fills each item_gift_number row with a NumberItem's number and its description text.
 */
package com.norviza.clubprogram.view.microphone;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tempi.pecktb.R;

import java.util.List;

import model.NumberItem;

public class GiftNumberAdapter extends BaseQuickAdapter<NumberItem, BaseViewHolder> {

    public GiftNumberAdapter(@Nullable List<NumberItem> data) {
        super(R.layout.item_gift_number, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NumberItem item) {
        // Concatenating with "" turns the number into text, so the CharSequence setText is used
        // rather than the overload that takes a string resource id.
        helper.setText(R.id.tv_num, "" + item.getNumber()).setText(R.id.tv_content, item.getContent());
    }
}
