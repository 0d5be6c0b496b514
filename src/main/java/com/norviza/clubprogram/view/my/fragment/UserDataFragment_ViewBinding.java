/*
 * Binds six views of a UserDataFragment into its fields, then clears them again. The constructor
 * looks each view up by id under the given root view and casts it to the field's type. unbind
 * nulls the same six fields and drops the target, so it can succeed only once per binding.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class UserDataFragment_ViewBinding implements Unbinder {
  private UserDataFragment target;

  @UiThread
  public UserDataFragment_ViewBinding(UserDataFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the view tree or the view has another type, and
    // the message names the field.
    target.rbSend = Utils.findRequiredViewAsType(source, R.id.rb_send, "field 'rbSend'", RadioButton.class);
    target.rbReceive = Utils.findRequiredViewAsType(source, R.id.rb_receive, "field 'rbReceive'", RadioButton.class);
    target.rbGiftList = Utils.findRequiredViewAsType(source, R.id.rb_gift_list, "field 'rbGiftList'", RadioButton.class);
    target.rvGift = Utils.findRequiredViewAsType(source, R.id.rv_gift, "field 'rvGift'", RecyclerView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.layout_gift_wall = Utils.findRequiredViewAsType(source, R.id.layout_gift_wall, "field 'layout_gift_wall'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDataFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbSend = null;
    target.rbReceive = null;
    target.rbGiftList = null;
    target.rvGift = null;
    target.radioGroup = null;
    target.layout_gift_wall = null;
  }
}
