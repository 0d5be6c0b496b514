/*
 * Connects the views of an OrderFragment layout to that fragment's fields, and later releases
 * them. The constructor looks up each view by resource id in the given root, checks that it has
 * the expected widget type and stores it in the matching field. unbind sets every one of those
 * fields back to null and drops the fragment reference. The held target is the only state, so
 * unbind must follow construction and can run only once.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norviza.clubprogram.widget.RoundImageView;
import com.tempi.pecktb.R;

/**
 * Implements ButterKnife's Unbinder, so whoever creates this object can release the bindings
 * through that interface alone.
 */
public class OrderFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind; null here means the bindings were
   * already released.
   */
  private OrderFragment target;

  /**
   * Must run on the UI thread, with source being the root of the inflated fragment layout; every
   * lookup below searches that tree by id.
   */
  @UiThread
  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    // Each lookup is required. If the id is absent from source, or the view found is not of the
    // given class, ButterKnife throws an IllegalStateException whose message uses the quoted
    // description. A layout that lacks any of these ids therefore fails here instead of leaving a
    // null field to fail later.
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
    target.layoutOrder = Utils.findRequiredViewAsType(source, R.id.layout_order, "field 'layoutOrder'", FrameLayout.class);
    target.tvTodayIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_income, "field 'tvTodayIncome'", TextView.class);
    target.tvVoiceRank = Utils.findRequiredViewAsType(source, R.id.tv_voice_rank, "field 'tvVoiceRank'", TextView.class);
    target.tvChatRank = Utils.findRequiredViewAsType(source, R.id.tv_chat_rank, "field 'tvChatRank'", TextView.class);
    target.tvGiftRank = Utils.findRequiredViewAsType(source, R.id.tv_gift_rank, "field 'tvGiftRank'", TextView.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvBigContent = Utils.findRequiredViewAsType(source, R.id.tv_big_content, "field 'tvBigContent'", TextView.class);
    target.tvSubContent = Utils.findRequiredViewAsType(source, R.id.tv_sub_content, "field 'tvSubContent'", TextView.class);
    // Field names and ids need not agree: tvReplayLeft and tvReplayRight take the tv_reply_ ids,
    // and callSwitch below takes switch_voice_match. Changing the layout means changing the id
    // here, not the field.
    target.tvReplayLeft = Utils.findRequiredViewAsType(source, R.id.tv_reply_left, "field 'tvReplayLeft'", TextView.class);
    target.tvReplayRight = Utils.findRequiredViewAsType(source, R.id.tv_reply_right, "field 'tvReplayRight'", TextView.class);
    target.layoutVoiceAuth = Utils.findRequiredViewAsType(source, R.id.layout_voice_auth, "field 'layoutVoiceAuth'", LinearLayout.class);
    target.layoutCallStatus = Utils.findRequiredViewAsType(source, R.id.layout_call_status, "field 'layoutCallStatus'", LinearLayout.class);
    target.callSwitch = Utils.findRequiredViewAsType(source, R.id.switch_voice_match, "field 'callSwitch'", ImageView.class);
    // The requested class can be a custom or library view, such as RoundImageView here and
    // LottieAnimationView further down. The layout must declare the view with that class or a
    // subclass of it.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarImg'", RoundImageView.class);
    target.callSwitchTipTv = Utils.findRequiredViewAsType(source, R.id.tv_call_switch_tip, "field 'callSwitchTipTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.vipLevelImg = Utils.findRequiredViewAsType(source, R.id.img_vip_level, "field 'vipLevelImg'", ImageView.class);
    target.callTalentImg = Utils.findRequiredViewAsType(source, R.id.img_call_talent, "field 'callTalentImg'", ImageView.class);
    target.callProcess = Utils.findRequiredViewAsType(source, R.id.progress_call, "field 'callProcess'", ProgressBar.class);
    target.maxCallMinutesTv = Utils.findRequiredViewAsType(source, R.id.tv_max_call_minutes, "field 'maxCallMinutesTv'", TextView.class);
    target.callTimeTipTv = Utils.findRequiredViewAsType(source, R.id.tv_call_time_tip, "field 'callTimeTipTv'", TextView.class);
    target.callDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'callDurationTv'", TextView.class);
    target.voiceControlImg = Utils.findRequiredViewAsType(source, R.id.iv_voice_control, "field 'voiceControlImg'", ImageView.class);
    target.playVoiceLayout = Utils.findRequiredViewAsType(source, R.id.layout_play_voice, "field 'playVoiceLayout'", FrameLayout.class);
    target.playVoiceAnim = Utils.findRequiredViewAsType(source, R.id.anim_play_voice, "field 'playVoiceAnim'", LottieAnimationView.class);
    target.voiceActionTv = Utils.findRequiredViewAsType(source, R.id.tv_voice_action, "field 'voiceActionTv'", TextView.class);
    target.voiceFailedReason = Utils.findRequiredViewAsType(source, R.id.tv_voice_failed_reason, "field 'voiceFailedReason'", TextView.class);
    target.voiceAuthTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_voice_auth_title, "field 'voiceAuthTitleTv'", TextView.class);
    target.voiceAuthContentTv = Utils.findRequiredViewAsType(source, R.id.tv_voice_auth_content, "field 'voiceAuthContentTv'", TextView.class);
    target.editProfileTv = Utils.findRequiredViewAsType(source, R.id.tv_edit_profile, "field 'editProfileTv'", TextView.class);
    target.rankHelpImg = Utils.findRequiredViewAsType(source, R.id.img_rank_help, "field 'rankHelpImg'", ImageView.class);
    target.callHelpImg = Utils.findRequiredViewAsType(source, R.id.img_call_help, "field 'callHelpImg'", ImageView.class);
    target.callHelpAgainImg = Utils.findRequiredViewAsType(source, R.id.img_call_help_again, "field 'callHelpAgainImg'", ImageView.class);
    target.wordOrderHelpImg = Utils.findRequiredViewAsType(source, R.id.img_word_order_help, "field 'wordOrderHelpImg'", ImageView.class);
    target.myIncomeLayout = Utils.findRequiredViewAsType(source, R.id.layout_my_income, "field 'myIncomeLayout'", FrameLayout.class);
    target.toGetLevelTwoImg = Utils.findRequiredViewAsType(source, R.id.img_to_get_level_two, "field 'toGetLevelTwoImg'", ImageView.class);
    target.usingLevelTwoView = Utils.findRequiredViewAsType(source, R.id.view_using_level_two, "field 'usingLevelTwoView'", FrameLayout.class);
    // Field names here must match OrderFragment's fields exactly, as with levelTowCountDownTv.
    // Adding, removing or renaming a bound field means changing both this constructor and unbind.
    target.levelTowCountDownTv = Utils.findRequiredViewAsType(source, R.id.tv_level_two_count_down, "field 'levelTowCountDownTv'", TextView.class);
    target.toGetLevelTwoNoVoiceImg = Utils.findRequiredViewAsType(source, R.id.img_to_get_level_two_no_voice, "field 'toGetLevelTwoNoVoiceImg'", ImageView.class);
    target.usingLevelTwoNoVoiceView = Utils.findRequiredViewAsType(source, R.id.view_using_level_two_no_voice, "field 'usingLevelTwoNoVoiceView'", FrameLayout.class);
    target.levelTwoNoVoiceCountDownTv = Utils.findRequiredViewAsType(source, R.id.tv_level_two_no_voice_count_down, "field 'levelTwoNoVoiceCountDownTv'", TextView.class);
  }

  /**
   * Releases the bindings exactly once; a subclass that overrides this must call it, as CallSuper
   * requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first while the nulling below still reaches
    // the fragment.
    OrderFragment target = this.target;
    // A second call fails fast with this exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment holds no view after
    // unbind. A field added above but not here would keep its view referenced.
    target.layoutTitle = null;
    target.layoutOrder = null;
    target.tvTodayIncome = null;
    target.tvVoiceRank = null;
    target.tvChatRank = null;
    target.tvGiftRank = null;
    target.tvOrderNum = null;
    target.tvBigContent = null;
    target.tvSubContent = null;
    target.tvReplayLeft = null;
    target.tvReplayRight = null;
    target.layoutVoiceAuth = null;
    target.layoutCallStatus = null;
    target.callSwitch = null;
    target.avatarImg = null;
    target.callSwitchTipTv = null;
    target.nameTv = null;
    target.vipLevelImg = null;
    target.callTalentImg = null;
    target.callProcess = null;
    target.maxCallMinutesTv = null;
    target.callTimeTipTv = null;
    target.callDurationTv = null;
    target.voiceControlImg = null;
    target.playVoiceLayout = null;
    target.playVoiceAnim = null;
    target.voiceActionTv = null;
    target.voiceFailedReason = null;
    target.voiceAuthTitleTv = null;
    target.voiceAuthContentTv = null;
    target.editProfileTv = null;
    target.rankHelpImg = null;
    target.callHelpImg = null;
    target.callHelpAgainImg = null;
    target.wordOrderHelpImg = null;
    target.myIncomeLayout = null;
    target.toGetLevelTwoImg = null;
    target.usingLevelTwoView = null;
    target.levelTowCountDownTv = null;
    target.toGetLevelTwoNoVoiceImg = null;
    target.usingLevelTwoNoVoiceView = null;
    target.levelTwoNoVoiceCountDownTv = null;
  }
}
