/*
 * Finds CommunityDetailActivity's views by id and sends clicks on four of them to a single
 * onViewClicked, which must tell them apart by view id. Each clickable view is kept in a field so
 * that unbind can detach its listener. The input area gets only a listener and no activity field.
 */
package com.norviza.clubprogram.view.community.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

/**
 * Connects CommunityDetailActivity's fields and onViewClicked to its layout; unbind undoes it.
 */
public class CommunityDetailActivity_ViewBinding implements Unbinder {
  private CommunityDetailActivity target;

  private View viewVoice;
  private View viewRightMenu;
  private View viewBack;
  private View viewInput;

  @UiThread
  public CommunityDetailActivity_ViewBinding(CommunityDetailActivity target, View source) {
    this.target = target;

    // One local is reused for each lookup, so a view can be both cast into a field and given a
    // listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    viewVoice = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that come before the previous click's
    // reset is handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_right_menu, "field 'layoutRightMenu' and method 'onViewClicked'");
    target.layoutRightMenu = Utils.castView(view, R.id.layout_right_menu, "field 'layoutRightMenu'", LinearLayout.class);
    viewRightMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_btn_back, "field 'rlBtnBack' and method 'onViewClicked'");
    target.rlBtnBack = Utils.castView(view, R.id.rl_btn_back, "field 'rlBtnBack'", LinearLayout.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // This view is looked up only for its click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.layout_input, "method 'onViewClicked'");
    viewInput = view;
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
    CommunityDetailActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVoice = null;
    target.layoutRightMenu = null;
    target.rlBtnBack = null;
    target.recycleView = null;
    target.refreshLayout = null;

    // Removing the listeners stops these views from holding on to the anonymous listeners, which
    // refer to the activity.
    viewVoice.setOnClickListener(null);
    viewVoice = null;
    viewRightMenu.setOnClickListener(null);
    viewRightMenu = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewInput.setOnClickListener(null);
    viewInput = null;
  }
}
