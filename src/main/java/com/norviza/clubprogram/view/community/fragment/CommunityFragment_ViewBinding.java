/*
 * Links CommunityFragment's annotated fields to views found under the given root view and sends
 * clicks on four of them to onViewClicked. The constructor looks up each view by id and fails if a
 * view is missing or of the wrong type. It keeps the clickable views so that unbind can detach
 * their listeners. unbind sets every bound field on the fragment to null and may run only once for
 * each binding.
 */
package com.norviza.clubprogram.view.community.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.NoScrollViewPager;

public class CommunityFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second call then finds null and throws.
   */
  private CommunityFragment target;

  /**
   * The four clickable views are kept only so that unbind can remove their listeners.
   */
  private View publishDynamicView;

  private View rankIconView;

  private View firstChargeView;

  private View closeFirstChargeView;

  @UiThread
  public CommunityFragment_ViewBinding(CommunityFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once, cast into the fragment field, stored
    // here and then given a listener.
    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.tvRecommend = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.lineRecommend = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.line_recommend, "field 'lineRecommend'", TextView.class);
    target.layoutRecommend = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.layout_recommend, "field 'layoutRecommend'", LinearLayout.class);
    target.tvNew = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.tv_new, "field 'tvNew'", TextView.class);
    target.lineNew = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.line_new, "field 'lineNew'", TextView.class);
    target.layoutNew = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.layout_new, "field 'layoutNew'", LinearLayout.class);
    target.ivDynamicNotice = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.iv_dynamic_notice, "field 'ivDynamicNotice'", ImageView.class);
    target.ivDynamicCheck = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.iv_dynamic_check, "field 'ivDynamicCheck'", ImageView.class);
    target.tvActivity = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.tv_activity, "field 'tvActivity'", TextView.class);
    target.lineActivity = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.line_activity, "field 'lineActivity'", TextView.class);
    target.layoutActivity = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.layout_activity, "field 'layoutActivity'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.tempi.pecktb.R.id.iv_publish_dynamic, "field 'ivPublishDynamic' and method 'onViewClicked'");
    target.ivPublishDynamic = Utils.castView(view, com.tempi.pecktb.R.id.iv_publish_dynamic, "field 'ivPublishDynamic'", ImageView.class);
    publishDynamicView = view;
    // DebouncingOnClickListener filters out repeated clicks that come in quick succession, so a
    // burst of taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.tempi.pecktb.R.id.iv_rank_icon, "field 'ivRankIcon' and method 'onViewClicked'");
    target.ivRankIcon = Utils.castView(view, com.tempi.pecktb.R.id.iv_rank_icon, "field 'ivRankIcon'", ImageView.class);
    rankIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.tempi.pecktb.R.id.layout_first_charge, "field 'firstChargeLayout' and method 'onViewClicked'");
    target.firstChargeLayout = Utils.castView(view, com.tempi.pecktb.R.id.layout_first_charge, "field 'firstChargeLayout'", FrameLayout.class);
    firstChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.tempi.pecktb.R.id.img_close_first_charge, "field 'imgCloseFirstCharge' and method 'onViewClicked'");
    target.imgCloseFirstCharge = Utils.castView(view, com.tempi.pecktb.R.id.img_close_first_charge, "field 'imgCloseFirstCharge'", ImageView.class);
    closeFirstChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Every lookup is required, so a layout that lacks any of these ids makes the constructor
    // throw rather than leave a null field.
    target.tvCountDown = Utils.findRequiredViewAsType(source, com.tempi.pecktb.R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's own null checks, such as the one in onEvent, see that
    // its views are gone.
    target.title = null;
    target.viewPager = null;
    target.tvRecommend = null;
    target.lineRecommend = null;
    target.layoutRecommend = null;
    target.tvNew = null;
    target.lineNew = null;
    target.layoutNew = null;
    target.ivDynamicNotice = null;
    target.ivDynamicCheck = null;
    target.tvActivity = null;
    target.lineActivity = null;
    target.layoutActivity = null;
    target.ivPublishDynamic = null;
    target.ivRankIcon = null;
    target.firstChargeLayout = null;
    target.imgCloseFirstCharge = null;
    target.tvCountDown = null;

    // The listeners capture the target, so they are removed before the view references are
    // dropped.
    publishDynamicView.setOnClickListener(null);
    publishDynamicView = null;
    rankIconView.setOnClickListener(null);
    rankIconView = null;
    firstChargeView.setOnClickListener(null);
    firstChargeView = null;
    closeFirstChargeView.setOnClickListener(null);
    closeFirstChargeView = null;
  }
}
