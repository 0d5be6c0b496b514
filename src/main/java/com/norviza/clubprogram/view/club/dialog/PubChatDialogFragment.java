/*
 * Builds a bottom-sheet menu in which the delete row is shown only when the hasChatRecord argument
 * is true. The four rows map to codes 0 to 3 and choose closes the menu before calling the
 * matching listener method. onStart gives the window full width, content height, bottom placement
 * and a transparent background.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.tempi.pecktb.R;

/**
 * The pub chat's menu: delete the conversation (only once messages were exchanged), block, report
 * and remark. Each choice closes the menu and goes to the listener.
 */
public class PubChatDialogFragment extends BaseDialogFragment {

    private OnMenuClickListener listener;

    /**
     * The flag is kept in the arguments so the delete row's visibility survives recreation.
     */
    public static PubChatDialogFragment newInstance(boolean hasChatRecord) {
        PubChatDialogFragment dialog = new PubChatDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasChatRecord", hasChatRecord);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "PubChatDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pub_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments count as no chat record, which hides the delete row.
        boolean hasChatRecord = getArguments() != null && getArguments().getBoolean("hasChatRecord");
        view.findViewById(R.id.tv_delete).setVisibility(hasChatRecord ? View.VISIBLE : View.GONE);
        // The listener is set even while the row is hidden; a hidden row cannot be tapped.
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.tv_block).setOnClickListener(v -> choose(1));
        view.findViewById(R.id.tv_report).setOnClickListener(v -> choose(2));
        view.findViewById(R.id.tv_remark).setOnClickListener(v -> choose(3));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private void choose(int choice) {
        // Dismisses before the callback, and with no listener a choice only closes the menu.
        dismiss();
        if (listener == null) {
            return;
        }
        if (choice == 0) {
            listener.onDeleteClick();
        } else if (choice == 1) {
            listener.onBlockClick();
        } else if (choice == 2) {
            listener.onReportClick();
        } else {
            listener.onRemarkClick();
        }
    }

    public interface OnMenuClickListener {
        void onDeleteClick();

        void onBlockClick();

        void onReportClick();

        void onRemarkClick();
    }
}
