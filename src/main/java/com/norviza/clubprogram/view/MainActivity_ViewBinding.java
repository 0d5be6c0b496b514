/*
 * Binds nine views from MainActivity's layout to the activity's fields and clears them again in
 * unbind. They are the content frame, five tab radio buttons, their radio group and two
 * unread-count labels. The constructor needs a root view that contains all of these ids.
 */
package com.norviza.clubprogram.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup checks that the id exists under source and has the given type; the quoted field
    // name goes into the error raised otherwise.
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    target.tabCall = Utils.findRequiredViewAsType(source, R.id.tab_call, "field 'tabCall'", RadioButton.class);
    target.tabList = Utils.findRequiredViewAsType(source, R.id.tab_list, "field 'tabList'", RadioButton.class);
    target.tabDynamic = Utils.findRequiredViewAsType(source, R.id.tab_dynamic, "field 'tabDynamic'", RadioButton.class);
    target.tabMessage = Utils.findRequiredViewAsType(source, R.id.tab_message, "field 'tabMessage'", RadioButton.class);
    target.tabMy = Utils.findRequiredViewAsType(source, R.id.tab_my, "field 'tabMy'", RadioButton.class);
    target.mainRadioGroup = Utils.findRequiredViewAsType(source, R.id.main_radioGroup, "field 'mainRadioGroup'", RadioGroup.class);
    target.unreadMsgNumber = Utils.findRequiredViewAsType(source, R.id.unread_msg_number, "field 'unreadMsgNumber'", TextView.class);
    target.unreadOrder = Utils.findRequiredViewAsType(source, R.id.unread_order, "field 'unreadOrder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws. target is cleared first, so the binding stops holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views even while the activity object stays alive.
    target.frame = null;
    target.tabCall = null;
    target.tabList = null;
    target.tabDynamic = null;
    target.tabMessage = null;
    target.tabMy = null;
    target.mainRadioGroup = null;
    target.unreadMsgNumber = null;
    target.unreadOrder = null;
  }
}
