/*
 * Connects CashOutActivity's annotated fields and click handlers to views in the inflated layout,
 * and undoes that on unbind. The constructor looks up each required view by id, assigns it to the
 * matching activity field, and attaches debouncing click listeners to the edit-account, cash-all
 * and confirm views. Each listener forwards to the activity's onClick switch. Those three views
 * are also kept in this object, so unbind can detach their listeners after it clears every field.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class CashOutActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the bindings as already released.
   */
  private CashOutActivity target;

  /**
   * The three click views are held separately because only the edit-account view is also an
   * activity field. Cash-all and confirm are kept here only so their listeners can be removed
   * later.
   */
  private View viewCashAll;

  private View viewEditAliPay;

  private View viewConfirmCashOut;

  @UiThread
  public CashOutActivity_ViewBinding(final CashOutActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails the constructor if the id is missing from source or the view is not of the
    // given type. The quoted string names the field in that failure's message.
    target.llCashOutPrivilege = Utils.findRequiredViewAsType(source, R.id.ll_cash_out_privilege, "field 'llCashOutPrivilege'", ViewGroup.class);
    target.editCashCount = Utils.findRequiredViewAsType(source, R.id.edit_cash_count, "field 'editCashCount'", EditText.class);
    target.etAliPayAccount = Utils.findRequiredViewAsType(source, R.id.et_ali_pay_account, "field 'etAliPayAccount'", EditText.class);
    target.etAliPayAccountAgain = Utils.findRequiredViewAsType(source, R.id.et_ali_pay_account_again, "field 'etAliPayAccountAgain'", EditText.class);
    target.tvAliPayAccount = Utils.findRequiredViewAsType(source, R.id.tv_ali_pay_account, "field 'tvAliPayAccount'", TextView.class);
    target.llAliPayEdit = Utils.findRequiredViewAsType(source, R.id.ll_ali_pay_edit, "field 'llAliPayEdit'", LinearLayout.class);
    target.llAliPayInfo = Utils.findRequiredViewAsType(source, R.id.ll_ali_pay_info, "field 'llAliPayInfo'", LinearLayout.class);
    target.tvDiamondNumber = Utils.findRequiredViewAsType(source, R.id.tv_diamond_number, "field 'tvDiamondNumber'", TextView.class);
    target.tvMoneyNumber = Utils.findRequiredViewAsType(source, R.id.tv_money_number, "field 'tvMoneyNumber'", TextView.class);
    target.tvFirstLabel = Utils.findRequiredViewAsType(source, R.id.tv_first_label, "field 'tvFirstLabel'", TextView.class);
    target.tvFirstDesc = Utils.findRequiredViewAsType(source, R.id.tv_first_desc, "field 'tvFirstDesc'", TextView.class);
    target.tvFirstCheck = Utils.findRequiredViewAsType(source, R.id.tv_first_check, "field 'tvFirstCheck'", TextView.class);
    target.tvSecondLabel = Utils.findRequiredViewAsType(source, R.id.tv_second_label, "field 'tvSecondLabel'", TextView.class);
    target.tvSecondDesc = Utils.findRequiredViewAsType(source, R.id.tv_second_desc, "field 'tvSecondDesc'", TextView.class);
    target.tvSecondCheck = Utils.findRequiredViewAsType(source, R.id.tv_second_check, "field 'tvSecondCheck'", TextView.class);
    target.tvThirdLabel = Utils.findRequiredViewAsType(source, R.id.tv_third_label, "field 'tvThirdLabel'", TextView.class);
    target.tvThirdDesc = Utils.findRequiredViewAsType(source, R.id.tv_third_desc, "field 'tvThirdDesc'", TextView.class);
    target.tvThirdCheck = Utils.findRequiredViewAsType(source, R.id.tv_third_check, "field 'tvThirdCheck'", TextView.class);
    target.layoutFirst = Utils.findRequiredViewAsType(source, R.id.layout_first, "field 'layoutFirst'", RelativeLayout.class);
    target.layoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_second, "field 'layoutSecond'", RelativeLayout.class);
    target.layoutThird = Utils.findRequiredViewAsType(source, R.id.layout_third, "field 'layoutThird'", RelativeLayout.class);
    target.tv_diamond_rate = Utils.findRequiredViewAsType(source, R.id.tv_diamond_rate, "field 'tv_diamond_rate'", TextView.class);
    target.tv_first_withdraw = Utils.findRequiredViewAsType(source, R.id.tv_first_withdraw, "field 'tv_first_withdraw'", TextView.class);
    target.tv_realname = Utils.findRequiredViewAsType(source, R.id.tv_realname, "field 'tv_realname'", TextView.class);
    // The edit-account view is both a field and a click target, so it is found once, cast for the
    // field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_edit_ali_pay, "field 'tvEditAliPay' and method 'onClick'");
    target.tvEditAliPay = Utils.castView(view, R.id.tv_edit_ali_pay, "field 'tvEditAliPay'", TextView.class);
    viewEditAliPay = view;
    // The debouncing listener suppresses a click that arrives while the previous one is still
    // being dispatched. It forwards the rest to the activity's onClick, which switches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Cash-all and confirm have no field of their own, so the quoted text names only the method in
    // any lookup failure.
    view = Utils.findRequiredView(source, R.id.tv_cash_all, "method 'onClick'");
    viewCashAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_cash_out, "method 'onClick'");
    viewConfirmCashOut = view;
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
    CashOutActivity target = this.target;
    // Calling unbind twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once the layout is released.
    // Code that reads these fields after unbind gets null.
    target.llCashOutPrivilege = null;
    target.editCashCount = null;
    target.etAliPayAccount = null;
    target.etAliPayAccountAgain = null;
    target.tvAliPayAccount = null;
    target.llAliPayEdit = null;
    target.llAliPayInfo = null;
    target.tvDiamondNumber = null;
    target.tvMoneyNumber = null;
    target.tvFirstLabel = null;
    target.tvFirstDesc = null;
    target.tvFirstCheck = null;
    target.tvSecondLabel = null;
    target.tvSecondDesc = null;
    target.tvSecondCheck = null;
    target.tvThirdLabel = null;
    target.tvThirdDesc = null;
    target.tvThirdCheck = null;
    target.layoutFirst = null;
    target.layoutSecond = null;
    target.layoutThird = null;
    target.tv_diamond_rate = null;
    target.tv_first_withdraw = null;
    target.tv_realname = null;
    target.tvEditAliPay = null;

    // Removing the listeners stops the views from calling back into the activity after unbind; the
    // views are then dropped from this object.
    viewEditAliPay.setOnClickListener(null);
    viewEditAliPay = null;
    viewCashAll.setOnClickListener(null);
    viewCashAll = null;
    viewConfirmCashOut.setOnClickListener(null);
    viewConfirmCashOut = null;
  }
}
