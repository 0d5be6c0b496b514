/*
 * Binds the title bar, count label, list, swipe layout and refresh icon of StartChatFragment's
 * layout to its fields, and unbind clears them. Each lookup is required, so a missing id or a
 * wrong view type throws an IllegalStateException naming the field.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class StartChatFragment_ViewBinding implements Unbinder {
  private StartChatFragment target;

  @UiThread
  public StartChatFragment_ViewBinding(StartChatFragment target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
    target.tvAccostTime = Utils.findRequiredViewAsType(source, R.id.tv_accost_time, "field 'tvAccostTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.refreshImg = Utils.findRequiredViewAsType(source, R.id.img_refresh, "field 'refreshImg'", ImageView.class);
  }

  /**
   * The target is cleared first, so a second call throws. Afterwards the fragment's bound fields
   * are null, which updateAccostCount checks for tvAccostTime.
   */
  @Override
  @CallSuper
  public void unbind() {
    StartChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.tvAccostTime = null;
    target.recyclerView = null;
    target.swipeLayout = null;
    target.refreshImg = null;
  }
}
