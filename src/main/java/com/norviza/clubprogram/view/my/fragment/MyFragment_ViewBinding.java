/*
 * Binds the views of MyFragment's layout into the fragment's fields, routes clicks on eleven of
 * them to the fragment's one onClick method, and undoes both in unbind. The constructor looks up
 * each view by id under the given root and casts it to the field's declared class. A layout that
 * lacks an id, or holds a view of another class, therefore fails in the constructor and not at
 * first use. Each clickable view is also kept in a private field of this class, because unbind
 * needs it to remove the listener. The constructor must run on the UI thread after inflation, and
 * unbind may run only once.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.RoundImageView;
import com.tempi.pecktb.R;

/**
 * Implements Unbinder, so the owner releases every binding below through one unbind call.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null and uses that null to detect a second call.
   */
  private MyFragment target;

  /**
   * These eleven fields each hold a view that got a click listener. They are kept only so unbind
   * can clear that listener. layoutUserInfoView has no matching field in the fragment.
   */
  private View tvCopyView;

  private View llEditDataView;

  private View tvIncomeRecordView;

  private View tvUserInfoView;

  private View tvSetView;

  private View rlDiamondView;

  private View rlLevelView;

  private View layoutVoiceItemView;

  private View layoutShareItemView;

  private View layoutSingleShareView;

  private View layoutUserInfoView;

  /**
   * source is the root of the inflated layout, and every id is resolved under it. The quoted
   * strings serve only in the error message when a view is absent or of the wrong class.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It is first found as a plain View, then cast into the
    // fragment's field, then stored in this class's own field.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one step for views that need no
    // listener. It throws IllegalStateException when the id is absent under source.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.ivVipIcon = Utils.findRequiredViewAsType(source, R.id.iv_vip_icon, "field 'ivVipIcon'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundImageView.class);
    target.flAvatar = Utils.findRequiredViewAsType(source, R.id.fl_avatar, "field 'flAvatar'", FrameLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", ImageView.class);
    target.tvCertification = Utils.findRequiredViewAsType(source, R.id.tv_certification, "field 'tvCertification'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    // findRequiredView followed by castView keeps the untyped View at hand, both for the listener
    // and for tvCopyView.
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'onClick'");
    target.tvCopy = Utils.castView(view, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    tvCopyView = view;
    // Every listener here forwards to the same target.onClick(v), so the fragment must tell the
    // eleven sources apart by the id of v. DebouncingOnClickListener shares one enabled flag
    // across all its instances. After a click it ignores clicks on any debounced view until a
    // re-enable message posted to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitleDiamond = Utils.findRequiredViewAsType(source, R.id.tv_title_diamond, "field 'tvTitleDiamond'", TextView.class);
    target.tvDiamondNumber = Utils.findRequiredViewAsType(source, R.id.tv_diamond_number, "field 'tvDiamondNumber'", TextView.class);
    target.tvUserLevel = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tvUserLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_edit_data, "field 'llEditData' and method 'onClick'");
    target.llEditData = Utils.castView(view, R.id.ll_edit_data, "field 'llEditData'", LinearLayout.class);
    llEditDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_income_record, "field 'tvIncomeRecord' and method 'onClick'");
    target.tvIncomeRecord = Utils.castView(view, R.id.tv_income_record, "field 'tvIncomeRecord'", TextView.class);
    tvIncomeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_info, "field 'tvUserInfo' and method 'onClick'");
    target.tvUserInfo = Utils.castView(view, R.id.tv_user_info, "field 'tvUserInfo'", TextView.class);
    tvUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set, "field 'tvSet' and method 'onClick'");
    target.tvSet = Utils.castView(view, R.id.tv_set, "field 'tvSet'", TextView.class);
    tvSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_diamond, "field 'rlDiamond' and method 'onClick'");
    target.rlDiamond = Utils.castView(view, R.id.rl_diamond, "field 'rlDiamond'", RelativeLayout.class);
    rlDiamondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_level, "field 'rlLevel' and method 'onClick'");
    target.rlLevel = Utils.castView(view, R.id.rl_level, "field 'rlLevel'", RelativeLayout.class);
    rlLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_withdraw, "field 'tvWithdraw'", TextView.class);
    target.iv_boy_first_recharge = Utils.findRequiredViewAsType(source, R.id.iv_boy_first_recharge, "field 'iv_boy_first_recharge'", ImageView.class);
    target.tvPercentCompletionRemain = Utils.findRequiredViewAsType(source, R.id.tv_percent_completion_remain, "field 'tvPercentCompletionRemain'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.layoutDiamond = Utils.findRequiredViewAsType(source, R.id.layout_diamond, "field 'layoutDiamond'", LinearLayout.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_voice_item, "field 'layoutVoiceItem' and method 'onClick'");
    target.layoutVoiceItem = Utils.castView(view, R.id.layout_voice_item, "field 'layoutVoiceItem'", FrameLayout.class);
    layoutVoiceItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_item, "field 'layoutShareItem' and method 'onClick'");
    target.layoutShareItem = Utils.castView(view, R.id.layout_share_item, "field 'layoutShareItem'", ImageView.class);
    layoutShareItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutGirlShare = Utils.findRequiredViewAsType(source, R.id.layout_girl_share, "field 'layoutGirlShare'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_single_share, "field 'layoutSingleShare' and method 'onClick'");
    target.layoutSingleShare = Utils.castView(view, R.id.layout_single_share, "field 'layoutSingleShare'", ImageView.class);
    layoutSingleShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvNewVersionNotice = Utils.findRequiredViewAsType(source, R.id.tv_new_version_notice, "field 'tvNewVersionNotice'", TextView.class);
    // layout_user_info gets only a click listener and no fragment field, so layoutUserInfoView is
    // the only reference to it.
    view = Utils.findRequiredView(source, R.id.layout_user_info, "method 'onClick'");
    layoutUserInfoView = view;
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
    // The binding is copied to a local and this.target is cleared first. A second call then sees
    // null and throws IllegalStateException instead of running again.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field lets the fragment outlive its view hierarchy without keeping those
    // views reachable. Fragment code that reads these fields after unbind sees null.
    target.titleBar = null;
    target.ivVipIcon = null;
    target.ivAvatar = null;
    target.flAvatar = null;
    target.tvName = null;
    target.tvVipLevel = null;
    target.tvCertification = null;
    target.tvId = null;
    target.tvCopy = null;
    target.tvTitleDiamond = null;
    target.tvDiamondNumber = null;
    target.tvUserLevel = null;
    target.llEditData = null;
    target.tvIncomeRecord = null;
    target.tvUserInfo = null;
    target.tvSet = null;
    target.rlDiamond = null;
    target.rlLevel = null;
    target.tvWithdraw = null;
    target.iv_boy_first_recharge = null;
    target.tvPercentCompletionRemain = null;
    target.swipeLayout = null;
    target.layoutDiamond = null;
    target.tvReason = null;
    target.layoutVoiceItem = null;
    target.layoutShareItem = null;
    target.layoutGirlShare = null;
    target.layoutSingleShare = null;
    target.tvNewVersionNotice = null;

    // Listeners are removed before the references are dropped, because each listener captures
    // target. Without this the views would keep the fragment reachable, and a late click could
    // still reach onClick.
    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
    llEditDataView.setOnClickListener(null);
    llEditDataView = null;
    tvIncomeRecordView.setOnClickListener(null);
    tvIncomeRecordView = null;
    tvUserInfoView.setOnClickListener(null);
    tvUserInfoView = null;
    tvSetView.setOnClickListener(null);
    tvSetView = null;
    rlDiamondView.setOnClickListener(null);
    rlDiamondView = null;
    rlLevelView.setOnClickListener(null);
    rlLevelView = null;
    layoutVoiceItemView.setOnClickListener(null);
    layoutVoiceItemView = null;
    layoutShareItemView.setOnClickListener(null);
    layoutShareItemView = null;
    layoutSingleShareView.setOnClickListener(null);
    layoutSingleShareView = null;
    layoutUserInfoView.setOnClickListener(null);
    layoutUserInfoView = null;
  }
}
