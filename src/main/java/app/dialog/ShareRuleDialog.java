/*
 * Shows the invite reward rules, choosing titles and reward lines by the current user's sex as
 * read from the application singleton. Every line goes through Html.fromHtml so that the font tags
 * highlight the percentages and diamond amounts in pink. Both branches fill the same text views
 * with largely the same wording. The branches differ in the titles, the recharge share, the
 * visibility of one content group and whether the first-recharge line is set.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norviza.clubprogram.application.MyApplication;
import com.tempi.pecktb.R;

public class ShareRuleDialog extends BaseDialog {

    public ShareRuleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_rule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_title_1 = findViewById(R.id.tv_title_1);
        TextView tv_title_2 = findViewById(R.id.tv_title_2);
        LinearLayout layout_content_2_2 = findViewById(R.id.layout_content_2_2);
        TextView tv_content1 = findViewById(R.id.tv_content1);
        TextView tv_content2 = findViewById(R.id.tv_content2);
        TextView tv_content3 = findViewById(R.id.tv_content3);
        TextView tv_content4 = findViewById(R.id.tv_content4);
        TextView tv_content5 = findViewById(R.id.tv_content5);
        TextView tv_content6 = findViewById(R.id.tv_content6);
        TextView tv_content7 = findViewById(R.id.tv_content7);
        TextView tv_content8 = findViewById(R.id.tv_content8);

        // Requires the application singleton to already hold user info, since getSex is called on
        // it directly.
        int sex = MyApplication.getInstance().getUserInfo2().getSex();
        // Only the value 2 selects the female-inviter texts; any other value, including an unset
        // one, falls to the male-inviter branch.
        if (sex == 2) {
            // Hides the extra content group that only the male-inviter branch shows.
            layout_content_2_2.setVisibility(View.GONE);
            tv_title_1.setText("1. 女生邀请女生奖励");
            tv_title_2.setText("2. 女生邀请男生奖励");
            tv_content1.setText(Html.fromHtml("女生连麦<font color=\"#FF56AB\">5%</font>收益，如连麦花费男生1000钻，即获得50钻 (永久收益)；"));//第一个
            tv_content2.setText(Html.fromHtml("女生收礼<font color=\"#FF56AB\">5%</font>收益，如礼物花费男生1000钻，即获得50钻 (永久收益);"));//第二个
            tv_content3.setText(Html.fromHtml("女生第1次提现并通过审核，即获得<font color=\"#FF56AB\">60钻</font> (单次收益);"));//第三个
            tv_content4.setText(Html.fromHtml("女生第2次提现并通过审核，即获得<font color=\"#FF56AB\">120钻</font> (单次收益);"));//第四个
            // The female-inviter recharge share is 15%, so a 1000-diamond recharge earns 150, and
            // platform-gifted diamonds are excluded.
            tv_content5.setText(Html.fromHtml("男生充值<font color=\"#FF56AB\">15%</font>收益，如男生充值1000钻 (平台赠送钻石不包含在内)，即获得<font color=\"#FF56AB\">150钻</font> (永久收益);"));//第五个
            tv_content7.setText(Html.fromHtml("享受<font color=\"#FF56AB\">72小时2级体验卡</font>，享受更高分成收益"));
            tv_content8.setText(Html.fromHtml("享受专属充值福利，赠送<font color=\"#FF56AB\">100钻石</font>"));
        } else {
            // Set explicitly to visible so this branch does not depend on the layout's default.
            layout_content_2_2.setVisibility(View.VISIBLE);
            tv_title_1.setText("1. 男生邀请女生奖励");
            tv_title_2.setText("2. 男生邀请男生奖励");
            tv_content1.setText(Html.fromHtml("女生连麦<font color=\"#FF56AB\">5%</font>收益，如连麦花费男生1000钻，即获得50钻 (永久收益)；"));//第一个
            tv_content2.setText(Html.fromHtml("女生收礼<font color=\"#FF56AB\">5%</font>收益，如礼物花费男生1000钻，即获得50钻 (永久收益);"));//第二个
            tv_content3.setText(Html.fromHtml("女生第1次提现并通过审核，即获得<font color=\"#FF56AB\">60钻</font> (单次收益);"));//第三个
            tv_content4.setText(Html.fromHtml("女生第2次提现并通过审核，即获得<font color=\"#FF56AB\">120钻</font> (单次收益);"));//第四个
            // Here the recharge share is 5%, so the same 1000-diamond recharge earns 50.
            tv_content5.setText(Html.fromHtml("男生充值<font color=\"#FF56AB\">5%</font>收益，如男生充值1000钻 (平台赠送钻石不包含在内)，即获得<font color=\"#FF56AB\">50钻</font> (永久收益);"));//第五个
            // The one-time first-recharge bonus line is filled only in this branch.
            tv_content6.setText(Html.fromHtml("男生<font color=\"#FF56AB\">首次充值</font>，即获得<font color=\"#FF56AB\">100钻</font>(单次收益)。"));
            tv_content7.setText(Html.fromHtml("享受<font color=\"#FF56AB\">72小时2级体验卡</font>，享受更高分成收益"));
            tv_content8.setText(Html.fromHtml("享受专属充值福利，赠送<font color=\"#FF56AB\">100钻石</font>"));
        }
    }
}
