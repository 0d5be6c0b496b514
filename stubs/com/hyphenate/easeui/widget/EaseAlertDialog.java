// Stand-in for the Easemob EaseUI alert dialog: not the real SDK (no IM server can be had here).
// A plain AlertDialog: OK reports onResult(true, bundle), Cancel (when shown) onResult(false, bundle).
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class EaseAlertDialog extends AlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, int titleResId, int msgResId, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        super(context);
        setTitle(titleResId);
        setMessage(context.getString(msgResId));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (user != null) {
                    user.onResult(true, bundle);
                }
            }
        });
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (user != null) {
                        user.onResult(false, bundle);
                    }
                }
            });
        }
    }
}
