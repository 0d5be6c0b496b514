/*
 * Supplies the help layout id to BaseDialog and adds nothing to onCreate beyond the superclass
 * call.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tempi.pecktb.R;

public class HelpDialog extends BaseDialog {

    public HelpDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pub_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
