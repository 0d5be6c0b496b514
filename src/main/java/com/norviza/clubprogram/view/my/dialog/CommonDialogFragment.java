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

    private final String content;
    private final String confirmText;
    private final int confirmBgRes;
    private String cancelText = "取消";
    private boolean notice;
    private OnConfirmListener onConfirmListener;

    public CommonDialogFragment(String content, String confirmText, int confirmBgRes) {
        this.content = content;
        this.confirmText = confirmText;
        this.confirmBgRes = confirmBgRes;
    }

    public CommonDialogFragment(String content, String confirmText, int confirmBgRes, String cancelText) {
        this(content, confirmText, confirmBgRes);
        this.cancelText = cancelText;
    }

    /**
     * @param notice true: the confirm button alone
     */
    public CommonDialogFragment(String content, String confirmText, int confirmBgRes, boolean notice) {
        this(content, confirmText, confirmBgRes);
        this.notice = notice;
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
        params.width = (int) getResources().getDimension(R.dimen.dimen_235);
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirmText);
        tvConfirm.setBackgroundResource(confirmBgRes);
        tvConfirm.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        tvCancel.setVisibility(notice ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {

        void onConfirm();
    }
}
