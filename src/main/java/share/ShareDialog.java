/*
 * Shows share targets as a full-width sheet pinned to the window bottom. When a target is tapped,
 * the sheet closes itself and reports that target's number to the listener. Cancel just closes it.
 */
package share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.tempi.pecktb.R;

/**
 * Bottom sheet of share targets. Types: 1 WeChat chat, 2 WeChat timeline, 3 Qzone, 4 QQ, 5 copy
 * link.
 */
public class ShareDialog extends Dialog {

    /**
     * Array order sets the numbers: index i becomes type i + 1, so reordering these ids changes
     * what each button reports.
     */
    private static final int[] TARGET_IDS = {R.id.tv_share_wechat, R.id.tv_share_timeline,
            R.id.tv_share_qzone, R.id.tv_share_qq, R.id.tv_share_link};

    private OnShareClickListener onShareClickListener;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.DialogActivityTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < TARGET_IDS.length; i++) {
            // A fresh local on each pass lets the lambda capture it. For example, the Qzone id at
            // index 2 reports type 3.
            int type = i + 1;
            findViewById(TARGET_IDS[i]).setOnClickListener(v -> onTargetClicked(type));
        }
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    private void onTargetClicked(int type) {
        // The dialog closes before the listener runs, and with no listener set a tap only closes
        // it.
        dismiss();
        if (onShareClickListener != null) {
            onShareClickListener.onShareClick(type);
        }
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public interface OnShareClickListener {

        void onShareClick(int type);
    }
}
