/*
 * Binds the eleven views of the income detail layout into MyIncomeFragment's fields and clears
 * them again in unbind. Each lookup finds a view by id under the inflated root and casts it to the
 * field's class, so a missing id or a view of another class fails in the constructor. No listeners
 * are set here, so unbind only has to null the fields.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class MyIncomeFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value marks the bindings as already released.
   */
  private MyIncomeFragment target;

  /**
   * source must be the inflated root that holds all eleven ids. The quoted field names appear only
   * in the message thrown when a view is absent or of the wrong class.
   */
  @UiThread
  public MyIncomeFragment_ViewBinding(MyIncomeFragment target, View source) {
    this.target = target;

    target.imgTopBackground = Utils.findRequiredViewAsType(source, R.id.img_top_background, "field 'imgTopBackground'", ImageView.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    target.tvTotalIncomeSubContent = Utils.findRequiredViewAsType(source, R.id.tv_total_income_sub_content, "field 'tvTotalIncomeSubContent'", TextView.class);
    target.tvTalkIncome = Utils.findRequiredViewAsType(source, R.id.tv_talk_income, "field 'tvTalkIncome'", TextView.class);
    target.tvGiftIncome = Utils.findRequiredViewAsType(source, R.id.tv_gift_income, "field 'tvGiftIncome'", TextView.class);
    target.tvVoiceIncome = Utils.findRequiredViewAsType(source, R.id.tv_voice_income, "field 'tvVoiceIncome'", TextView.class);
    target.tvNewerTalkReward = Utils.findRequiredViewAsType(source, R.id.tv_newer_talk_reward, "field 'tvNewerTalkReward'", TextView.class);
    target.tvLuckBoxIncome = Utils.findRequiredViewAsType(source, R.id.tv_luck_box_income, "field 'tvLuckBoxIncome'", TextView.class);
    target.tvRankIncome = Utils.findRequiredViewAsType(source, R.id.tv_rank_income, "field 'tvRankIncome'", TextView.class);
    target.tvInviteIncome = Utils.findRequiredViewAsType(source, R.id.tv_invite_income, "field 'tvInviteIncome'", TextView.class);
    target.tvSystemReward = Utils.findRequiredViewAsType(source, R.id.tv_system_reward, "field 'tvSystemReward'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyIncomeFragment target = this.target;
    // A second unbind throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment's view fields are null. Fragment code that touches them, such
    // as onIncomeLoaded, must not run after unbind.
    target.imgTopBackground = null;
    target.tvTotalIncome = null;
    target.tvTotalIncomeSubContent = null;
    target.tvTalkIncome = null;
    target.tvGiftIncome = null;
    target.tvVoiceIncome = null;
    target.tvNewerTalkReward = null;
    target.tvLuckBoxIncome = null;
    target.tvRankIncome = null;
    target.tvInviteIncome = null;
    target.tvSystemReward = null;
  }
}
