/*
 * Shows the streak rule layout, overriding its third rule line with HTML at creation.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tempi.pecktb.R;

public class StreakRuleDialog extends BaseDialog {

    public StreakRuleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_call_square;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv_content = findViewById(R.id.tv_content);
        // The pink span marks the unlock condition: 20 minutes of calls a day. The tag closes if
        // the total falls short on two consecutive days, with daily resets at six o'clock.
        tv_content.setText(Html.fromHtml("3. 每日连麦时长<font color=\"#FF56AB\">累计达到20分钟，" +
                "解锁【连麦达人】标签</font>；每日6点重置计算，如连续2日时长未达标，将会关闭标签；"));
    }
}
