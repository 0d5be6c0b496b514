/*
 * One loading dialog per screen lives in loadingDialog. All the show and hide aliases work on it,
 * so it is never stacked. onDestroy dismisses it before unbinding ButterKnife and then hands off
 * to the framework.
 */
package com.norviza.clubprogram.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog2.ProgressDialog;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Screen base: sets the layout, binds ButterKnife, then runs initView, initData and initListener.
 * Also gives the toast and loading-dialog helpers that the view interfaces ask for.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Bundle savedInstanceState;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is kept so the init hooks, which take no arguments, can read it.
        this.savedInstanceState = savedInstanceState;
        // 0 means the screen has no layout of its own.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Binding comes after setContentView so ButterKnife can find the views, and before the
        // hooks so they see bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected abstract void initData();

    protected abstract void initListener();

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showLoading(String message) {
        // The returned dialog is stored, so a second call updates the message instead of opening
        // another dialog.
        loadingDialog = showLoading(this, loadingDialog, message);
    }

    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void hideLoading() {
        dismiss(loadingDialog);
    }

    public void dismissLoading() {
        dismiss(loadingDialog);
    }

    public void dismissLoadingDialog() {
        dismiss(loadingDialog);
    }

    public void hideProgress() {
        dismiss(loadingDialog);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is torn down. unbinder is nulled so a repeated
        // destroy does not unbind twice.
        dismiss(loadingDialog);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the loading dialog, reusing the one already showing; the fragment bases use it too.
     */
    public static ProgressDialog showLoading(Context context, ProgressDialog dialog, String message) {
        // A dialog that exists but was dismissed is replaced by a new one rather than shown again.
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(message);
            return dialog;
        }
        dialog = ProgressDialog.show(context, message, true);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
