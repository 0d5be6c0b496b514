/*
 * Carries the avatar URL in the arguments Bundle and loads it when the view is created. Cancel
 * only closes the dialog; recharge closes it and then calls the listener if one is set.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.tempi.pecktb.R;

import app.util.ImageLoader;

/**
 * Shown when a message cannot be paid for: the peer's avatar and a way to the recharge.
 */
public class ChatNoDiamondDialog extends BaseDialogFragment {

    /**
     * Optional; without it the recharge button only closes the dialog.
     */
    private OnRechargeListener listener;

    public static ChatNoDiamondDialog newInstance(String avatar) {
        ChatNoDiamondDialog dialog = new ChatNoDiamondDialog();
        // The avatar goes into the arguments rather than a field, so it is still there when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString("avatar", avatar);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chat_no_diamond, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the avatar view is left as the layout defines it.
        if (getArguments() != null) {
            ImageLoader.loadImage((ImageView) view.findViewById(R.id.iv_avatar), getArguments().getString("avatar"));
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            // Dismisses first, so the dialog is closing before the listener acts.
            dismiss();
            if (listener != null) {
                listener.onRecharge();
            }
        });
    }

    public interface OnRechargeListener {
        void onRecharge();
    }
}
