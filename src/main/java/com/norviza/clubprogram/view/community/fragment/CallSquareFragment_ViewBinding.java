/*
 * Binds the fragment's three views by id on creation and clears them on unbind, so the fragment's
 * view fields exist only between these two calls. A target is set once, and unbinding a second
 * time throws.
 */
package com.norviza.clubprogram.view.community.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class CallSquareFragment_ViewBinding implements Unbinder {
    private CallSquareFragment target;

    @UiThread
    public CallSquareFragment_ViewBinding(CallSquareFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type fails here, and the
        // quoted field name appears in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.layoutNoData, "field 'noDataLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallSquareFragment target = this.target;
        // Nulling the target first marks this binding as used, so a second unbind is detected
        // instead of quietly repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipeLayout = null;
        target.noDataLayout = null;
    }
}
