/*
 * Binds CallEndActivity's annotated view fields to the views under a given root. The constructor
 * looks up each id and casts the result, and unbind nulls the same fields so the activity no
 * longer holds those views.
 */
package com.norviza.clubprogram.view.club.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norviza.clubprogram.widget.RoundImageView;
import com.tempi.pecktb.R;

public class CallEndActivity_ViewBinding implements Unbinder {
    private CallEndActivity target;

    @UiThread
    public CallEndActivity_ViewBinding(CallEndActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from source or the view is not of the
        // given class, so the layout must contain all seven of these views.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", ImageView.class);
        target.swingCard = Utils.findRequiredViewAsType(source, R.id.swing_card, "field 'swingCard'", RoundImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvCallingDuration = Utils.findRequiredViewAsType(source, R.id.tv_calling_duration, "field 'tvCallingDuration'", TextView.class);
        target.tvNoMoney = Utils.findRequiredViewAsType(source, R.id.tv_no_money, "field 'tvNoMoney'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallEndActivity target = this.target;
        // A second call to unbind fails here, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.ivBack = null;
        target.btnReport = null;
        target.swingCard = null;
        target.tvNick = null;
        target.tvCallingDuration = null;
        target.tvNoMoney = null;
    }
}
