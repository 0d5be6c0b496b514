/*
 * Binds InteractActivity's recycleView field to the R.id.recycleView view in the given root, and
 * clears that field on unbind. A second unbind throws IllegalStateException, because the activity
 * reference is dropped the first time.
 */
package com.norviza.clubprogram.view.community.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class InteractActivity_ViewBinding implements Unbinder {
    private InteractActivity activity;

    @UiThread
    public InteractActivity_ViewBinding(InteractActivity activity, View view) {
        this.activity = activity;
        activity.recycleView = Utils.findRequiredViewAsType(view, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InteractActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.recycleView = null;
    }
}
