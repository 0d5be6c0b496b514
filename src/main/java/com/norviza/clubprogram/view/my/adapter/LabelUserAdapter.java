/*
 * Lists labels as item_user_label cells. When type is 1 the list acts as a picker: chosen labels
 * get a tick and white text, and the others get dimmed text. Any other type shows every label in
 * white with no tick.
 */
package com.norviza.clubprogram.view.my.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.tempi.pecktb.R;

import java.util.List;

public class LabelUserAdapter extends BaseQuickAdapter<LabelData, BaseViewHolder> {

    int type;
    
    public LabelUserAdapter(@Nullable List<LabelData> data,int type) {
        super(R.layout.item_user_label, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelData item) {
        helper.setText(R.id.tv_label, item.getName())
                .setVisible(R.id.tv_choose,type == 1 && item.isChoose());
        if (type == 1) {
            if (item.isChoose()) {
                helper.setTextColor(R.id.tv_label, mContext.getResources().getColor(R.color.white));
            }else{
                helper.setTextColor(R.id.tv_label, mContext.getResources().getColor(R.color.white_transparency_sixty_color));
            }
        }else{
            helper.setTextColor(R.id.tv_label, mContext.getResources().getColor(R.color.white));
        }
        
    }
}
