/*
 * Builds an AlertDialog list from the items and title given at construction; a tap passes the
 * chosen item's text to the listener, if one is set.
 */
package com.norviza.clubprogram.view.my.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A titled list of choices; tapping one closes the dialog and hands its text to the listener.
 */
public class SelectListDialogFragment extends DialogFragment {

    private final String[] items;
    private final String title;
    private OnSelectListener onSelectListener;

    public SelectListDialogFragment(String[] items, String title) {
        // The array is stored as given and used both for the rows and for looking up the chosen
        // text.
        this.items = items;
        this.title = title;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    if (onSelectListener != null) {
                        // which is the tapped row's index, so the second row passes items[1]. The
                        // list dialog closes itself after the tap.
                        onSelectListener.onSelect(items[which]);
                    }
                })
                .create();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {

        void onSelect(String item);
    }
}
