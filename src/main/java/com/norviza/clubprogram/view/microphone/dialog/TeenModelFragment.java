/*
 * Shows the teen-mode notice through CommonDialogFragment. setListener wires the confirm button to
 * onEnter, and onViewCreated wires the cancel view to close the dialog and then call onCancel.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.tempi.pecktb.R;

/**
 * Daily teen-mode notice: enter opens the teen-mode page, the other button only closes. Not
 * cancellable, so one of the two callbacks always runs.
 */
public class TeenModelFragment extends CommonDialogFragment {

    private OnTeenModelListener listener;

    public TeenModelFragment() {
        super("为呵护未成年人健康成长，我们推出了青少年模式。开启后将限制使用时长和部分功能。",
                "进入青少年模式", R.drawable.pink_button_gradient_shape_bg, "我知道了");
        setCancelable(false);
    }

    public void setListener(OnTeenModelListener listener) {
        this.listener = listener;
        // With a null listener, the method reference throws here, so a listener must be set before
        // the dialog is used.
        setOnConfirmListener(listener::onEnter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // Allowing state loss lets the cancel close the dialog even after the host has saved
            // its state.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public interface OnTeenModelListener {
        void onEnter();

        void onCancel();
    }
}
