/*
 * Shows a full-width menu at the bottom of the screen with an action button, a delete button and a
 * cancel button. newInstance stores the isMine flag and the action label in the arguments.
 * onViewCreated reads them to label the action button and to show delete only when isMine is true.
 * Every button closes the dialog before calling its listener method.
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
 * Bottom menu of a dynamic or user: for one's own dynamic the given action (top / untop) and
 * delete, for others 举报. Every button closes it.
 */
public class UserMoreDialogFragment extends BaseDialogFragment {

    /**
     * Not saved in the arguments; when null, the buttons only close the dialog.
     */
    private OnMoreActionListener listener;

    /**
     * Creating the fragment any other way leaves no arguments, and requireArguments in
     * onViewCreated then throws.
     */
    public static UserMoreDialogFragment newInstance(boolean isMine, String actionText) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMine", isMine);
        bundle.putString("actionText", actionText);
        UserMoreDialogFragment fragment = new UserMoreDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnMoreActionListener(OnMoreActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_user_more, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Full screen width in pixels, combined with bottom gravity and a transparent background,
        // so the layout alone shapes the sheet.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isMine = requireArguments().getBoolean("isMine");
        TextView tvAction = view.findViewById(R.id.tv_more_action);
        // actionText is read only when isMine is true; a null label leaves the button blank.
        tvAction.setText(isMine ? requireArguments().getString("actionText") : "举报");
        tvAction.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) listener.onMoreReport();
        });
        View tvDelete = view.findViewById(R.id.tv_more_delete);
        // Hidden for others, so onDynamicDeleteRequested can only fire when isMine is true.
        tvDelete.setVisibility(isMine ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) listener.onDynamicDeleteRequested();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    public interface OnMoreActionListener {
        // The first button: top / untop on one's own dynamic, else report.
        void onMoreReport();

        void onDynamicDeleteRequested();
    }
}
