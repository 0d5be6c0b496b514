/*
 * Wires a RechargeDialogFragment to its inflated layout and later tears that wiring down. The
 * constructor looks up each required view by id, casts it, and stores it in the fragment's fields.
 * For the six clickable ids it installs debounced listeners that forward to the fragment's
 * onClick. It keeps those clickable views itself so unbind can remove their listeners. unbind must
 * run at most once per binding and clears every field it set.
 */
package com.norviza.clubprogram.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class RechargeDialogFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; null after unbind, which makes a second unbind throw.
     */
    private RechargeDialogFragment target;

    /**
     * Views whose listeners this object installed, held so unbind can detach the listeners without
     * searching the layout again.
     */
    private View viewClose;
    private View viewAliPay;
    private View viewWechatPay;
    private View viewFirstCharge;
    private View viewBindDiscount;
    private View viewConfirm;

    @UiThread
    public RechargeDialogFragment_ViewBinding(final RechargeDialogFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method that need this view, for use in the
        // error message.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewClose = view;
        // Butter Knife's debouncing listener drops clicks that arrive before its posted re-enable
        // runs, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Plain fields with no click handling are found and cast in a single call.
        target.gridLayoutRecharge = Utils.findRequiredViewAsType(source, R.id.grid_layout_recharge, "field 'gridLayoutRecharge'", GridLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSubheading = Utils.findRequiredViewAsType(source, R.id.tv_subheading, "field 'tvSubheading'", TextView.class);
        target.tvAsset = Utils.findRequiredViewAsType(source, R.id.tv_asset, "field 'tvAsset'", TextView.class);
        target.llAsset = Utils.findRequiredViewAsType(source, R.id.ll_asset, "field 'llAsset'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_ali_pay, "field 'aliPayBtn' and method 'onClick'");
        target.aliPayBtn = Utils.castView(view, R.id.layout_ali_pay, "field 'aliPayBtn'", FrameLayout.class);
        viewAliPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_wechat_pay, "field 'wechatPayBtn' and method 'onClick'");
        target.wechatPayBtn = Utils.castView(view, R.id.layout_wechat_pay, "field 'wechatPayBtn'", FrameLayout.class);
        viewWechatPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.oldPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'oldPriceTv'", TextView.class);
        target.newPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_new_price, "field 'newPriceTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_first_charge, "field 'firstChargeLayout' and method 'onClick'");
        target.firstChargeLayout = Utils.castView(view, R.id.layout_first_charge, "field 'firstChargeLayout'", FrameLayout.class);
        viewFirstCharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.priceFirstChargeTv = Utils.findRequiredViewAsType(source, R.id.tv_price_first_charge, "field 'priceFirstChargeTv'", TextView.class);
        target.countDownTv = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'countDownTv'", TextView.class);
        target.alipaySelectImg = Utils.findRequiredViewAsType(source, R.id.img_alipay_select, "field 'alipaySelectImg'", ImageView.class);
        target.wechatSelectImg = Utils.findRequiredViewAsType(source, R.id.img_wechat_select, "field 'wechatSelectImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.view_bind_discount, "field 'viewBindDiscount' and method 'onClick'");
        target.viewBindDiscount = Utils.castView(view, R.id.view_bind_discount, "field 'viewBindDiscount'", FrameLayout.class);
        // This assigns the binding's own viewBindDiscount field, which shares its name with the
        // fragment field set on the line above.
        viewBindDiscount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvBindDiamondNumber = Utils.findRequiredViewAsType(source, R.id.tv_bind_diamond_number, "field 'tvBindDiamondNumber'", TextView.class);
        target.tvOldBindPrice = Utils.findRequiredViewAsType(source, R.id.tv_bind_old_price, "field 'tvOldBindPrice'", TextView.class);
        target.tvNewBindPrice = Utils.findRequiredViewAsType(source, R.id.tv_bind_new_price, "field 'tvNewBindPrice'", TextView.class);
        // tv_confirm is bound for clicks only; the fragment keeps no field for it.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying target and nulling the field first makes a repeated call throw
        // IllegalStateException instead of clearing twice.
        RechargeDialogFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields stops it from holding views after they are released,
        // and the countDownTv null check in its handler depends on this.
        target.ivClose = null;
        target.gridLayoutRecharge = null;
        target.tvTitle = null;
        target.tvSubheading = null;
        target.tvAsset = null;
        target.llAsset = null;
        target.aliPayBtn = null;
        target.wechatPayBtn = null;
        target.oldPriceTv = null;
        target.newPriceTv = null;
        target.firstChargeLayout = null;
        target.priceFirstChargeTv = null;
        target.countDownTv = null;
        target.alipaySelectImg = null;
        target.wechatSelectImg = null;
        target.viewBindDiscount = null;
        target.tvBindDiamondNumber = null;
        target.tvOldBindPrice = null;
        target.tvNewBindPrice = null;

        // Removing the listeners breaks the link from each view back to the fragment through the
        // anonymous listener classes.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewAliPay.setOnClickListener(null);
        viewAliPay = null;
        viewWechatPay.setOnClickListener(null);
        viewWechatPay = null;
        viewFirstCharge.setOnClickListener(null);
        viewFirstCharge = null;
        viewBindDiscount.setOnClickListener(null);
        viewBindDiscount = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
