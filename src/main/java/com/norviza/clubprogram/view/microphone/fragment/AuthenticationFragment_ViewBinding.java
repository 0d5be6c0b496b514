/*
 * Connects AuthenticationFragment's seven view fields to the inflated layout and clears them
 * again. The constructor looks up each view by id in source and checks its type. A missing or
 * wrongly typed view throws an exception that names the field, so the constructor must run after a
 * layout containing all seven ids has been inflated.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class AuthenticationFragment_ViewBinding implements Unbinder {
    private AuthenticationFragment target;

    @UiThread
    public AuthenticationFragment_ViewBinding(AuthenticationFragment target, View source) {
        this.target = target;

        target.statusBarLayout = Utils.findRequiredViewAsType(source, R.id.layout_status_bar, "field 'statusBarLayout'", FrameLayout.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
        target.imgFaceFailed = Utils.findRequiredViewAsType(source, R.id.img_face_failed_tip, "field 'imgFaceFailed'", ImageView.class);
        target.tvRealNameResult = Utils.findRequiredViewAsType(source, R.id.tv_real_name_result, "field 'tvRealNameResult'", TextView.class);
        target.tvFaceResult = Utils.findRequiredViewAsType(source, R.id.tv_face_result, "field 'tvFaceResult'", TextView.class);
        target.tvVoiceResult = Utils.findRequiredViewAsType(source, R.id.tv_voice_result, "field 'tvVoiceResult'", TextView.class);
        target.tvFaceFailedTip = Utils.findRequiredViewAsType(source, R.id.tv_face_failed_tip, "field 'tvFaceFailedTip'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AuthenticationFragment target = this.target;
        // A second unbind throws because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views; any code that reads
        // them after unbind sees null.
        target.statusBarLayout = null;
        target.tvIntro = null;
        target.imgFaceFailed = null;
        target.tvRealNameResult = null;
        target.tvFaceResult = null;
        target.tvVoiceResult = null;
        target.tvFaceFailedTip = null;
    }
}
