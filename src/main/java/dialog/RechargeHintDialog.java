package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.tempi.pecktb.R;

/**
 * VIP gate: tells a non-VIP man that the feature needs VIP. Confirm closes it and hands over to
 * the caller, which opens the recharge dialog; cancel only closes it.
 */
public class RechargeHintDialog extends Dialog {

    private final OnConfirmListener listener;

    public RechargeHintDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recharge_hint);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
