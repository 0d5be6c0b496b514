/*
 * Binds IncomeRankFragment's view fields to views found by id under the given root: a game icon,
 * three rank images, three names, three gift images and a list. ButterKnife's Utils fails at bind
 * time when a view is missing or of the wrong type. unbind sets every field back to null.
 */
package com.norviza.clubprogram.view.community.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class IncomeRankFragment_ViewBinding implements Unbinder {
  private IncomeRankFragment target;

  @UiThread
  public IncomeRankFragment_ViewBinding(IncomeRankFragment target, View source) {
    this.target = target;

    // The numbered fields match their ids 1 to 3 one by one; any change to the layout ids must
    // change these lookups too.
    target.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", ImageView.class);
    target.ivRank1 = Utils.findRequiredViewAsType(source, R.id.iv_rank_1, "field 'ivRank1'", ImageView.class);
    target.ivRank2 = Utils.findRequiredViewAsType(source, R.id.iv_rank_2, "field 'ivRank2'", ImageView.class);
    target.ivRank3 = Utils.findRequiredViewAsType(source, R.id.iv_rank_3, "field 'ivRank3'", ImageView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name_1, "field 'tvName1'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name_2, "field 'tvName2'", TextView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_name_3, "field 'tvName3'", TextView.class);
    target.ivGift1 = Utils.findRequiredViewAsType(source, R.id.iv_gift_1, "field 'ivGift1'", ImageView.class);
    target.ivGift2 = Utils.findRequiredViewAsType(source, R.id.iv_gift_2, "field 'ivGift2'", ImageView.class);
    target.ivGift3 = Utils.findRequiredViewAsType(source, R.id.iv_gift_3, "field 'ivGift3'", ImageView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeRankFragment target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected while the fragment lives on.
    target.ivGameIcon = null;
    target.ivRank1 = null;
    target.ivRank2 = null;
    target.ivRank3 = null;
    target.tvName1 = null;
    target.tvName2 = null;
    target.tvName3 = null;
    target.ivGift1 = null;
    target.ivGift2 = null;
    target.ivGift3 = null;
    target.recycleView = null;
  }
}
