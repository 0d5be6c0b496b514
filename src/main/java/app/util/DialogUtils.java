/*
 * Shows a centred, long toast built from a custom layout, and builds a two-button AlertDialog. The
 * positive button runs the listener the caller supplies, and the negative button only dismisses
 * the dialog through dismissDialog. The dialog is returned without being shown, so the caller must
 * call show().
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norviza.clubprogram.application.MyApplication;
import com.tempi.pecktb.R;

public class DialogUtils {
    private static void dismissDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }

    /**
     * 显示自定义布局的 Toast
     */
    public static void showToast(String msg) {
        LayoutInflater inflater = (LayoutInflater)MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_custom_show, null);
        TextView tv = view.findViewById(R.id.tv_dialog_content);
        tv.setText(msg);
        // The toast uses the application context, so showToast needs no Activity; setView puts the
        // inflated layout in place of the default toast view.
        Toast mToast = new Toast(MyApplication.appContext);
        mToast.getView();
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER,0,0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(view);
        mToast.show();
    }
    /**
     * Title and message are shown as given, and the caller supplies only the positive button's
     * listener.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener positiveButtonOnclickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context );
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("\u53bb\u8bbe\u7f6e", positiveButtonOnclickListener);
        builder.setNegativeButton("\u5426",(dialog, which) -> {
            dismissDialog(dialog, which);
        });
        return builder.create();
    }
}
