/*
 * Passes the price string through the arguments Bundle and shows it followed by a
 * diamonds-per-minute suffix. Cancel only closes the dialog; confirm closes it and then calls the
 * listener if one is set.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.tempi.pecktb.R;

/**
 * Asks before a voice call starts, showing its price per minute; 确定 hands over to the listener.
 */
public class VoiceCallConfirmDialog extends BaseDialogFragment {

    private OnConfirmListener listener;

    /**
     * The price is kept as a string and shown as given, with no number formatting.
     */
    public static VoiceCallConfirmDialog newInstance(String price) {
        VoiceCallConfirmDialog dialog = new VoiceCallConfirmDialog();
        Bundle args = new Bundle();
        args.putString("price", price);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_voice_call_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The price is read back from the arguments, so it is still there after recreation.
        String price = getArguments() == null ? null : getArguments().getString("price");
        ((TextView) view.findViewById(R.id.tv_price)).setText(price + "钻石/分钟");
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Dismisses first, so the call flow starts with the dialog already closing.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
