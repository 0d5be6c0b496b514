/*
 * Wires WXEntryActivity's annotated fields and click handler. The constructor looks up three views
 * into the activity's fields and gives five views a debounced listener that forwards to
 * target.onClick, keeping each view so unbind can detach it. unbind clears the fields and
 * listeners, and it can run only once per binding.
 */
package com.norviza.clubprogram.wxapi;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class WXEntryActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the binding as cleared.
     */
    private WXEntryActivity target;

    private View viewTvRight;
    private View viewRlBtnBack;
    private View viewLayoutCopyInviteCode;
    private View viewImgInviteButton;
    private View viewTvRuleEnter;

    @UiThread
    public WXEntryActivity_ViewBinding(final WXEntryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not the expected
        // class, so layout mismatches surface at bind time; the description string names the field
        // in that error.
        target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
        target.viewShareBg = Utils.findRequiredViewAsType(source, R.id.view_share_bg, "field 'viewShareBg'", LinearLayout.class);
        target.viewDetailBg = Utils.findRequiredViewAsType(source, R.id.view_detail_bg, "field 'viewDetailBg'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
        viewTvRight = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has finished
        // handling the current one, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_btn_back, "method 'onClick'");
        viewRlBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_copy_invite_code, "method 'onClick'");
        viewLayoutCopyInviteCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_invite_button, "method 'onClick'");
        viewImgInviteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_rule_enter, "method 'onClick'");
        viewTvRuleEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WXEntryActivity target = this.target;
        // A second unbind throws; target is cleared before the fields so this check catches any
        // repeat.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvInviteCode = null;
        target.viewShareBg = null;
        target.viewDetailBg = null;

        // Removing the listeners stops these views from calling back into the activity after
        // unbinding.
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewRlBtnBack.setOnClickListener(null);
        viewRlBtnBack = null;
        viewLayoutCopyInviteCode.setOnClickListener(null);
        viewLayoutCopyInviteCode = null;
        viewImgInviteButton.setOnClickListener(null);
        viewImgInviteButton = null;
        viewTvRuleEnter.setOnClickListener(null);
        viewTvRuleEnter = null;
    }
}
