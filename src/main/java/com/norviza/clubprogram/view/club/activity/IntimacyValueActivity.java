/*
 * Shows the intimacy score between the current user and another user, and which features that
 * score unlocks. start puts two avatar strings, the score and a VIP flag into the Intent. initData
 * reads them back, shows the score capped at 360, and writes each feature's threshold from the
 * application's IntimacyConfig into its label. It then switches each of five rows to its enabled
 * look when that row's condition is met. initView only positions the title bar below the status
 * bar.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.IntimacyConfig;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.TitleBar;

public class IntimacyValueActivity extends BaseActivity {

    @BindView(R.id.img_avatar_other)
    ImageView otherAvatarImg;
    @BindView(R.id.img_avatar_me)
    ImageView myAvatarImg;
    @BindView(R.id.tv_intimacy_value)
    TextView intimacyValueTv;
    @BindView(R.id.img_intimacy_level)
    ImageView intimacyLevelImg;

    @BindView(R.id.view_voice)
    FrameLayout voiceView;
    @BindView(R.id.img_voice_icon)
    ImageView voiceIconImg;
    @BindView(R.id.tv_voice_word)
    TextView voiceWordTv;
    @BindView(R.id.img_voice_status)
    ImageView voiceStatusImg;

    @BindView(R.id.view_pic)
    FrameLayout picView;
    @BindView(R.id.img_pic_icon)
    ImageView picIconImg;
    @BindView(R.id.tv_pic_word)
    TextView picWordTv;
    @BindView(R.id.img_pic_status)
    ImageView picStatusImg;

    @BindView(R.id.view_video)
    FrameLayout videoView;
    @BindView(R.id.img_video_icon)
    ImageView videoIconImg;
    @BindView(R.id.tv_video_word)
    TextView videoWordTv;
    @BindView(R.id.img_video_status)
    ImageView videoStatusImg;

    @BindView(R.id.view_good_friend)
    FrameLayout goodFriendView;
    @BindView(R.id.img_good_friend_icon)
    ImageView goodFriendIconImg;
    @BindView(R.id.tv_good_friend_word)
    TextView goodFriendWordTv;
    @BindView(R.id.img_good_friend_status)
    ImageView goodFriendStatusImg;

    @BindView(R.id.view_close_friend)
    FrameLayout closeFriendView;
    @BindView(R.id.img_close_friend_icon)
    ImageView closeFriendIconImg;
    @BindView(R.id.tv_close_friend_word)
    TextView closeFriendWordTv;
    @BindView(R.id.img_close_friend_status)
    ImageView closeFriendStatusImg;

    private String myAvatar;
    private String othersAvatar;
    private int intimacy;
    /**
     * Overwritten from the Intent in initData; the initializer matters only before that.
     */
    private boolean isVipOk = false;

    public static void start(Context context, String selfAvatar, String otherAvatar, int intimacy, boolean isVipOk) {
        Intent intent = new Intent(context, IntimacyValueActivity.class);
        intent.putExtra("myAvatar", selfAvatar);
        intent.putExtra("othersAvatar", otherAvatar);
        intent.putExtra("intimacy", intimacy);
        intent.putExtra("isVipOk", isVipOk);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intimacy_value;
    }

    @Override
    protected void initView() {
        AppUtils.setStatusBarStyle(this, true);
        new TitleBar(this).setTitle("心动值");

        FrameLayout include_title = findViewById(R.id.include_title);

        // The title container is given the dimen_44 height and a top margin equal to the
        // status-bar height, so it sits below the status bar.
        int height = AppUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        layoutParams.setMargins(0, height, 0, 0);
        include_title.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        myAvatar = getIntent().getStringExtra("myAvatar");
        othersAvatar = getIntent().getStringExtra("othersAvatar");
        // A missing extra yields 0, which enables only rows whose threshold is 0 or less, unless
        // isVipOk is set.
        intimacy = getIntent().getIntExtra("intimacy", 0);
        isVipOk = getIntent().getBooleanExtra("isVipOk", false);

        ImageLoader.loadScaledImage(myAvatarImg, myAvatar);
        ImageLoader.loadScaledImage(otherAvatarImg, othersAvatar);
        // Only the displayed text is capped: a score of 500 shows as 360°C, while the threshold
        // checks below still compare the uncapped 500.
        intimacyValueTv.setText("心动值: " + (Math.min(intimacy, 360)) + "°C");

        // Requires the version data and its IntimacyConfig to be loaded already. The same config
        // supplies both the label numbers and the thresholds, so each label matches the unlock
        // check for its row.
        IntimacyConfig intimacyConfig = MyApplication.getInstance().getVersionData().getIntimacyConfig();
        voiceWordTv.setText("语音：心动值" + intimacyConfig.getVoiceMsgUnlockValue() + "/VIP");
        picWordTv.setText("图片/现场拍图片：心动值" + intimacyConfig.getImageMsgUnlockValue() + "/VIP");
        videoWordTv.setText("视频/现场拍视频：心动值" + intimacyConfig.getVideoMsgUnlockValue() + "/VIP");
        goodFriendWordTv.setText("好友：心动值" + intimacyConfig.getBecomeFriendValue());
        closeFriendWordTv.setText("密友：心动值" + intimacyConfig.getBecomeCloseFriendValue());

        // The friend and close-friend rows depend only on the score, never on VIP. Both checks
        // write intimacyLevelImg, so their order matters: with thresholds of, say, 100 and 300, a
        // score of 350 passes both, and the close-friend icon, set second, is the one that stays.
        if (intimacy >= intimacyConfig.getBecomeFriendValue()) {
            ImageLoader.loadResourceImage(intimacyLevelImg, R.mipmap.icon_intimacy_level_two_big);
            goodFriendView.setBackgroundResource(R.drawable.bg_intimacy_activity_item_enable);
            // Every unlocked row gets the same pink text colour, enabled background and enabled
            // status icon.
            goodFriendWordTv.setTextColor(Color.parseColor("#FF56AB"));
            ImageLoader.loadResourceImage(goodFriendIconImg, R.mipmap.icon_intimacy_activity_good_friend_enable);
            ImageLoader.loadResourceImage(goodFriendStatusImg, R.mipmap.icon_intimacy_activity_status_enable);
        }

        if (intimacy >= intimacyConfig.getBecomeCloseFriendValue()) {
            ImageLoader.loadResourceImage(intimacyLevelImg, R.mipmap.icon_intimacy_level_three_big);
            closeFriendView.setBackgroundResource(R.drawable.bg_intimacy_activity_item_enable);
            closeFriendWordTv.setTextColor(Color.parseColor("#FF56AB"));
            ImageLoader.loadResourceImage(closeFriendIconImg, R.mipmap.icon_intimacy_activity_close_friend_enable);
            ImageLoader.loadResourceImage(closeFriendStatusImg, R.mipmap.icon_intimacy_activity_status_enable);
        }

        // Each media row unlocks when the user is VIP or the score reaches that row's threshold.
        // Rows that fail keep the layout's default look, since nothing here resets them.
        if (isVipOk || intimacy >= intimacyConfig.getVoiceMsgUnlockValue()) {
            voiceView.setBackgroundResource(R.drawable.bg_intimacy_activity_item_enable);
            voiceWordTv.setTextColor(Color.parseColor("#FF56AB"));
            ImageLoader.loadResourceImage(voiceIconImg, R.mipmap.icon_intimacy_activity_voice_enable);
            ImageLoader.loadResourceImage(voiceStatusImg, R.mipmap.icon_intimacy_activity_status_enable);
        }

        if (isVipOk || intimacy >= intimacyConfig.getImageMsgUnlockValue()) {
            picView.setBackgroundResource(R.drawable.bg_intimacy_activity_item_enable);
            picWordTv.setTextColor(Color.parseColor("#FF56AB"));
            ImageLoader.loadResourceImage(picIconImg, R.mipmap.icon_intimacy_activity_pic_enable);
            ImageLoader.loadResourceImage(picStatusImg, R.mipmap.icon_intimacy_activity_status_enable);
        }

        if (isVipOk || intimacy >= intimacyConfig.getVideoMsgUnlockValue()) {
            videoView.setBackgroundResource(R.drawable.bg_intimacy_activity_item_enable);
            videoWordTv.setTextColor(Color.parseColor("#FF56AB"));
            ImageLoader.loadResourceImage(videoIconImg, R.mipmap.icon_intimacy_activity_video_enable);
            ImageLoader.loadResourceImage(videoStatusImg, R.mipmap.icon_intimacy_activity_status_enable);
        }

    }
}
