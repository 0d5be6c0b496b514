/*
 * Sets PreviewPhotoActivity's four view fields to the views found by id under a source view, and
 * sets them back to null on unbind.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcw.library.imagepicker.view.HackyViewPager;
import com.tempi.pecktb.R;

public class PreviewPhotoActivity_ViewBinding implements Unbinder {
    private PreviewPhotoActivity target;

    @UiThread
    public PreviewPhotoActivity_ViewBinding(PreviewPhotoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or its view is of another type, and
        // names the field in the message.
        target.vpPreview = Utils.findRequiredViewAsType(source, R.id.vp_dynamic_preview, "field 'vpPreview'", HackyViewPager.class);
        target.tvPicListInfo = Utils.findRequiredViewAsType(source, R.id.tv_pic_list_info, "field 'tvPicListInfo'", TextView.class);
        target.ivDynamicPicListDelete = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_pic_list_delete, "field 'ivDynamicPicListDelete'", ImageView.class);
        target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewPhotoActivity target = this.target;
        // The target is cleared first, so a second unbind call throws instead of repeating the
        // work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpPreview = null;
        target.tvPicListInfo = null;
        target.ivDynamicPicListDelete = null;
        target.imageBack = null;
    }
}
