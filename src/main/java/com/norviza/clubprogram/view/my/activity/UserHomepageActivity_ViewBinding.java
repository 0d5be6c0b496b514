/*
 * Pairs each field of UserHomepageActivity with one view of the given layout root: the constructor
 * casts every lookup to the field's type, and unbind writes null back into the same fields. Both
 * methods list the fields in the same order, so a view added to or removed from the activity needs
 * a matching line in each. Every lookup is required, so the root must hold all the ids. Because
 * unbind clears target first, only the first unbind call succeeds.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.norviza.clubprogram.widget.NoScrollViewPager;
import com.norviza.clubprogram.widget.WEqualsHImageView;
import com.tempi.pecktb.R;

/**
 * Binds the homepage's 44 views by id; its clicks are set in code. A missing view or one of another
 * type throws while binding.
 */
public class UserHomepageActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind; null here marks a cleared binding.
   */
  private UserHomepageActivity target;

  /**
   * Runs on the main thread, as the annotation states, because it reads the view hierarchy.
   */
  @UiThread
  public UserHomepageActivity_ViewBinding(UserHomepageActivity target, View source) {
    this.target = target;

    // The avatar id must be the custom WEqualsHImageView widget; a plain ImageView under this id
    // throws while binding.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", WEqualsHImageView.class);
    target.userTitleContainer = Utils.findRequiredViewAsType(source, R.id.user_title_container, "field 'userTitleContainer'", RelativeLayout.class);
    target.layoutRecord = Utils.findRequiredViewAsType(source, R.id.layout_record, "field 'layoutRecord'", FrameLayout.class);
    target.layoutRecordIntro = Utils.findRequiredViewAsType(source, R.id.layout_record_intro, "field 'layoutRecordIntro'", LinearLayout.class);
    target.layoutUserCharm = Utils.findRequiredViewAsType(source, R.id.layout_user_charm, "field 'layoutUserCharm'", FrameLayout.class);
    target.layoutUserVip = Utils.findRequiredViewAsType(source, R.id.layout_user_vip, "field 'layoutUserVip'", FrameLayout.class);
    // tv_card_auth and tv_voice_auth are checked as ImageView, so the layout must declare image
    // views under these ids.
    target.imgCardAuth = Utils.findRequiredViewAsType(source, R.id.tv_card_auth, "field 'imgCardAuth'", ImageView.class);
    target.imgVoiceAuth = Utils.findRequiredViewAsType(source, R.id.tv_voice_auth, "field 'imgVoiceAuth'", ImageView.class);
    target.layoutAuth = Utils.findRequiredViewAsType(source, R.id.layout_auth, "field 'layoutAuth'", LinearLayout.class);
    // appbar_layout must be the material AppBarLayout class imported above.
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvUserUnionCode = Utils.findRequiredViewAsType(source, R.id.tv_user_union_code, "field 'tvUserUnionCode'", TextView.class);
    target.ivVipNew = Utils.findRequiredViewAsType(source, R.id.iv_vip_new, "field 'ivVipNew'", ImageView.class);
    target.tvCharm = Utils.findRequiredViewAsType(source, R.id.tv_charm, "field 'tvCharm'", TextView.class);
    target.layoutUnionCode = Utils.findRequiredViewAsType(source, R.id.layout_union_code, "field 'layoutUnionCode'", LinearLayout.class);
    target.iv_voice_control = Utils.findRequiredViewAsType(source, R.id.iv_voice_control, "field 'iv_voice_control'", ImageView.class);
    // view_pager must be the project's NoScrollViewPager, not a plain ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    target.tvUserRemark = Utils.findRequiredViewAsType(source, R.id.tv_user_remark, "field 'tvUserRemark'", TextView.class);
    // anim_play_voice must be a LottieAnimationView.
    target.animPlayVoice = Utils.findRequiredViewAsType(source, R.id.anim_play_voice, "field 'animPlayVoice'", LottieAnimationView.class);
    target.tvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tv_online_status, "field 'tvOnlineStatus'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvCompile = Utils.findRequiredViewAsType(source, R.id.tv_compile, "field 'tvCompile'", TextView.class);
    // btn_boy_chat, btn_girl_chat and btn_phone are all checked as ImageView, so the layout cannot
    // declare them as buttons of another class.
    target.btnBoyChat = Utils.findRequiredViewAsType(source, R.id.btn_boy_chat, "field 'btnBoyChat'", ImageView.class);
    target.btnGirlChat = Utils.findRequiredViewAsType(source, R.id.btn_girl_chat, "field 'btnGirlChat'", ImageView.class);
    target.btnPhone = Utils.findRequiredViewAsType(source, R.id.btn_phone, "field 'btnPhone'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.ivInteract = Utils.findRequiredViewAsType(source, R.id.iv_interact, "field 'ivInteract'", ImageView.class);
    target.tvAuthTitle = Utils.findRequiredViewAsType(source, R.id.tv_auth_title, "field 'tvAuthTitle'", TextView.class);
    target.llOnlineStatusContainer = Utils.findRequiredViewAsType(source, R.id.ll_online_status_container, "field 'llOnlineStatusContainer'", LinearLayout.class);
    // view_accosts must be a FrameLayout, and view_block_info two lines down must be a
    // LinearLayout.
    target.viewAccosts = Utils.findRequiredViewAsType(source, R.id.view_accosts, "field 'viewAccosts'", FrameLayout.class);
    target.llInteract = Utils.findRequiredViewAsType(source, R.id.ll_interact, "field 'llInteract'", LinearLayout.class);
    target.viewBlockInfo = Utils.findRequiredViewAsType(source, R.id.view_block_info, "field 'viewBlockInfo'", LinearLayout.class);
    // The one lookup with no type check: findRequiredView returns a plain View, so any view class
    // works for divider_user_auth.
    target.authDividerView = Utils.findRequiredView(source, R.id.divider_user_auth, "field 'authDividerView'");
    target.tvData1 = Utils.findRequiredViewAsType(source, R.id.tv_data_1, "field 'tvData1'", TextView.class);
    target.tvDynamic1 = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_1, "field 'tvDynamic1'", TextView.class);
    // ll_fragment is checked as a RelativeLayout, and ll_tab_scroll, on the next line, as a
    // LinearLayout; changing either container type in the layout means changing the class here
    // too.
    target.llFragment = Utils.findRequiredViewAsType(source, R.id.ll_fragment, "field 'llFragment'", RelativeLayout.class);
    target.llTabScroll = Utils.findRequiredViewAsType(source, R.id.ll_tab_scroll, "field 'llTabScroll'", LinearLayout.class);
    target.tvRich = Utils.findRequiredViewAsType(source, R.id.tv_rich, "field 'tvRich'", TextView.class);
    target.layout_charm_rich = Utils.findRequiredViewAsType(source, R.id.layout_charm_rich, "field 'layout_charm_rich'", LinearLayout.class);
    target.voiceTalentImg = Utils.findRequiredViewAsType(source, R.id.iv_voice_talent, "field 'voiceTalentImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHomepageActivity target = this.target;
    // target is copied to a local before this.target is nulled, so the fields below can still be
    // cleared after the binding has let go of the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released while the activity object lives on;
    // activity code that runs after unbind sees null in these fields.
    target.ivAvatar = null;
    target.userTitleContainer = null;
    target.layoutRecord = null;
    target.layoutRecordIntro = null;
    target.layoutUserCharm = null;
    target.layoutUserVip = null;
    target.imgCardAuth = null;
    target.imgVoiceAuth = null;
    target.layoutAuth = null;
    target.appbarLayout = null;
    target.tvNickName = null;
    target.tvUserUnionCode = null;
    target.ivVipNew = null;
    target.tvCharm = null;
    target.layoutUnionCode = null;
    target.iv_voice_control = null;
    target.viewPager = null;
    target.tvRecordTime = null;
    target.tvUserRemark = null;
    target.animPlayVoice = null;
    target.tvOnlineStatus = null;
    target.llDetail = null;
    target.tvBack = null;
    target.tvCompile = null;
    target.btnBoyChat = null;
    target.btnGirlChat = null;
    target.btnPhone = null;
    target.tvAge = null;
    target.tvLocation = null;
    target.ivMore = null;
    target.ivInteract = null;
    target.tvAuthTitle = null;
    target.llOnlineStatusContainer = null;
    target.viewAccosts = null;
    target.llInteract = null;
    target.viewBlockInfo = null;
    target.authDividerView = null;
    target.tvData1 = null;
    target.tvDynamic1 = null;
    target.llFragment = null;
    target.llTabScroll = null;
    target.tvRich = null;
    target.layout_charm_rich = null;
    // Last of the cleared fields; this list and the constructor's must stay equal in count and
    // names.
    target.voiceTalentImg = null;
  }
}
