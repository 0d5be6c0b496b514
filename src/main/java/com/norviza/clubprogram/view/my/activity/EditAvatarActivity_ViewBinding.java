/*
 * Binds the avatar screen's views into the activity's fields and sends clicks on the back icon and
 * the change-avatar text to the activity's onClick. Each of the two clickable views is found with
 * findRequiredView and cast separately, since each needs both a field assignment and a
 * DebouncingOnClickListener, which drops a repeat click that arrives before the first has been
 * handled. Those views are also kept here so unbind can detach their listeners after nulling the
 * activity's fields.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class EditAvatarActivity_ViewBinding implements Unbinder {
  private EditAvatarActivity target;

  /**
   * Held only so unbind can remove the listener set in the constructor.
   */
  private View imageBackView;

  private View changeAvatarView;

  @UiThread
  public EditAvatarActivity_ViewBinding(final EditAvatarActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_back, "field 'imageBack' and method 'onClick'");
    target.imageBack = Utils.castView(view, R.id.image_back, "field 'imageBack'", ImageView.class);
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_avatar, "field 'tvChangeAvatar' and method 'onClick'");
    target.tvChangeAvatar = Utils.castView(view, R.id.tv_change_avatar, "field 'tvChangeAvatar'", TextView.class);
    changeAvatarView = view;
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
    EditAvatarActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBack = null;
    target.ivAvatar = null;
    target.tvChangeAvatar = null;

    // Removing the listeners stops a late click from calling onClick on an activity whose fields
    // are now null.
    imageBackView.setOnClickListener(null);
    imageBackView = null;

    changeAvatarView.setOnClickListener(null);
    changeAvatarView = null;
  }
}
