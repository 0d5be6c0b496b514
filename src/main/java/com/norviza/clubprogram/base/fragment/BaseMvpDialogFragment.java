package com.norviza.clubprogram.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.presenter.BasePresenter;

/**
 * Dialog fragment with a presenter, created before the view and detached on destroy.
 */
public abstract class BaseMvpDialogFragment<P extends BasePresenter> extends BaseDialogFragment {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    protected abstract P createPresenter();

    // Back-key and keyboard hooks, each under the two names the dialogs use; none changes them.
    public boolean shouldInterceptBack() {
        return false;
    }

    public boolean canDismissOnBack() {
        return shouldInterceptBack();
    }

    public void onKeyboardVisibilityChanged(boolean shown) {
    }

    public void onStateChanged(boolean shown) {
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
