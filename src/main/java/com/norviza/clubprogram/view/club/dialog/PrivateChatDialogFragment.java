/*
 * Builds a bottom-sheet menu whose remark and remove-relation rows appear only when their Bundle
 * flags are true. The four rows map to codes 0 to 3, and choose closes the menu before calling the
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
 * The private chat's menu: the peer's homepage, a remark (friends only), a report, and removing
 * the chat relation (only while one is active). Each choice closes the menu and goes to the
 * listener.
 */
public class PrivateChatDialogFragment extends BaseDialogFragment {

    private PrivateChatListener listener;

    /**
     * Both flags travel in the arguments so the row visibility survives the fragment being
     * recreated.
     */
    public static PrivateChatDialogFragment newInstance(boolean canRemoveRelation, boolean isFriend) {
        PrivateChatDialogFragment dialog = new PrivateChatDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("canRemoveRelation", canRemoveRelation);
        args.putBoolean("isFriend", isFriend);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(PrivateChatListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog under a fixed tag.
     */
    public void showDialog(FragmentManager manager) {
        show(manager, "PrivateChatDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_private_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments become an empty Bundle, so both flags read false and both optional
        // rows are hidden.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        view.findViewById(R.id.tv_remark).setVisibility(args.getBoolean("isFriend") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_remove_relation).setVisibility(args.getBoolean("canRemoveRelation") ? View.VISIBLE : View.GONE);
        // Codes 0 to 3 map to profile, remark editor, report and relation removal in choose.
        view.findViewById(R.id.tv_homepage).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.tv_remark).setOnClickListener(v -> choose(1));
        view.findViewById(R.id.tv_report).setOnClickListener(v -> choose(2));
        view.findViewById(R.id.tv_remove_relation).setOnClickListener(v -> choose(3));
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
            listener.onViewUserProfile();
        } else if (choice == 1) {
            listener.showRemarkEditor();
        } else if (choice == 2) {
            listener.reportUser();
        } else {
            listener.onDeleteRelationRequested();
        }
    }

    public interface PrivateChatListener {
        void onViewUserProfile();

        void showRemarkEditor();

        void reportUser();

        void onDeleteRelationRequested();
    }
}
