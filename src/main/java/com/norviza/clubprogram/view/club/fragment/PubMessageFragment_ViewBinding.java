/*
 * Binds PubMessageFragment's three view fields to views found by id under the given root;
 * ButterKnife's Utils fails when a view is missing or of another type. unbind sets the fields back
 * to null.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norviza.clubprogram.easemob.widget.EaseConversationList;
import com.tempi.pecktb.R;

public class PubMessageFragment_ViewBinding implements Unbinder {
  private PubMessageFragment target;

  @UiThread
  public PubMessageFragment_ViewBinding(PubMessageFragment target, View source) {
    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.pubConversationListView = Utils.findRequiredViewAsType(source, R.id.pub_list, "field 'pubConversationListView'", EaseConversationList.class);
    target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'layoutNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubMessageFragment target = this.target;
    // The first unbind clears target, so a second call throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.pubConversationListView = null;
    target.layoutNoData = null;
  }
}
