/*
 * Shows a centred message dialog whose content, confirm label, confirm background, optional cancel
 * label and notice flag all live in the fragment's arguments bundle. The constructors write that
 * bundle, onViewCreated reads it back under the same keys, and onStart sizes and centres the
 * window. The confirm listener is set separately and is the only state held outside the bundle.
 */
package com.norviza.clubprogram.view.my.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.tempi.pecktb.R;

import java.util.Objects;

/**
 * A message with a confirm button (given text and background) and, unless it is a notice, a
 * cancel button. Both close the dialog; confirm also calls the listener.
 */
public class CommonDialogFragment extends BaseDialogFragment {

    /**
     * Not kept in the arguments, so after the system rebuilds the dialog this is null until set
     * again, and confirm then only closes the dialog.
     */
    private OnConfirmListener onConfirmListener;

    // The texts are kept in the arguments, so the system can rebuild the dialog with the empty
    // constructor after the activity is recreated.
    public CommonDialogFragment() {
    }

    public CommonDialogFragment(String content, String confirmText, int confirmBgRes) {
        setArguments(arguments(content, confirmText, confirmBgRes));
    }

    public CommonDialogFragment(String content, String confirmText, int confirmBgRes, String cancelText) {
        this(content, confirmText, confirmBgRes);
        // requireArguments succeeds here only because the chained constructor has already set the
        // bundle.
        requireArguments().putString("cancelText", cancelText);
    }

    /**
     * @param notice true: the confirm button alone
     */
    public CommonDialogFragment(String content, String confirmText, int confirmBgRes, boolean notice) {
        this(content, confirmText, confirmBgRes);
        // When this key is absent getBoolean returns false, so the other constructors always show
        // the cancel button.
        requireArguments().putBoolean("notice", notice);
    }

    /**
     * The keys written here must match the ones onViewCreated reads; a missing confirmBgRes would
     * be read as 0.
     */
    protected static Bundle arguments(String content, String confirmText, int confirmBgRes) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("confirmText", confirmText);
        args.putInt("confirmBgRes", confirmBgRes);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The dimension resource is converted to pixels and truncated to int. The layout's own
        // root width is ignored because the layout was inflated without a parent.
        params.width = (int) getResources().getDimension(R.dimen.dimen_235);
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws IllegalStateException if the empty constructor was used without setArguments.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString("content"));
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setText(args.getString("confirmText"));
        tvConfirm.setBackgroundResource(args.getInt("confirmBgRes"));
        tvConfirm.setOnClickListener(v -> {
            // The dialog closes before the listener runs; the state-loss variant lets it close
            // even after the host has saved its state.
            dismissAllowingStateLoss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setText(args.getString("cancelText", "取消"));
        tvCancel.setVisibility(args.getBoolean("notice") ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {

        void onConfirm();
    }
}
