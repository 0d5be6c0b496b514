/*
 * Base for chat fragments that manage their own view. The presenter is created and attached in
 * onCreate. onActivityCreated runs initView and then initData, so both see the view and arguments
 * the subclass prepared. Loading is shown through BaseActivity, and onDestroy dismisses it before
 * detaching the presenter.
 */
package com.norviza.clubprogram.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norviza.clubprogram.base.activity.BaseActivity;

import app.dialog2.ProgressDialog;
import app.presenter.BasePresenter;

/**
 * Chat fragment base. Subclasses inflate and bind their own view and read their arguments before
 * calling super.onActivityCreated, which runs initView and initData.
 */
public abstract class EaseFragment<P extends BasePresenter> extends Fragment {

    protected P presenter;
    protected FragmentActivity activity;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // getActivity() is non-null at this point, so showLoading works from here until the
        // fragment is destroyed.
        activity = getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Super is called first; subclasses that bind views must do so before reaching this call,
        // or initView finds nothing.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * showTip and showMessage are both plain short toasts.
     */
    public void showTip(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showLoading(String message) {
        if (activity != null) {
            loadingDialog = BaseActivity.showLoading(activity, loadingDialog, message);
        }
    }

    public void hideLoading() {
        BaseActivity.dismiss(loadingDialog);
    }

    @Override
    public void onDestroy() {
        // This class binds no view itself, so onDestroy is the one place the loading dialog is
        // closed.
        BaseActivity.dismiss(loadingDialog);
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
