/*
 * Sets the invite fragment's five view fields from the inflated layout, namely the record list
 * plus the two title and value pairs of the header. It sets them back to null on unbind so the
 * fragment stops holding those views.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

/**
 * 说明: view绑定
 */
public class InviteRecordFragment_ViewBinding implements Unbinder {
    private InviteRecordFragment target;

    @UiThread
    public InviteRecordFragment_ViewBinding(InviteRecordFragment target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view is not the expected type, and names
        // the field in its error.
        target.rvInviteRecordList = Utils.findRequiredViewAsType(source, R.id.rv_invite_record_list, "field 'rvInviteRecordList'", RecyclerView.class);
        target.tvAllPersonNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_all_person_num_title, "field 'tvAllPersonNumTitle'", TextView.class);
        target.tvAllPersonNum = Utils.findRequiredViewAsType(source, R.id.tv_all_person_num, "field 'tvAllPersonNum'", TextView.class);
        target.tvAllIncomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_all_income_title, "field 'tvAllIncomeTitle'", TextView.class);
        target.tvAllIncome = Utils.findRequiredViewAsType(source, R.id.tv_all_income, "field 'tvAllIncome'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteRecordFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All five fields are reset so the fragment no longer holds views from the released
        // layout.
        target.rvInviteRecordList = null;
        target.tvAllPersonNumTitle = null;
        target.tvAllPersonNum = null;
        target.tvAllIncomeTitle = null;
        target.tvAllIncome = null;
    }
}
