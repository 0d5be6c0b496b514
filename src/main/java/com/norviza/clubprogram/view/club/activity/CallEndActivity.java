/*
 * Shows the summary after a call ends. start packs avatar, nickname, duration, formatted time,
 * peer id and two flags into an Intent, and initData reads them back under the same keys to fill
 * the bound views. Besides the avatar, nickname and duration text, initData decides whether to
 * show a no-earnings notice and wires the back and report buttons. The report handler reuses the
 * avatar, nickname and userId captured here.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.widget.RoundImageView;
import com.tempi.pecktb.R;

import app.util.ImageLoader;

public class CallEndActivity extends BaseActivity {
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_report)
    ImageView btnReport;
    @BindView(R.id.swing_card)
    RoundImageView swingCard;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_calling_duration)
    TextView tvCallingDuration;
    @BindView(R.id.tv_no_money)
    TextView tvNoMoney;

    /**
     * Peer id read from the Intent in initData; the report click handler reads it later, so it
     * must be set before that button can be tapped.
     */
    String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_end;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        String avatar = getIntent().getStringExtra("avatar");
        String nickname = getIntent().getStringExtra("nickname");
        String showTime = getIntent().getStringExtra("showTime");
        // A missing duration defaults to 0, which falls under the 30 threshold below.
        long duration = getIntent().getLongExtra("duration", 0);

        boolean isHangUp = getIntent().getBooleanExtra("isHangUp", false);
        boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);

        /**
         * 通话不满30秒且主动挂断，不能获得收益
         */
        if (duration < 30) {
            // The notice is shown only when all three hold: the current user's sex value is 2,
            // isHangUp is true and isComingCall is true. For example, duration 12 with sex 2 and
            // both flags true shows it, while duration 45, or either flag false, hides it.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && isHangUp && isComingCall) {
                tvNoMoney.setVisibility(View.VISIBLE);
                tvNoMoney.setText("通话不满30秒且主动挂断，不能获得收益");
                tvNoMoney.setBackgroundResource(R.drawable.bg_ff335f_20dp);
            } else {
                tvNoMoney.setVisibility(View.GONE);
            }
        } else {
            tvNoMoney.setVisibility(View.GONE);
        }

        // showTime is displayed as passed in; duration is used only for the threshold check above.
        tvCallingDuration.setText(String.format("通话时长 %s", showTime));

        ImageLoader.loadScaledImage(swingCard, avatar);
        tvNick.setText(nickname);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current user's sex value: 1 becomes 2, and any other value becomes 1.
                int targetSex = MyApplication.getInstance().getUserInfo2().getSex() == 1 ? 2 : 1;
                ReportActivity.start(CallEndActivity.this, userId, targetSex, avatar, nickname, userId, 2);
            }
        });
    }

    public static void start(String avatar, String nickname, long duration, String showTime, String userId, boolean isHangUp, boolean isComingCall) {
        // The Intent is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
        Intent intent = new Intent(MyApplication.getInstance(), CallEndActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickname", nickname);
        intent.putExtra("duration", duration);
        intent.putExtra("showTime", showTime);
        intent.putExtra("userId", userId);
        intent.putExtra("isHangUp", isHangUp);
        intent.putExtra("isComingCall", isComingCall);
        MyApplication.getInstance().startActivity(intent);
    }
}
