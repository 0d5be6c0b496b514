package com.norviza.clubprogram.base.activity;

import android.os.Bundle;

import app.presenter.BasePresenter;

/**
 * Screen with a presenter: created and attached before the init hooks run, detached on destroy.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;
    // The same object as presenter, under the name some screens use.
    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        presenter = mPresenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
