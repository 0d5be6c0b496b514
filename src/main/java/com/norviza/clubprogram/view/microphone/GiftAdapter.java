package com.norviza.clubprogram.view.microphone;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.tempi.pecktb.R;

import java.util.List;

/**
 * Gift pages: each item is one page of up to 8 gifts in a 4-column grid. The selected gift id is
 * static, so every page (and GiftItemAdapter) sees the same selection.
 */
public class GiftAdapter extends BaseQuickAdapter<List<GiftTemplateData>, BaseViewHolder> {

    public static int selectedId = 0;

    private GiftSelectListener giftSelectListener;

    public GiftAdapter(List<List<GiftTemplateData>> pages) {
        super(R.layout.item_gift_page, pages);
    }

    public void setGiftSelectListener(GiftSelectListener listener) {
        this.giftSelectListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, List<GiftTemplateData> page) {
        RecyclerView grid = helper.getView(R.id.rv_gift_page);
        grid.setLayoutManager(new GridLayoutManager(mContext, 4));
        GiftItemAdapter itemAdapter = new GiftItemAdapter(page);
        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            GiftTemplateData gift = page.get(position);
            selectedId = gift.getGiftTemplateId();
            // Rebinds every page so the old selection is cleared wherever it was.
            notifyDataSetChanged();
            if (giftSelectListener != null) giftSelectListener.onGiftSelected(gift);
        });
        grid.setAdapter(itemAdapter);
    }

    public interface GiftSelectListener {
        void onGiftSelected(GiftTemplateData gift);
    }
}
