/*
 * A two-button question dialog showing the given content text. Each button dismisses first and
 * then reports cancel or onConfirm to the listener. A null listener is allowed, and then both
 * buttons only close the dialog. Subclasses depend on the tv_cancel and tv_confirm views that this
 * layout provides.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.tempi.pecktb.R;

/**
 * Centred yes/no question. Either button closes the dialog, then reports to the listener.
 */
public class ConfirmDialog extends Dialog {

    private final ConfirmListener listener;
    private final String content;

    public ConfirmDialog(Context context, ConfirmListener listener, String content) {
        super(context);
        this.listener = listener;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, as Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so the listener always acts with
            // this dialog already closing.
            dismiss();
            if (listener != null) listener.cancel();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
    }

    public interface ConfirmListener {
        void onConfirm();

        void cancel();
    }
}
