/*
 * Finds PublishDynamicActivity's views inside a source view, stores them in the activity's fields,
 * and sends clicks on eight of them to target.onClick through debounced listeners. unbind undoes
 * this: it clears those listeners, then nulls every field it had set. The target field marks the
 * state: it is non-null from construction until unbind, so unbind succeeds only once.
 */
package com.norviza.clubprogram.view.club.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.norviza.clubprogram.widget.SwitchButton;
import com.tempi.pecktb.R;

/**
 * The @OnClick ids (raw numbers in PublishDynamicActivity) are fixed to these names by
 * res/values/public.xml.
 */
public class PublishDynamicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, and a second unbind call then throws.
   */
  private PublishDynamicActivity target;

  /**
   * Remembers exactly which views got listeners, so unbind clears those and no others.
   */
  private View[] clickViews;

  /**
   * Must run on the UI thread, since it reads views and sets listeners on them.
   */
  @UiThread
  public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredView fails with an exception when the id is missing from source.
    // The description string names the field and method in that error.
    target.imageAddPic = Utils.findRequiredView(source, R.id.image_add_pic, "field 'imageAddPic' and method 'onClick'");
    target.imageAddVoice = Utils.findRequiredView(source, R.id.image_add_voice, "field 'imageAddVoice' and method 'onClick'");
    // findRequiredViewAsType also casts the view to the given class, so a layout element of
    // another type fails here rather than at first use.
    target.etDynamicContent = Utils.findRequiredViewAsType(source, R.id.et_dynamic_content, "field 'etDynamicContent'", EditText.class);
    target.layoutDynamicPicContainer = Utils.findRequiredViewAsType(source, R.id.layout_dynamic_pic_container, "field 'layoutDynamicPicContainer'", ViewGroup.class);
    target.scrollerView = Utils.findRequiredViewAsType(source, R.id.scrollerView, "field 'scrollerView'", ScrollView.class);
    // Binding goes by resource id, not by name: the publishCheckbox field takes the view whose id
    // is checkbox.
    target.publishCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'publishCheckbox'", CheckBox.class);
    target.checkShowCityCode = Utils.findRequiredViewAsType(source, R.id.check_show_city_code, "field 'checkShowCityCode'", SwitchButton.class);
    target.tvLocationInfo = Utils.findRequiredViewAsType(source, R.id.tv_location_info, "field 'tvLocationInfo'", TextView.class);
    target.layoutVoice = Utils.findRequiredViewAsType(source, R.id.layout_voice, "field 'layoutVoice' and method 'onClick'", FrameLayout.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", LottieAnimationView.class);
    target.ivCloseVoice = Utils.findRequiredViewAsType(source, R.id.iv_close_voice, "field 'ivCloseVoice' and method 'onClick'", ImageView.class);
    target.ivVoiceControl = Utils.findRequiredViewAsType(source, R.id.iv_voice_control, "field 'ivVoiceControl'", ImageView.class);
    target.layoutDiamond = Utils.findRequiredViewAsType(source, R.id.layout_diamond, "field 'layoutDiamond'", LinearLayout.class);
    // The first diamond option is bound as a TextView while the second and third are FrameLayouts.
    // The activity's field types must match these casts.
    target.layoutFirstDiamond = Utils.findRequiredViewAsType(source, R.id.layout_first_diamond, "field 'layoutFirstDiamond' and method 'onClick'", TextView.class);
    target.layoutSecondDiamond = Utils.findRequiredViewAsType(source, R.id.layout_second_diamond, "field 'layoutSecondDiamond' and method 'onClick'", FrameLayout.class);
    target.layoutThirdDiamond = Utils.findRequiredViewAsType(source, R.id.layout_third_diamond, "field 'layoutThirdDiamond' and method 'onClick'", FrameLayout.class);
    target.flexLayoutTopic = Utils.findRequiredViewAsType(source, R.id.flex_layout_topic, "field 'flexLayoutTopic'", FlexboxLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.layoutSummon = Utils.findRequiredViewAsType(source, R.id.layout_summon, "field 'layoutSummon' and method 'onClick'", FrameLayout.class);
    target.tvSummon = Utils.findRequiredViewAsType(source, R.id.tv_summon, "field 'tvSummon'", TextView.class);
    target.tvSummonFree = Utils.findRequiredViewAsType(source, R.id.tv_summon_free, "field 'tvSummonFree'", TextView.class);
    target.tvInputInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_info, "field 'tvInputInfo'", TextView.class);

    // Same order as the @OnClick list.
    clickViews = new View[]{target.imageAddVoice, target.imageAddPic, target.layoutSummon, target.layoutFirstDiamond,
        target.layoutSecondDiamond, target.layoutThirdDiamond, target.ivCloseVoice, target.layoutVoice};
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
    // handled the current one. The block is shared across all debounced views, so a quick double
    // tap reaches onClick only once.
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // All eight views call the same onClick, which must tell them apart by v.getId().
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishDynamicActivity target = this.target;
    // Guards against a second unbind, where target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer reaches the activity even if a later step fails.
    this.target = null;

    // Removing the listeners drops the anonymous objects that capture target, so the views stop
    // holding the activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    // Every field the constructor assigns is nulled here. A field added to the constructor needs a
    // matching line here, or its view stays referenced after unbind.
    target.imageAddPic = null;
    target.imageAddVoice = null;
    target.etDynamicContent = null;
    target.layoutDynamicPicContainer = null;
    target.scrollerView = null;
    target.publishCheckbox = null;
    target.checkShowCityCode = null;
    target.tvLocationInfo = null;
    target.layoutVoice = null;
    target.ivVoice = null;
    target.ivCloseVoice = null;
    target.ivVoiceControl = null;
    target.layoutDiamond = null;
    target.layoutFirstDiamond = null;
    target.layoutSecondDiamond = null;
    target.layoutThirdDiamond = null;
    target.flexLayoutTopic = null;
    target.tvDuration = null;
    target.tvSummon = null;
    target.layoutSummon = null;
    target.tvSummonFree = null;
    target.tvInputInfo = null;
  }
}
