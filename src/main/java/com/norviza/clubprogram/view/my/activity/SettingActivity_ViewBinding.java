/*
 * Connects the SettingActivity layout to the activity's fields and click handling. The constructor
 * looks up each required view in `source` by resource id and stores 18 of them in the activity's
 * fields. It also gives ten views a DebouncingOnClickListener that forwards to the single
 * `target.onClick`. The binding keeps its own reference to each of those ten views, because four
 * of them are never stored on the activity. `unbind` uses those references to remove the listeners
 * and clears the activity's fields, and it can succeed only once per binding.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It stays set until `unbind`, which reads it and then sets it to null to
   * mark the binding as cleared.
   */
  private SettingActivity target;

  /**
   * Each `view*` field keeps one clickable view only so that `unbind` can later remove its
   * listener.
   */
  private View viewTvLogout;

  private View viewLayoutVoicePrice;

  private View viewLayoutClearCache;

  private View viewLayoutAbout;

  private View viewTvUserAgreement;

  private View viewTvUserSecret;

  private View viewTvPowerSetting;

  private View viewTvTeenModel;

  private View viewTvUnregister;

  private View viewLayoutAboutWeb;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // A scratch variable reused for each view that needs both a lookup and a listener.
    View view;
    target.tvUpdateVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'tvUpdateVersion'", TextView.class);
    target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache, "field 'tvClearCache'", TextView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    // This view is both an activity field and a click target, so it is found once, then cast and
    // stored. `castView` throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    viewTvLogout = view;
    // Every listener calls the same `target.onClick`, so that method must tell the views apart by
    // `v.getId()`. The debouncing base class drops a click that arrives too soon after an earlier
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A view that only becomes a field, with no listener attached here.
    target.switchCloseCall = Utils.findRequiredViewAsType(source, R.id.switch_close_call, "field 'switchCloseCall'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_voice_price, "field 'layoutVoicePrice' and method 'onClick'");
    target.layoutVoicePrice = Utils.castView(view, R.id.layout_voice_price, "field 'layoutVoicePrice'", RelativeLayout.class);
    viewLayoutVoicePrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvVoicePrice = Utils.findRequiredViewAsType(source, R.id.tv_voice_price, "field 'tvVoicePrice'", TextView.class);
    target.layout_call_close = Utils.findRequiredViewAsType(source, R.id.layout_call_close, "field 'layout_call_close'", RelativeLayout.class);
    target.tvNewVersionNotice = Utils.findRequiredViewAsType(source, R.id.tv_new_version_notice, "field 'tvNewVersionNotice'", TextView.class);
    target.switchVoiceMatch = Utils.findRequiredViewAsType(source, R.id.switch_voice_match, "field 'switchVoiceMatch'", ImageView.class);
    target.layout_voice_match = Utils.findRequiredViewAsType(source, R.id.layout_voice_match, "field 'layout_voice_match'", RelativeLayout.class);
    target.tvChatCallStatus = Utils.findRequiredViewAsType(source, R.id.tv_chat_call_status, "field 'tvChatCallStatus'", TextView.class);
    target.tvSquareCallStatus = Utils.findRequiredViewAsType(source, R.id.tv_square_call_status, "field 'tvSquareCallStatus'", TextView.class);
    target.tvNotificationStatus = Utils.findRequiredViewAsType(source, R.id.tv_notification_status, "field 'tvNotificationStatus'", TextView.class);
    target.tvNotificationDetailStatus = Utils.findRequiredViewAsType(source, R.id.tv_notification_detail_status, "field 'tvNotificationDetailStatus'", TextView.class);
    target.switchHidePushMsg = Utils.findRequiredViewAsType(source, R.id.switch_hide_push_msg, "field 'switchHidePushMsg'", ImageView.class);
    target.switchClosePush = Utils.findRequiredViewAsType(source, R.id.switch_close_push, "field 'switchClosePush'", ImageView.class);
    target.layout_close_push = Utils.findRequiredViewAsType(source, R.id.layout_close_push, "field 'layout_close_push'", RelativeLayout.class);
    // A view bound only for clicks, with no field on the activity. This binding holds the only
    // reference, in `viewLayoutClearCache`.
    view = Utils.findRequiredView(source, R.id.layout_clear_cache, "method 'onClick'");
    viewLayoutClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about, "method 'onClick'");
    viewLayoutAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onClick'");
    viewTvUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_secret, "method 'onClick'");
    viewTvUserSecret = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_power_setting, "method 'onClick'");
    viewTvPowerSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_teen_model, "method 'onClick'");
    viewTvTeenModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unregister, "method 'onClick'");
    viewTvUnregister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last of the ten click targets. Any click id that the activity handles must also be wired
    // here, or it will never reach `onClick`.
    view = Utils.findRequiredView(source, R.id.layout_about_web, "method 'onClick'");
    viewLayoutAboutWeb = view;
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
    SettingActivity target = this.target;
    // A second call finds `target` already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first marks the binding as released before any field is reset.
    this.target = null;

    // Resets all 18 activity fields set in the constructor. After this, code in the activity that
    // touches them sees null.
    target.tvUpdateVersion = null;
    target.tvClearCache = null;
    target.tvCacheSize = null;
    target.tvLogout = null;
    target.switchCloseCall = null;
    target.layoutVoicePrice = null;
    target.tvVoicePrice = null;
    target.layout_call_close = null;
    target.tvNewVersionNotice = null;
    target.switchVoiceMatch = null;
    target.layout_voice_match = null;
    target.tvChatCallStatus = null;
    target.tvSquareCallStatus = null;
    target.tvNotificationStatus = null;
    target.tvNotificationDetailStatus = null;
    target.switchHidePushMsg = null;
    target.switchClosePush = null;
    target.layout_close_push = null;

    // Detaches all ten listeners so later clicks no longer call into the released activity, then
    // drops the binding's own references.
    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;
    viewLayoutVoicePrice.setOnClickListener(null);
    viewLayoutVoicePrice = null;
    viewLayoutClearCache.setOnClickListener(null);
    viewLayoutClearCache = null;
    viewLayoutAbout.setOnClickListener(null);
    viewLayoutAbout = null;
    viewTvUserAgreement.setOnClickListener(null);
    viewTvUserAgreement = null;
    viewTvUserSecret.setOnClickListener(null);
    viewTvUserSecret = null;
    viewTvPowerSetting.setOnClickListener(null);
    viewTvPowerSetting = null;
    viewTvTeenModel.setOnClickListener(null);
    viewTvTeenModel = null;
    viewTvUnregister.setOnClickListener(null);
    viewTvUnregister = null;
    viewLayoutAboutWeb.setOnClickListener(null);
    viewLayoutAboutWeb = null;
  }
}
