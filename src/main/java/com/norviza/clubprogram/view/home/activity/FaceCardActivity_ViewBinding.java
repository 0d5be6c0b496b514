/*
 * Connects FaceCardActivity's views to its fields and click handlers. Each view is looked up by
 * id, cast to the field's type, and its clicks are wrapped in debouncing listeners. Four views
 * call onViewClicked(View) and view_click calls the no-argument overload. unbind clears the fields
 * and listeners, and calling it a second time throws.
 */
package com.norviza.clubprogram.view.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.RoundRectImageView;
import com.norviza.clubprogram.widget.SwitchButton;
import com.tempi.pecktb.R;

public class FaceCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the binding as released.
   */
  private FaceCardActivity target;

  /**
   * These views are kept only so unbind can remove their listeners.
   */
  private View imUserFaceView;
  private View tvConfirmView;
  private View imVideoPlayView;
  private View backButtonView;
  private View viewClickView;

  @UiThread
  public FaceCardActivity_ViewBinding(FaceCardActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id. The description names the field and method in the error.
    view = Utils.findRequiredView(source, R.id.im_user_face, "field 'imUserFace' and method 'onViewClicked'");
    target.imUserFace = Utils.castView(view, R.id.im_user_face, "field 'imUserFace'", RoundRectImageView.class);
    imUserFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvFaceCardDesc = Utils.findRequiredViewAsType(source, R.id.tv_face_card_desc, "field 'tvFaceCardDesc'", TextView.class);
    target.tvFaceCardErrormsg = Utils.findRequiredViewAsType(source, R.id.tv_face_card_errormsg, "field 'tvFaceCardErrormsg'", TextView.class);
    target.layoutFaceCardErrormsg = Utils.findRequiredViewAsType(source, R.id.layout_face_card_errormsg, "field 'layoutFaceCardErrormsg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_video_play, "field 'imVideoPlay' and method 'onViewClicked'");
    target.imVideoPlay = Utils.castView(view, R.id.im_video_play, "field 'imVideoPlay'", ImageView.class);
    imVideoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.switchHideCard = Utils.findRequiredViewAsType(source, R.id.switch_hide_card, "field 'switchHideCard'", SwitchButton.class);
    // The back button is bound to the method only, so the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.rl_btn_back, "method 'onViewClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_click, "method 'onViewClicked'");
    viewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls the no-argument overload, which shows the hide/show confirmation dialog.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceCardActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imUserFace = null;
    target.tvFaceCardDesc = null;
    target.tvFaceCardErrormsg = null;
    target.layoutFaceCardErrormsg = null;
    target.tvConfirm = null;
    target.imVideoPlay = null;
    target.switchHideCard = null;

    // Removing the listeners drops each view's reference back to the activity.
    imUserFaceView.setOnClickListener(null);
    imUserFaceView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    imVideoPlayView.setOnClickListener(null);
    imVideoPlayView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    viewClickView.setOnClickListener(null);
    viewClickView = null;
  }
}
