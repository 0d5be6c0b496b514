/*
 * A ConfirmDialog with no listener, so its remaining button only dismisses. After the parent
 * builds the layout, the cancel button is hidden and the confirm label is replaced.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tempi.pecktb.R;

/**
 * A notice with one button that only closes it.
 */
public class NoticeDialog extends ConfirmDialog {

    public NoticeDialog(Context context, String content) {
        super(context, null, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_confirm)).setText("知道了");
    }
}
