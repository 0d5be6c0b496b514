/*
 * Wires LoginActivity's ButterKnife fields and click handlers: the constructor looks up each
 * required view in sourceView, casts it, assigns it to the activity, and routes four clickable
 * views to onViewClicked through debouncing listeners. unbind reverses this once, clearing the
 * activity's fields and detaching the listeners.
 */
package com.norviza.clubprogram.view.login.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind relies on it to detect a second call.
     */
    private LoginActivity target;

    /**
     * Kept only so unbind can detach the click listeners from these views.
     */
    private View imCheckMobileView;
    private View tvCountdownView;
    private View userAgreementView;
    private View userSecretView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View sourceView) {
        this.target = target;

        // The findRequired helpers throw if the id is absent from the layout or the view has the
        // wrong type, naming the field in the message.
        target.etMobile = Utils.findRequiredViewAsType(sourceView, R.id.et_mobile, "field 'etMobile'", EditText.class);
        View view;
        // The check icon and countdown text are both fields and click targets, so each is found
        // once, cast separately and given a listener.
        view = Utils.findRequiredView(sourceView, R.id.im_check_mobile, "field 'imCheckMobile' and method 'onViewClicked'");
        target.imCheckMobile = Utils.castView(view, R.id.im_check_mobile, "field 'imCheckMobile'", ImageView.class);
        imCheckMobileView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etCode = Utils.findRequiredViewAsType(sourceView, R.id.et_code, "field 'etCode'", EditText.class);
        view = Utils.findRequiredView(sourceView, R.id.tv_countdown, "field 'tvCountdown' and method 'onViewClicked'");
        target.tvCountdown = Utils.castView(view, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
        tvCountdownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layoutCode = Utils.findRequiredViewAsType(sourceView, R.id.layout_code, "field 'layoutCode'", LinearLayout.class);
        target.ivLoginLeft = Utils.findRequiredViewAsType(sourceView, R.id.iv_login_left, "field 'ivLoginLeft'", ImageView.class);
        target.ivLoginRight = Utils.findRequiredViewAsType(sourceView, R.id.iv_login_right, "field 'ivLoginRight'", ImageView.class);
        target.checkBox = Utils.findRequiredViewAsType(sourceView, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        // The agreement and privacy links are click targets only and have no field on the
        // activity.
        view = Utils.findRequiredView(sourceView, R.id.tv_user_agreement, "method 'onViewClicked'");
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(sourceView, R.id.tv_user_secret, "method 'onViewClicked'");
        userSecretView = view;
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
        LoginActivity target = this.target;
        // A second unbind fails fast instead of clearing everything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etMobile = null;
        target.imCheckMobile = null;
        target.etCode = null;
        target.tvCountdown = null;
        target.layoutCode = null;
        target.ivLoginLeft = null;
        target.ivLoginRight = null;
        target.checkBox = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the
        // activity.
        imCheckMobileView.setOnClickListener(null);
        imCheckMobileView = null;
        tvCountdownView.setOnClickListener(null);
        tvCountdownView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        userSecretView.setOnClickListener(null);
        userSecretView = null;
    }
}
