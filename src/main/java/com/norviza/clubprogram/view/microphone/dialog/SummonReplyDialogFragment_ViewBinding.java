/*
 * Connects SummonReplyDialogFragment to its layout. The constructor looks up 21 views into the
 * fragment's fields and puts one click listener on 11 ids, and each click is forwarded with the
 * clicked view to the fragment's onViewClicked. clickViews keeps those 11 views so unbind can
 * detach their listeners, and unbind then nulls the fields and array entries and refuses a second
 * call.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norviza.clubprogram.widget.RoundRectImageView;
import com.tempi.pecktb.R;

/**
 * Binds the summon reply dialog's views and routes its eleven clickable views to
 * target.onViewClicked.
 */
public class SummonReplyDialogFragment_ViewBinding implements Unbinder {

  /**
   * Adding an id here is enough to send its clicks to onViewClicked. Several ids, such as
   * tv_reply, iv_close_voice, iv_center_icon, iv_send_voice, iv_cancel_record and layout_voice,
   * are also bound as fields, so the same view gets both a field and the listener.
   */
  private static final int[] CLICK_IDS = {R.id.iv_choose_photo, R.id.delete_photo, R.id.tv_cancel,
      R.id.tv_reply, R.id.iv_choose_voice, R.id.iv_send_voice, R.id.layout_voice, R.id.iv_close_voice,
      R.id.iv_close_voice_bottom, R.id.iv_center_icon, R.id.iv_cancel_record};

  private SummonReplyDialogFragment target;

  /**
   * Sized from CLICK_IDS so the bind loop and the unbind loop index in step; only the constructor
   * fills it.
   */
  private final View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public SummonReplyDialogFragment_ViewBinding(final SummonReplyDialogFragment target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvInputInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_info, "field 'tvInputInfo'", TextView.class);
    target.tvOrderContent = Utils.findRequiredViewAsType(source, R.id.tv_order_content, "field 'tvOrderContent'", TextView.class);
    target.layoutPhoto = Utils.findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'", FrameLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", RoundRectImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvVoiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_title, "field 'tvVoiceTitle'", TextView.class);
    target.tvReplay = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReplay'", TextView.class);
    target.tvVoiceContent = Utils.findRequiredViewAsType(source, R.id.tv_voice_content, "field 'tvVoiceContent'", TextView.class);
    target.imgCloseVoiceItem = Utils.findRequiredViewAsType(source, R.id.iv_close_voice, "field 'imgCloseVoiceItem'", ImageView.class);
    target.layoutVoiceAll = Utils.findRequiredViewAsType(source, R.id.layout_voice_all, "field 'layoutVoiceAll'", RelativeLayout.class);
    target.maskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'maskLayout'", FrameLayout.class);
    target.ivCenterIcon = Utils.findRequiredViewAsType(source, R.id.iv_center_icon, "field 'ivCenterIcon'", ImageView.class);
    target.ivSendVoice = Utils.findRequiredViewAsType(source, R.id.iv_send_voice, "field 'ivSendVoice'", ImageView.class);
    target.ivCancelRecord = Utils.findRequiredViewAsType(source, R.id.iv_cancel_record, "field 'ivCancelRecord'", ImageView.class);
    target.tvVoiceDuration = Utils.findRequiredViewAsType(source, R.id.tv_voice_duration, "field 'tvVoiceDuration'", TextView.class);
    target.ivVoiceBottom = Utils.findRequiredViewAsType(source, R.id.iv_voice_bottom, "field 'ivVoiceBottom'", ImageView.class);
    target.layoutVoiceItem = Utils.findRequiredViewAsType(source, R.id.layout_voice, "field 'layoutVoiceItem'", FrameLayout.class);
    // iv_voice is checked as a LottieAnimationView; any other view type under this id throws.
    target.ivVoiceContent = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoiceContent'", LottieAnimationView.class);
    target.imgVoiceControl = Utils.findRequiredViewAsType(source, R.id.iv_voice_control, "field 'imgVoiceControl'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);

    // One debouncing listener for every @OnClick id, as the generated bindings attach one per view.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onViewClicked has to tell the 11 ids apart by its id.
        target.onViewClicked(p0);
      }
    };
    for (int i = 0; i < CLICK_IDS.length; i++) {
      // findRequiredView throws when an id is absent, so once the constructor completes, every
      // entry is non-null, which the unbind loop relies on.
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      clickViews[i].setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    SummonReplyDialogFragment target = this.target;
    // target is copied to a local before this.target is nulled, so a second unbind throws instead
    // of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.tvInputInfo = null;
    target.tvOrderContent = null;
    target.layoutPhoto = null;
    target.ivPhoto = null;
    target.tvTitle = null;
    target.tvVoiceTitle = null;
    target.tvReplay = null;
    target.tvVoiceContent = null;
    target.imgCloseVoiceItem = null;
    target.layoutVoiceAll = null;
    target.maskLayout = null;
    target.ivCenterIcon = null;
    target.ivSendVoice = null;
    target.ivCancelRecord = null;
    target.tvVoiceDuration = null;
    target.ivVoiceBottom = null;
    target.layoutVoiceItem = null;
    target.ivVoiceContent = null;
    target.imgVoiceControl = null;
    target.tvDuration = null;

    for (int i = 0; i < clickViews.length; i++) {
      // The listener is detached before the reference is dropped, so clicks after unbinding no
      // longer reach the fragment.
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
