/*
 * Attaches the fragment's five view fields and sends clicks on four views to onViewClicked; unbind
 * undoes all of it. The constructor looks up each required view by id and fails with a message
 * naming the field or method. It keeps the clicked views in fields so that unbind can detach their
 * listeners later.
 */
package com.norviza.clubprogram.view.community.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class CommentVoiceDialogFragment_ViewBinding implements Unbinder {
  private CommentVoiceDialogFragment target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View viewCancelRecord;

  private View viewCenterIcon;

  private View viewSendVoice;

  private View viewLayoutContainer;

  @UiThread
  public CommentVoiceDialogFragment_ViewBinding(CommentVoiceDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the message
    // names the field.
    target.tvVoiceDuration = Utils.findRequiredViewAsType(source, R.id.tv_voice_duration, "field 'tvVoiceDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_center_icon, "field 'ivCenterIcon' and method 'onViewClicked'");
    target.ivCenterIcon = Utils.castView(view, R.id.iv_center_icon, "field 'ivCenterIcon'", ImageView.class);
    viewCenterIcon = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap does not toggle recording twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel_record, "field 'ivCancelRecord' and method 'onViewClicked'");
    target.ivCancelRecord = Utils.castView(view, R.id.iv_cancel_record, "field 'ivCancelRecord'", ImageView.class);
    viewCancelRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send_voice, "field 'ivSendVoice' and method 'onViewClicked'");
    target.ivSendVoice = Utils.castView(view, R.id.iv_send_voice, "field 'ivSendVoice'", ImageView.class);
    viewSendVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    // layout_container has no matching field; it is looked up only for its click, which closes the
    // dialog.
    view = Utils.findRequiredView(source, R.id.layout_container, "method 'onViewClicked'");
    viewLayoutContainer = view;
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
    CommentVoiceDialogFragment target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVoiceDuration = null;
    target.ivCenterIcon = null;
    target.ivCancelRecord = null;
    target.ivSendVoice = null;
    target.ivVoice = null;

    // The listeners are removed so the views no longer keep the fragment reachable through these
    // anonymous classes.
    viewCenterIcon.setOnClickListener(null);
    viewCenterIcon = null;
    viewCancelRecord.setOnClickListener(null);
    viewCancelRecord = null;
    viewSendVoice.setOnClickListener(null);
    viewSendVoice = null;
    viewLayoutContainer.setOnClickListener(null);
    viewLayoutContainer = null;
  }
}
