/*
 * Binds the views and click handlers that PerfectInformationActivity declares with annotations,
 * and undoes them on unbind. The constructor fills the eleven view fields on the activity from the
 * given root view and routes the four clickable views to onViewClicked through debouncing
 * listeners. Those four views are kept here so unbind can detach their listeners, and unbind can
 * succeed once only.
 */
package com.norviza.clubprogram.view.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class PerfectInformationActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null in unbind, which is how a second unbind is detected.
     */
    private PerfectInformationActivity target;

    /**
     * The clickable views are held only so unbind can remove their listeners; they are not fields
     * of the activity.
     */
    private View viewConfirm;

    private View viewClose;

    private View viewChooseMale;

    private View viewChooseFemale;

    /**
     * Each lookup fails, quoting the given description, if the id is missing from the layout or
     * the view has a different type.
     */
    @UiThread
    public PerfectInformationActivity_ViewBinding(final PerfectInformationActivity target, View source) {
        this.target = target;

        View view;
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.tvErrorCode = Utils.findRequiredViewAsType(source, R.id.tv_error_code, "field 'tvErrorCode'", TextView.class);
        target.tvErrorSex = Utils.findRequiredViewAsType(source, R.id.tv_error_sex, "field 'tvErrorSex'", TextView.class);
        target.tvSexNotice = Utils.findRequiredViewAsType(source, R.id.tv_sex_notice, "field 'tvSexNotice'", TextView.class);
        target.tvFixedCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_tip_for_fixed_code, "field 'tvFixedCodeTip'", TextView.class);
        target.layoutInviteResultInfo = Utils.findRequiredViewAsType(source, R.id.layout_invite_result_info, "field 'layoutInviteResultInfo'", FrameLayout.class);
        target.tvInviteName = Utils.findRequiredViewAsType(source, R.id.tv_invite_name, "field 'tvInviteName'", TextView.class);
        target.imgMaleStatus = Utils.findRequiredViewAsType(source, R.id.img_male_status, "field 'imgMaleStatus'", ImageView.class);
        target.tvMaleStatus = Utils.findRequiredViewAsType(source, R.id.tv_male_status, "field 'tvMaleStatus'", TextView.class);
        target.imgFemaleStatus = Utils.findRequiredViewAsType(source, R.id.img_female_status, "field 'imgFemaleStatus'", ImageView.class);
        target.tvFemaleStatus = Utils.findRequiredViewAsType(source, R.id.tv_female_status, "field 'tvFemaleStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        viewConfirm = view;
        // Butterknife's debouncing listener drops rapid repeat clicks, so a double tap does not
        // call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_choose_male, "method 'onViewClicked'");
        viewChooseMale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_choose_female, "method 'onViewClicked'");
        viewChooseFemale = view;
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
        // Clears the target first so a repeated call fails fast, then nulls every bound field so
        // the activity no longer holds its views.
        PerfectInformationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etCode = null;
        target.tvErrorCode = null;
        target.tvErrorSex = null;
        target.tvSexNotice = null;
        target.tvFixedCodeTip = null;
        target.layoutInviteResultInfo = null;
        target.tvInviteName = null;
        target.imgMaleStatus = null;
        target.tvMaleStatus = null;
        target.imgFemaleStatus = null;
        target.tvFemaleStatus = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the activity.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewChooseMale.setOnClickListener(null);
        viewChooseMale = null;
        viewChooseFemale.setOnClickListener(null);
        viewChooseFemale = null;
    }
}
