/*
 * Only binds the word-order layout id for BaseDialog and adds no behaviour of its own.
 */
package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tempi.pecktb.R;

public class WordOrderDialog extends BaseDialog {

    public WordOrderDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_word_order;
    }

}
