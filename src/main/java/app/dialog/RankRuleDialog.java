/*
 * Shows the ranking rules layout and replaces one paragraph at creation with HTML text.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tempi.pecktb.R;

public class RankRuleDialog extends BaseDialog {

    public RankRuleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_all_kind_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_content2 = findViewById(R.id.tv_content2);
        // Html.fromHtml turns the font tag into a pink span, highlighting that the top three of
        // each board receive diamonds after the daily six o'clock settlement.
        tv_content2.setText(Html.fromHtml("榜单每5分钟刷新，显示当前排名。每日6点定榜，每个榜单的" +
                "<font color=\"#FF56AB\">前3名将获得钻石奖励</font>，定榜后到账，可在收支记录中查看。"));
    }
}
