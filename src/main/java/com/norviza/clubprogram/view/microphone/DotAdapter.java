package com.norviza.clubprogram.view.microphone;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tempi.pecktb.R;

import java.util.List;

/**
 * Page indicator of the gift pages: one dot per page index, the current one opaque.
 */
public class DotAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedPosition = 0;

    public DotAdapter(List<Integer> pages) {
        super(R.layout.item_gift_dot, pages);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer page) {
        helper.setAlpha(R.id.view_dot, page == selectedPosition ? 1f : 0.3f);
    }
}
