/*
 * Connects the fragment's two view fields to the inflated layout and clears them again on unbind.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

/**
 * 说明: view绑定
 */
public class AssetFragment_ViewBinding implements Unbinder {
    private AssetFragment target;

    @UiThread
    public AssetFragment_ViewBinding(AssetFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or has the wrong type, and the
        // quoted field name goes into that error.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssetFragment target = this.target;
        // unbind works only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recycleView = null;
    }
}
