/*
 * Shows a consent prompt in a FragmentBoundDialog. The layout is inflated without a parent, and
 * the window is sized and centred in onStart. Two titles in the prompt text become clickable spans
 * that open web pages in WebviewActivity. Both buttons dismiss the dialog first and then call the
 * optional ConfirmCallback, so the caller learns the choice after the dialog is gone.
 */
package com.norviza.clubprogram.view.fun.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.tempi.pecktb.R;

import java.util.Objects;

import widget.FragmentBoundDialog;

/**
 * Asks for consent to the login agreements before a code is sent or checked.
 */
public class SecretDialogFragment extends DialogFragment {

    /**
     * Optional; with none set, both buttons only close the dialog.
     */
    private ConfirmCallback confirmCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentBoundDialog dialog = new FragmentBoundDialog(getActivity(), R.style.DialogActivityTheme, false);
        dialog.bindFragment(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params, which is why onStart sets
        // the window size instead.
        return inflater.inflate(R.layout.dialog_secret, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so the layout changes are applied here.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Only the width comes from the dimension resource; the height stays as the window already
        // has it.
        params.width = (int) getResources().getDimension(R.dimen.dimen_235);
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String text = "请阅读并同意《用户协议》和《隐私政策》后继续登录。";
        SpannableString content = new SpannableString(text);
        // indexOf finds each bracketed title, and +6 covers its six characters with the brackets
        // included; any change to the wording must keep the titles in the text, or indexOf returns
        // -1 and the span range is wrong.
        content.setSpan(new LinkSpan("https://app.club.example/background/variants/user-agreement-zaxy.html"),
                text.indexOf("《用户协议》"), text.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new LinkSpan("https://app.club.example/background/variants/user-secret-zaxy.html"),
                text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);
        // Without LinkMovementMethod, taps on the TextView do not reach the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The dialog closes before the callback runs, and the state-loss variant avoids an
            // exception when the host has already saved its state.
            dismissAllowingStateLoss();
            if (confirmCallback != null) {
                confirmCallback.onCancel();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (confirmCallback != null) {
                confirmCallback.onConfirm();
            }
        });
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public interface ConfirmCallback {

        void onConfirm();

        void onCancel();
    }

    /**
     * The class is an inner class so that onClick can reach the fragment's getActivity.
     */
    private class LinkSpan extends ClickableSpan {
        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebviewActivity.startWebview(getActivity(), url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Without a call to super, only this colour is applied and the default underline is
            // left out.
            ds.setColor(Color.parseColor("#FF3377"));
        }
    }
}
