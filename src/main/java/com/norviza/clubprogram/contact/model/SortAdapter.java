/*
 * Binds contact members to the item_contact row: the nickname as the item returns it and the user
 * id with a prefix.
 */
package com.norviza.clubprogram.contact.model;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.ContactMemberData;
import com.tempi.pecktb.R;

import java.util.List;

/**
 * Contact search results: display name (remark first) and user id.
 */
public class SortAdapter extends BaseQuickAdapter<ContactMemberData, BaseViewHolder> {

    public SortAdapter(List<ContactMemberData> data) {
        super(R.layout.item_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactMemberData item) {
        helper.setText(R.id.tv_name, item.getNickname());
        // For example, user id 1024 is shown as "ID: 1024".
        helper.setText(R.id.tv_user_id, "ID: " + item.getUserId());
    }
}
