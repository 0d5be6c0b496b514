/*
 * Binds the search screen's views into the activity's fields by looking up each id in the source
 * view, and clears them again on unbind. Each lookup fails with an exception naming the quoted
 * field if the id is missing or the view has the wrong type.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class ContactSearchActivity_ViewBinding implements Unbinder {
  private ContactSearchActivity target;

  @UiThread
  public ContactSearchActivity_ViewBinding(ContactSearchActivity target, View source) {
    this.target = target;

    target.backTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'backTv'", TextView.class);
    target.contactList = Utils.findRequiredViewAsType(source, R.id.rv_invite_record_list, "field 'contactList'", RecyclerView.class);
    target.confirmTv = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'confirmTv'", TextView.class);
    target.keywordEd = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'keywordEd'", EditText.class);
    target.clearImg = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'clearImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchActivity target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity finds null.
    target.backTv = null;
    target.contactList = null;
    target.confirmTv = null;
    target.keywordEd = null;
    target.clearImg = null;
  }
}
