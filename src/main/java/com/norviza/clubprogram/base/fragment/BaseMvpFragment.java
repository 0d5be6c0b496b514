/*
 * Base for presenter-backed fragments. onCreate builds the presenter and attaches it to the
 * fragment, before any view exists. onCreateView inflates getLayoutId() and binds ButterKnife, and
 * onViewCreated then runs initViews followed by initData. onDestroyView dismisses loading and
 * unbinds, and onDestroy detaches the presenter, so views go before the presenter does.
 */
package com.norviza.clubprogram.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norviza.clubprogram.base.activity.BaseActivity;

import app.dialog2.ProgressDialog;
import app.presenter.BasePresenter;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment with a presenter: inflates getLayoutId(), binds ButterKnife, then runs initViews and
 * initData once the view exists.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment {

    protected P presenter;
    protected FragmentActivity activity;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, earlier than onViewCreated, so initViews and initData can already
        // use it; a null return simply skips attach.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before data is loaded, so initData can fill widgets that initViews
        // prepared.
        initViews();
        initData();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    /**
     * Optional hook with an empty default, unlike initData, which every subclass must supply.
     */
    protected void initViews() {
    }

    protected abstract void initData();

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showLoading(String message) {
        if (activity != null) {
            // Only while attached; a call after onDetach-style loss of the activity is silently
            // dropped.
            loadingDialog = BaseActivity.showLoading(activity, loadingDialog, message);
        }
    }

    public void hideLoading() {
        BaseActivity.dismiss(loadingDialog);
    }

    public void dismissLoading() {
        BaseActivity.dismiss(loadingDialog);
    }

    @Override
    public void onDestroyView() {
        // Dismissed with the view so the dialog does not stay on screen after the fragment's view
        // is gone.
        BaseActivity.dismiss(loadingDialog);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detached in onDestroy, after onDestroyView, so presenter callbacks still reach the
        // fragment while its view is torn down.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
