package dialog;

import android.content.Context;
import android.os.Bundle;

import app.util.SharedPrefsUtils;

/**
 * Introduces the call square once a day: showing it stores the time under "showCallSquare",
 * which the caller compares with the start of today. Confirming opens the square.
 */
public class CallSquareDialog extends ActionDialog {

    public CallSquareDialog(Context context, final OnConfirmListener listener) {
        super(context, new ActionDialogCallback() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void cancel() {
            }
        }, "连麦广场里都是正在等待连麦的女生，去打个招呼吧～");
        setConfirmText("去看看");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefsUtils.putLongPref("showCallSquare", System.currentTimeMillis());
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
