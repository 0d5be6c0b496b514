/*
 * Finds the three views of MyIncomeActivity by id in the source view and assigns them to its
 * fields, failing if any is missing or of another type. unbind nulls them and the stored target.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tempi.pecktb.R;

public class MyIncomeActivity_ViewBinding implements Unbinder {
  private MyIncomeActivity target;

  @UiThread
  public MyIncomeActivity_ViewBinding(MyIncomeActivity target, View source) {
    this.target = target;

    target.vPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'vPager'", ViewPager2.class);
    target.llUnAuth = Utils.findRequiredViewAsType(source, R.id.ll_un_auth, "field 'llUnAuth'", LinearLayout.class);
    target.llAuth = Utils.findRequiredViewAsType(source, R.id.ll_auth, "field 'llAuth'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyIncomeActivity target = this.target;
    // Calling unbind again throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPager = null;
    target.llUnAuth = null;
    target.llAuth = null;
  }
}
