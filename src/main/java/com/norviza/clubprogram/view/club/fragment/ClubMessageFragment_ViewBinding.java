/*
 * Connects the views of a ClubMessageFragment's layout to the fragment's fields and sends clicks
 * on six of them to the fragment's onViewClicked, then undoes all of that in unbind. The
 * constructor looks up each view by resource id under the given root, casts it to the field's type
 * and stores it on the target. For each clickable view it also keeps the View in a private field,
 * so unbind can detach its listener later. unbind may run only once after construction; a second
 * call throws IllegalStateException.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norviza.clubprogram.easemob.widget.EaseConversationList;
import com.tempi.pecktb.R;

public class ClubMessageFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; it is set to null in unbind, and that null is how a repeated unbind is
     * detected.
     */
    private ClubMessageFragment target;

    /**
     * These six fields hold the clickable views only so that unbind can remove their listeners;
     * tv_service and tv_system have no matching fragment field and are reachable only through
     * serviceView and systemView.
     */
    private View openNoticeView;
    private View hideNoticeView;
    private View orderLayoutView;
    private View interactLayoutView;
    private View serviceView;
    private View systemView;

    /**
     * Each lookup throws if the id is missing under source or the view has a different type, so
     * the layout and the field types must agree; the description strings name the field and method
     * in that error.
     */
    @UiThread
    public ClubMessageFragment_ViewBinding(final ClubMessageFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_open_notice, "field 'tvOpenNotice' and method 'onViewClicked'");
        target.tvOpenNotice = Utils.castView(view, R.id.tv_open_notice, "field 'tvOpenNotice'", TextView.class);
        openNoticeView = view;
        // The debouncing listener ignores a click that arrives before the previous click has
        // finished being handled. The anonymous listener captures target, which is why unbind has
        // to remove it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_notice_hide, "field 'imNoticeHide' and method 'onViewClicked'");
        target.imNoticeHide = Utils.castView(view, R.id.im_notice_hide, "field 'imNoticeHide'", ImageView.class);
        hideNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views take no clicks, so a single find-and-cast call is enough and no View is kept
        // for unbind.
        target.layoutOpenNotice = Utils.findRequiredViewAsType(source, R.id.layout_open_notice, "field 'layoutOpenNotice'", LinearLayout.class);
        target.conversationListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'conversationListView'", EaseConversationList.class);
        target.tvOrderUnreadNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_unread_number, "field 'tvOrderUnreadNumber'", TextView.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_order, "field 'layoutOrder' and method 'onViewClicked'");
        target.layoutOrder = Utils.castView(view, R.id.layout_order, "field 'layoutOrder'", RelativeLayout.class);
        orderLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvInteractUnreadNumber = Utils.findRequiredViewAsType(source, R.id.tv_interact_unread_number, "field 'tvInteractUnreadNumber'", TextView.class);
        target.tvSystemUnreadNumber = Utils.findRequiredViewAsType(source, R.id.tv_system_unread_number, "field 'tvSystemUnreadNumber'", TextView.class);
        target.tvServiceUnreadNumber = Utils.findRequiredViewAsType(source, R.id.tv_service_unread_number, "field 'tvServiceUnreadNumber'", TextView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.ivOrder = Utils.findRequiredViewAsType(source, R.id.iv_order, "field 'ivOrder'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_interact, "field 'layoutInteract' and method 'onViewClicked'");
        target.layoutInteract = Utils.castView(view, R.id.layout_interact, "field 'layoutInteract'", RelativeLayout.class);
        interactLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'layoutNoData'", LinearLayout.class);
        target.layoutService = Utils.findRequiredViewAsType(source, R.id.layout_service, "field 'layoutService'", RelativeLayout.class);
        // Only a click listener is attached here; the fragment stores no field for tv_service, and
        // tv_system below is handled the same way.
        view = Utils.findRequiredView(source, R.id.tv_service, "method 'onViewClicked'");
        serviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_system, "method 'onViewClicked'");
        systemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this implementation so the fields and listeners
     * are still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        ClubMessageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second call fails at the guard above instead
        // of clearing twice.
        this.target = null;

        // Nulling these fields keeps the fragment from holding views after its layout is gone.
        target.tvOpenNotice = null;
        target.imNoticeHide = null;
        target.layoutOpenNotice = null;
        target.conversationListView = null;
        target.tvOrderUnreadNumber = null;
        target.layoutContainer = null;
        target.layoutOrder = null;
        target.tvInteractUnreadNumber = null;
        target.tvSystemUnreadNumber = null;
        target.tvServiceUnreadNumber = null;
        target.swipeLayout = null;
        target.ivOrder = null;
        target.layoutInteract = null;
        target.layoutNoData = null;
        target.layoutService = null;

        // Removing each listener drops the view's reference to the fragment, because every
        // listener closes over target.
        openNoticeView.setOnClickListener(null);
        openNoticeView = null;
        hideNoticeView.setOnClickListener(null);
        hideNoticeView = null;
        orderLayoutView.setOnClickListener(null);
        orderLayoutView = null;
        interactLayoutView.setOnClickListener(null);
        interactLayoutView = null;
        serviceView.setOnClickListener(null);
        serviceView = null;
        systemView.setOnClickListener(null);
        systemView = null;
    }
}
