/*
 * Connects CommentDialogFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the matching fragment field, and routes clicks on the choose-photo, send and
 * delete-photo views to onViewClicked. unbind undoes all of this and can succeed only once.
 */
package com.norviza.clubprogram.view.community.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.RoundRectImageView;
import com.tempi.pecktb.R;

public class CommentDialogFragment_ViewBinding implements Unbinder {
  private CommentDialogFragment target;

  private View viewChoosePhoto;

  private View viewSend;

  private View viewDeletePhoto;

  @UiThread
  public CommentDialogFragment_ViewBinding(final CommentDialogFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing from source or the view has a different
    // type; the quoted text names the field in the error message.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", RoundRectImageView.class);
    target.layoutPhoto = Utils.findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_choose_photo, "field 'ivChoosePhoto' and method 'onViewClicked'");
    target.ivChoosePhoto = Utils.castView(view, R.id.iv_choose_photo, "field 'ivChoosePhoto'", ImageView.class);
    viewChoosePhoto = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.layoutInput = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'layoutInput'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvInputInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_info, "field 'tvInputInfo'", TextView.class);
    // delete_photo has no field in the fragment; only its view reference is kept, so that unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.delete_photo, "method 'onViewClicked'");
    viewDeletePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDialogFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.layoutPhoto = null;
    target.ivChoosePhoto = null;
    target.etContent = null;
    target.layoutInput = null;
    target.tvSend = null;
    target.tvInputInfo = null;

    // Removing the listeners releases the anonymous classes' reference to the fragment.
    viewChoosePhoto.setOnClickListener(null);
    viewChoosePhoto = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewDeletePhoto.setOnClickListener(null);
    viewDeletePhoto = null;
  }
}
