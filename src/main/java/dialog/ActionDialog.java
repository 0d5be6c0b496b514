/*
 * A ConfirmDialog whose button labels can be replaced. The setters only store the texts, and
 * onCreate applies them after the parent has built the layout. They must therefore be called
 * before the dialog is first shown, when onCreate runs. A null text keeps the label from the
 * layout.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tempi.pecktb.R;

/**
 * Yes/no question whose button texts the caller may change before show.
 */
public class ActionDialog extends ConfirmDialog {

    private String confirmText;
    private String cancelText;

    public ActionDialog(Context context, ActionDialogCallback callback, String content) {
        super(context, callback, content);
    }

    public void setConfirmText(String text) {
        confirmText = text;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, because the buttons exist only once the parent has set the
        // content view.
        if (confirmText != null) ((TextView) findViewById(R.id.tv_confirm)).setText(confirmText);
        if (cancelText != null) ((TextView) findViewById(R.id.tv_cancel)).setText(cancelText);
    }

    /**
     * Adds no methods of its own, so any ConfirmListener behaviour applies unchanged.
     */
    public interface ActionDialogCallback extends ConfirmListener {
    }
}
