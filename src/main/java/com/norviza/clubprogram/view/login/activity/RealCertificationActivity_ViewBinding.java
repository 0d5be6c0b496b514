/*
 * Wires the Confirm and Skip views of RealCertificationActivity to its onViewClicked through
 * debouncing listeners, and detaches them on unbind. No view fields are bound, so unbind only
 * clears the target and the two listeners, and a second unbind throws.
 */
package com.norviza.clubprogram.view.login.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class RealCertificationActivity_ViewBinding implements Unbinder {
    private RealCertificationActivity target;

    /**
     * Held only so unbind can detach the listener.
     */
    private View viewConfirm;

    private View viewSkip;

    /**
     * Both views must exist in the layout; findRequiredView fails with the given description
     * otherwise.
     */
    @UiThread
    public RealCertificationActivity_ViewBinding(final RealCertificationActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClicked'");
        viewSkip = view;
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
        // Clearing the target first makes a repeated unbind fail with IllegalStateException before
        // any listener is touched.
        RealCertificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewSkip.setOnClickListener(null);
        viewSkip = null;
    }
}
