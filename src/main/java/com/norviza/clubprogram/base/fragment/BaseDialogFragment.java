/*
 * Gives dialog fragments a shared lifecycle. onAttach keeps the host activity, onCreate removes
 * the title, and onViewCreated binds ButterKnife to the view the subclass inflated. onDestroyView
 * closes any loading dialog and releases that binding before the view goes. The toast and loading
 * helpers first check for a context or activity, so after detaching they do nothing.
 */
package com.norviza.clubprogram.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.norviza.clubprogram.base.activity.BaseActivity;

import app.dialog2.ProgressDialog;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Dialog fragment base: no title, ButterKnife bound to the view that the subclass inflates.
 * Window size and style stay with the subclasses (their onStart).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    // Null once detached, so callbacks can tell the dialog is gone.
    protected FragmentActivity activity;
    private Unbinder unbinder;
    /**
     * Passed back into BaseActivity.showLoading on each call and replaced by whatever it returns,
     * so every show and dismiss acts on the latest dialog.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
    }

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
            loadingDialog = BaseActivity.showLoading(activity, loadingDialog, message);
        }
    }

    public void hideLoading() {
        // hideLoading and dismissLoading both dismiss the same stored dialog.
        BaseActivity.dismiss(loadingDialog);
    }

    public void dismissLoading() {
        BaseActivity.dismiss(loadingDialog);
    }

    @Override
    public void onDestroyView() {
        // Dismissed here too, so a loading dialog never outlives the view it was shown for.
        BaseActivity.dismiss(loadingDialog);
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onDestroyView without a new bind skips unbind.
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }
}
