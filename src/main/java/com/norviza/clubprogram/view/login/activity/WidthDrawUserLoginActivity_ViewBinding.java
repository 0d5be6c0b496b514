/*
 * Connects five text views in the activity's layout to the activity's fields and sends a tap on
 * any of them to the activity's one onClick method. The constructor looks up each view in source,
 * stores it on the target and keeps its own reference to it. unbind later nulls the target's
 * fields and detaches the listeners, so the activity is no longer reached through these views.
 */
package com.norviza.clubprogram.view.login.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class WidthDrawUserLoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null afterwards, which is how a repeated unbind is detected.
   */
  private WidthDrawUserLoginActivity target;

  /**
   * view through view5 keep the five clickable views so unbind can remove their listeners after
   * the target's fields have been nulled.
   */
  private View view;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  @UiThread
  public WidthDrawUserLoginActivity_ViewBinding(WidthDrawUserLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName' and method 'onClick'");
    target.tvNickName = Utils.castView(view, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    this.view = view;
    // ButterKnife's debouncing listener drops a click that follows another too closely, so onClick
    // sees one tap at a time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five views share target.onClick, which has to tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    this.view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite_friend, "field 'tvInviteFriend' and method 'onClick'");
    target.tvInviteFriend = Utils.castView(view, R.id.tv_invite_friend, "field 'tvInviteFriend'", TextView.class);
    this.view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_detail, "field 'tvAccountDetail' and method 'onClick'");
    target.tvAccountDetail = Utils.castView(view, R.id.tv_account_detail, "field 'tvAccountDetail'", TextView.class);
    this.view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_with_draw, "field 'tvWithDraw' and method 'onClick'");
    target.tvWithDraw = Utils.castView(view, R.id.tv_with_draw, "field 'tvWithDraw'", TextView.class);
    this.view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidthDrawUserLoginActivity target = this.target;
    // A second unbind, or one after the target was released, fails here before anything is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickName = null;
    target.tvLogout = null;
    target.tvInviteFriend = null;
    target.tvAccountDetail = null;
    target.tvWithDraw = null;

    // Removing the listeners stops taps on views that outlive the binding from calling into the
    // activity.
    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
  }
}
