/*
 * In its no-arg constructor, installs a confirm listener that forwards to the host activity when
 * that activity implements the nested OnConfirmListener, so no reference to the host is stored.
 * The three-argument constructor chains to that constructor and then sets the arguments built by
 * the inherited arguments() helper.
 */
package com.norviza.clubprogram.view.club.dialog;

import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;

/**
 * Confirm dialog whose confirm is handed to the host activity (an OnConfirmListener).
 */
public class ClubCommonDialogFragment extends CommonDialogFragment {

    public ClubCommonDialogFragment() {
        // The host is looked up when confirm is pressed; if there is no activity or it does not
        // implement the interface, instanceof is false and nothing is called.
        setOnConfirmListener(() -> {
            if (getActivity() instanceof OnConfirmListener) {
                ((OnConfirmListener) getActivity()).onHideSwitchChanged();
            }
        });
    }

    public ClubCommonDialogFragment(String content, String confirmText, int confirmBgRes) {
        // Chaining to this() installs the confirm forwarding before the arguments are set.
        this();
        setArguments(arguments(content, confirmText, confirmBgRes));
    }

    public static ClubCommonDialogFragment newInstance(String content, String confirmText, int confirmBgRes) {
        return new ClubCommonDialogFragment(content, confirmText, confirmBgRes);
    }

    public interface OnConfirmListener {

        void onHideSwitchChanged();
    }
}
