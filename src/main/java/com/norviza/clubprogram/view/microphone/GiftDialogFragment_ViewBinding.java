/*
 * Connects the fragment's fields to views found by id inside the inflated layout and sends taps on
 * nine views to onViewClicked. Each lookup fails at once with its description string if the id is
 * missing or the view has the wrong type, so the layout must contain every listed id. unbind
 * undoes this work: it clears the fragment fields and the click listeners, and it can run only
 * once.
 */
package com.norviza.clubprogram.view.microphone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

/**
 * Keeps the target and each clicked view, so unbind can later detach the listeners it set.
 */
public class GiftDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private GiftDialogFragment target;

  /**
   * Each clickable view is stored here as well as in the fragment, so clearing the fragment fields
   * does not lose the handle unbind needs.
   */
  private View tvGiftNumberView;

  private View btnRechargeView;

  private View imgFirstChargeView;

  private View viewTitleLuckyBoxView;

  /**
   * This view and the four below have no fragment field, so these references are the only handle
   * on them.
   */
  private View tvGiftSendView;

  private View btnLuckyBox1View;

  private View btnLuckyBox10View;

  private View btnLuckyBox100View;

  private View viewTitleGiftView;

  @UiThread
  public GiftDialogFragment_ViewBinding(GiftDialogFragment target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.tvAssetDiamond = Utils.findRequiredViewAsType(source, R.id.tv_asset_diamond, "field 'tvAssetDiamond'", TextView.class);
    target.recyclerViewDot = Utils.findRequiredViewAsType(source, R.id.recycler_view_dot, "field 'recyclerViewDot'", RecyclerView.class);
    // Views that are both a field and a click target are fetched once as a plain View, cast for
    // the field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_gift_number, "field 'tvGiftNumber' and method 'onViewClicked'");
    target.tvGiftNumber = Utils.castView(view, R.id.tv_gift_number, "field 'tvGiftNumber'", TextView.class);
    tvGiftNumberView = view;
    // Taps go through DebouncingOnClickListener, which ignores a tap that arrives while the
    // previous one is still being handled, and then reach the shared onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerViewNumber = Utils.findRequiredViewAsType(source, R.id.recycler_view_number, "field 'recyclerViewNumber'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btn_recharge' and method 'onViewClicked'");
    target.btn_recharge = Utils.castView(view, R.id.btn_recharge, "field 'btn_recharge'", TextView.class);
    btnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutGift = Utils.findRequiredViewAsType(source, R.id.layout_gift, "field 'layoutGift'", RelativeLayout.class);
    target.layoutLuckyBox = Utils.findRequiredViewAsType(source, R.id.layout_lucky_box, "field 'layoutLuckyBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_first_charge, "field 'imgFirstCharge' and method 'onViewClicked'");
    target.imgFirstCharge = Utils.castView(view, R.id.img_first_charge, "field 'imgFirstCharge'", ImageView.class);
    imgFirstChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutSendGift = Utils.findRequiredViewAsType(source, R.id.layout_send_gift, "field 'layoutSendGift'", LinearLayout.class);
    target.tvTitleGift = Utils.findRequiredViewAsType(source, R.id.tv_title_gift, "field 'tvTitleGift'", TextView.class);
    // Underline views bind as a plain View, so no type cast check runs for them.
    target.lineGift = Utils.findRequiredView(source, R.id.line_gift, "field 'lineGift'");
    target.tvTitleLuckyBox = Utils.findRequiredViewAsType(source, R.id.tv_title_lucky_box, "field 'tvTitleLuckyBox'", TextView.class);
    target.lineLuckyBox = Utils.findRequiredView(source, R.id.line_lucky_box, "field 'lineLuckyBox'");
    view = Utils.findRequiredView(source, R.id.view_title_lucky_box, "field 'viewTitleLuckyBox' and method 'onViewClicked'");
    target.viewTitleLuckyBox = Utils.castView(view, R.id.view_title_lucky_box, "field 'viewTitleLuckyBox'", LinearLayout.class);
    viewTitleLuckyBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The send button is bound only for its click, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.tv_gift_send, "method 'onViewClicked'");
    tvGiftSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lucky_box_1, "method 'onViewClicked'");
    btnLuckyBox1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lucky_box_10, "method 'onViewClicked'");
    btnLuckyBox10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lucky_box_100, "method 'onViewClicked'");
    btnLuckyBox100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_title_gift, "method 'onViewClicked'");
    viewTitleGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target and clearing the field first makes a second unbind throw
    // IllegalStateException instead of touching the views again.
    GiftDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are set to null so the fragment holds no views once its view is gone.
    // showDiamondBalance checks tvAssetDiamond for exactly this case.
    target.recycleView = null;
    target.tvAssetDiamond = null;
    target.recyclerViewDot = null;
    target.tvGiftNumber = null;
    target.recyclerViewNumber = null;
    target.btn_recharge = null;
    target.layoutGift = null;
    target.layoutLuckyBox = null;
    target.imgFirstCharge = null;
    target.layoutSendGift = null;
    target.tvTitleGift = null;
    target.lineGift = null;
    target.tvTitleLuckyBox = null;
    target.lineLuckyBox = null;
    target.viewTitleLuckyBox = null;

    // Listeners are removed before the references are dropped, because each listener keeps the
    // fragment reachable through the captured target.
    tvGiftNumberView.setOnClickListener(null);
    tvGiftNumberView = null;
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;
    imgFirstChargeView.setOnClickListener(null);
    imgFirstChargeView = null;
    viewTitleLuckyBoxView.setOnClickListener(null);
    viewTitleLuckyBoxView = null;
    tvGiftSendView.setOnClickListener(null);
    tvGiftSendView = null;
    btnLuckyBox1View.setOnClickListener(null);
    btnLuckyBox1View = null;
    btnLuckyBox10View.setOnClickListener(null);
    btnLuckyBox10View = null;
    btnLuckyBox100View.setOnClickListener(null);
    btnLuckyBox100View = null;
    viewTitleGiftView.setOnClickListener(null);
    viewTitleGiftView = null;
  }
}
