/*
 * Shows a centred dialog with a title and one input field prefilled with the given text. The text
 * and title are fixed at construction. setMaxLength and setHint only take effect if called before
 * the view is created, since onViewCreated reads them once. Confirm closes the dialog and passes
 * the trimmed input to the listener; cancel only closes it.
 */
package com.norviza.clubprogram.view.my.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.tempi.pecktb.R;

import java.util.Objects;

/**
 * Edits one line of text (nickname, remark): confirm hands the trimmed text to the listener.
 */
public class EditTextInfoDialogFragment extends BaseDialogFragment {

    private final String text;
    private final String title;
    /**
     * Zero, the default, or any negative value leaves the input without a length limit.
     */
    private int maxLength;
    private String hint;
    private OnConfirmListener onConfirmListener;

    public EditTextInfoDialogFragment(String text, String title) {
        this.text = text;
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_text_info, null);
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
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        EditText etContent = view.findViewById(R.id.et_content);
        if (maxLength > 0) {
            // setFilters replaces any filters from the layout. Because it runs before setText, the
            // prefilled text is cut too: with maxLength 10, a 12-character text shows its first
            // 10.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        etContent.setHint(hint);
        etContent.setText(text);
        // Runs after setText so the cursor lands after the last character of the shown text.
        etContent.setSelection(etContent.length());
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onConfirmListener != null) {
                // An input of only spaces reaches the listener as an empty string; the listener is
                // still called.
                onConfirmListener.onConfirm(etContent.getText().toString().trim());
            }
        });
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void showDialog(FragmentManager manager) {
        // Uses a fixed tag, so every instance shown through here shares it.
        show(manager, "EditTextInfoDialogFragment");
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {

        void onConfirm(String text);
    }
}
