/*
 * Bottom sheet whose four rows map to choice codes 0 to 3. choose turns each code into one
 * listener callback after closing the sheet, and cancel only closes it. onStart makes the dialog
 * window full width with content height, places it at the bottom and gives it a transparent
 * background, so only the inflated layout is visible.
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

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.tempi.pecktb.R;

/**
 * The chat's media sheet: take a photo, record a video, or pick a picture or a video from the
 * album. Each choice closes the sheet and goes to the listener.
 */
public class CameraDialogFragment extends BaseDialogFragment {

    /**
     * May be null; a choice then only closes the sheet.
     */
    private OnCameraActionListener listener;

    // The choices are the same for every peer.
    public static CameraDialogFragment newInstance(String userId) {
        return new CameraDialogFragment();
    }

    public void setListener(OnCameraActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chat_camera, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Codes 0 to 3 map to onTakePhoto, onRecordVideo, onPickImage and onPickVideo in choose.
        view.findViewById(R.id.tv_take_photo).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.tv_record_video).setOnClickListener(v -> choose(1));
        view.findViewById(R.id.tv_pick_image).setOnClickListener(v -> choose(2));
        view.findViewById(R.id.tv_pick_video).setOnClickListener(v -> choose(3));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background and rounded shape show,
        // instead of the default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Window sizing is applied in onStart, after the dialog and its window exist.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private void choose(int choice) {
        // Dismisses before calling the listener, so the sheet is already closing when the listener
        // opens a camera or picker.
        dismiss();
        if (listener == null) {
            return;
        }
        if (choice == 0) {
            listener.onTakePhoto();
        } else if (choice == 1) {
            listener.onRecordVideo();
        } else if (choice == 2) {
            listener.onPickImage();
        } else {
            listener.onPickVideo();
        }
    }

    public interface OnCameraActionListener {
        void onTakePhoto();

        void onRecordVideo();

        void onPickImage();

        void onPickVideo();
    }
}
