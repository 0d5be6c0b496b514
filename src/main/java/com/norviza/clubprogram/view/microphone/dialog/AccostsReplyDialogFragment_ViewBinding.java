/*
 * Connects an AccostsReplyDialogFragment to its layout. The constructor finds each view in the
 * given root by id and stores it in the fragment's fields. Clickable views get a debouncing
 * listener that passes the clicked view to the fragment's onViewClicked, which must tell them
 * apart by id. Those views are also kept in this object's own fields so unbind can detach their
 * listeners. Unbind clears every fragment field and listener and releases the fragment, and a
 * second call throws. A view that is missing from the layout, or is of another type, makes the
 * constructor throw at once.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norviza.clubprogram.widget.RoundImageView;
import com.norviza.clubprogram.widget.RoundRectImageView;
import com.tempi.pecktb.R;

public class AccostsReplyDialogFragment_ViewBinding implements Unbinder {

  /**
   * The bound fragment; null after unbind, which is how a repeated unbind is detected.
   */
  private AccostsReplyDialogFragment target;

  /**
   * This field and the following View fields hold only views with click handlers, so unbind can
   * remove those listeners even for views the fragment keeps no field for.
   */
  private View choosePhotoView;

  private View voiceLayoutView;

  private View replyView;

  private View closeVoiceView;

  private View centerIconView;

  private View cancelRecordView;

  private View sendVoiceView;

  private View chooseVoiceView;

  private View deletePhotoView;

  private View closeVoiceBottomView;

  private View cancelView;

  /**
   * Must run on the main thread after the layout has been inflated into source; each lookup throws
   * an IllegalStateException naming the field or method if the id is absent.
   */
  @UiThread
  public AccostsReplyDialogFragment_ViewBinding(AccostsReplyDialogFragment target, View source) {
    // Kept so unbind can later find and clear this fragment.
    this.target = target;

    // Shared temporary for views that need both a fragment field and a click listener.
    View view;
    target.ivPhoto = Utils
        .findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", RoundRectImageView.class);
    target.layoutPhoto = Utils
        .findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'",
            FrameLayout.class);
    // Found as a plain View first so the same instance can be cast into the field and also kept
    // for its listener; the description names both uses for the error message.
    view = Utils
        .findRequiredView(source, R.id.iv_choose_photo, "field 'ivChoosePhoto' and method 'onViewClicked'");
    target.ivChoosePhoto = Utils
        .castView(view, R.id.iv_choose_photo, "field 'ivChoosePhoto'", ImageView.class);
    choosePhotoView = view;
    // DebouncingOnClickListener drops further clicks until the next frame, and its flag is shared
    // by every such listener, so two taps on different buttons in the same frame run only the
    // first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContent = Utils
        .findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.layoutVoiceAll = Utils
        .findRequiredViewAsType(source, R.id.layout_voice_all, "field 'layoutVoiceAll'",
            RelativeLayout.class);
    target.tvInputInfo = Utils
        .findRequiredViewAsType(source, R.id.tv_input_info, "field 'tvInputInfo'", TextView.class);
    target.maskLayout = Utils
        .findRequiredViewAsType(source, R.id.layout_mask, "field 'maskLayout'", FrameLayout.class);
    view = Utils
        .findRequiredView(source, R.id.layout_voice, "field 'layoutVoiceItem' and method 'onViewClicked'");
    target.layoutVoiceItem = Utils
        .castView(view, R.id.layout_voice, "field 'layoutVoiceItem'", FrameLayout.class);
    voiceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDuration = Utils
        .findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.ivVoiceContent = Utils
        .findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoiceContent'",
            LottieAnimationView.class);
    view = Utils
        .findRequiredView(source, R.id.tv_reply, "field 'tvReplay' and method 'onViewClicked'");
    target.tvReplay = Utils.castView(view, R.id.tv_reply, "field 'tvReplay'", TextView.class);
    replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgVoiceControl = Utils
        .findRequiredViewAsType(source, R.id.iv_voice_control, "field 'imgVoiceControl'",
            ImageView.class);
    view = Utils
        .findRequiredView(source, R.id.iv_close_voice, "field 'imgCloseVoiceItem' and method 'onViewClicked'");
    target.imgCloseVoiceItem = Utils
        .castView(view, R.id.iv_close_voice, "field 'imgCloseVoiceItem'", ImageView.class);
    closeVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVoiceContent = Utils
        .findRequiredViewAsType(source, R.id.tv_voice_content, "field 'tvVoiceContent'",
            TextView.class);
    target.tvVoiceTitle = Utils
        .findRequiredViewAsType(source, R.id.tv_voice_title, "field 'tvVoiceTitle'", TextView.class);
    target.tvLocation = Utils
        .findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.imgVip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'imgVip'", ImageView.class);
    target.tvNickName = Utils
        .findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.imgAvatar = Utils
        .findRequiredViewAsType(source, R.id.iv_avatar, "field 'imgAvatar'", RoundImageView.class);
    target.viewAccostHistory = Utils
        .findRequiredViewAsType(source, R.id.view_accost_history, "field 'viewAccostHistory'",
            LinearLayout.class);
    target.tvVoiceDuration = Utils
        .findRequiredViewAsType(source, R.id.tv_voice_duration, "field 'tvVoiceDuration'",
            TextView.class);
    // The center icon, cancel-record and send buttons each get both a field and a listener, so
    // unbind nulls the field and detaches the stored view for each one.
    view = Utils
        .findRequiredView(source, R.id.iv_center_icon, "field 'ivCenterIcon' and method 'onViewClicked'");
    target.ivCenterIcon = Utils.castView(view, R.id.iv_center_icon, "field 'ivCenterIcon'", ImageView.class);
    centerIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils
        .findRequiredView(source, R.id.iv_cancel_record, "field 'ivCancelRecord' and method 'onViewClicked'");
    target.ivCancelRecord = Utils
        .castView(view, R.id.iv_cancel_record, "field 'ivCancelRecord'", ImageView.class);
    cancelRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils
        .findRequiredView(source, R.id.iv_send_voice, "field 'ivSendVoice' and method 'onViewClicked'");
    target.ivSendVoice = Utils.castView(view, R.id.iv_send_voice, "field 'ivSendVoice'", ImageView.class);
    sendVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivVoiceBottom = Utils
        .findRequiredViewAsType(source, R.id.iv_voice_bottom, "field 'ivVoiceBottom'", ImageView.class);
    // Views bound only to onViewClicked get no fragment field; this object's reference is the only
    // handle used later to detach their listener.
    view = Utils
        .findRequiredView(source, R.id.iv_choose_voice, "method 'onViewClicked'");
    chooseVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_photo, "method 'onViewClicked'");
    deletePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils
        .findRequiredView(source, R.id.iv_close_voice_bottom, "method 'onViewClicked'");
    closeVoiceBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils
        .findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccostsReplyDialogFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    // Cleared before the fields so the binding stops pointing at the fragment, while the local
    // copy is still used below.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the view tree; code that touches
    // them after unbind sees null.
    target.ivPhoto = null;
    target.layoutPhoto = null;
    target.ivChoosePhoto = null;
    target.etContent = null;
    target.layoutVoiceAll = null;
    target.tvInputInfo = null;
    target.maskLayout = null;
    target.layoutVoiceItem = null;
    target.tvDuration = null;
    target.ivVoiceContent = null;
    target.tvReplay = null;
    target.imgVoiceControl = null;
    target.imgCloseVoiceItem = null;
    target.tvVoiceContent = null;
    target.tvVoiceTitle = null;
    target.tvLocation = null;
    target.imgVip = null;
    target.tvNickName = null;
    target.imgAvatar = null;
    target.viewAccostHistory = null;
    target.tvVoiceDuration = null;
    target.ivCenterIcon = null;
    target.ivCancelRecord = null;
    target.ivSendVoice = null;
    target.ivVoiceBottom = null;

    // Each listener holds the fragment, so removing it from the view breaks the link from the view
    // back to the fragment before the reference here is dropped.
    choosePhotoView.setOnClickListener(null);
    choosePhotoView = null;
    voiceLayoutView.setOnClickListener(null);
    voiceLayoutView = null;
    replyView.setOnClickListener(null);
    replyView = null;
    closeVoiceView.setOnClickListener(null);
    closeVoiceView = null;
    centerIconView.setOnClickListener(null);
    centerIconView = null;
    cancelRecordView.setOnClickListener(null);
    cancelRecordView = null;
    sendVoiceView.setOnClickListener(null);
    sendVoiceView = null;
    chooseVoiceView.setOnClickListener(null);
    chooseVoiceView = null;
    deletePhotoView.setOnClickListener(null);
    deletePhotoView = null;
    closeVoiceBottomView.setOnClickListener(null);
    closeVoiceBottomView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
