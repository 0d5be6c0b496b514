/*
 * Profile screen for one user, shown either as the viewer's own page or as another user's.
 * initView reads the target id from the intent and asks the presenter to load that user.
 * onUserDataLoaded stores userInfo, userData and userSex, then builds the tabs, action buttons and
 * header from them, so the handlers that read these fields act on the last loaded profile. Voice
 * clips play through one shared MediaPlayer: its prepare callback runs MediaPreparedListener and
 * then VoiceStartRunnable, and resetVoicePlayback restores the idle icons. A voice call passes
 * through ordered steps: startVoiceCall, then leftover-order cleanup or the record permission,
 * then the confirm dialog, then EaseCallKit.
 */
package com.norviza.clubprogram.view.my.activity;

import dialog.NoticeDialog;
import dialog.RechargeHintDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.community.SkillStatus;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.club.dialog.VoiceCallConfirmDialog;
import com.norviza.clubprogram.view.community.adapter.CommunityViewPager;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.view.microphone.dialog.AccostsReplyDialogFragment;
import com.norviza.clubprogram.view.my.dialog.EditTextInfoDialogFragment;
import com.norviza.clubprogram.view.my.dialog.UserMoreDialogFragment;
import com.norviza.clubprogram.view.my.fragment.UserDataFragment;
import com.norviza.clubprogram.view.my.fragment.UserDynamicFragment;
import com.norviza.clubprogram.widget.NoScrollViewPager;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.WEqualsHImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.AudioRecordChecker;
import app.util.DialogUtils;
import app.util.DiskCacheHolder;
import app.util.ImageLoader;
import app.util.PermissionConstants;

import app.chat.ChatHelper;

import java.util.ArrayList;
import java.util.List;

import event.AccostEvent;
import event.CallShowEvent;
import events.CardAuthEvent;
import event.MessageEvent;
import events.RemarkVisibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import mvp.UserHomepagePresenter;
import mvp.UserHomepageView;

/**
 * Serves as the MVP view for UserHomepagePresenter and as the click listener for the two
 * voice-introduction layouts, which renderProfile, onActivityResult and the type-7 MessageEvent
 * attach to this.
 */
public class UserHomepageActivity extends BaseMvpActivity<UserHomepagePresenter> implements UserHomepageView, View.OnClickListener {


    @BindView(R.id.iv_avatar)                  WEqualsHImageView ivAvatar;
    @BindView(R.id.user_title_container)       RelativeLayout    userTitleContainer;
    @BindView(R.id.layout_record)              FrameLayout       layoutRecord;
    @BindView(R.id.layout_record_intro)        LinearLayout      layoutRecordIntro;
    @BindView(R.id.layout_user_charm)          FrameLayout       layoutUserCharm;
    @BindView(R.id.layout_user_vip)            FrameLayout       layoutUserVip;
    @BindView(R.id.tv_card_auth)               ImageView         imgCardAuth;
    @BindView(R.id.tv_voice_auth)              ImageView         imgVoiceAuth;
    @BindView(R.id.layout_auth)                LinearLayout      layoutAuth;
    @BindView(R.id.appbar_layout)              AppBarLayout      appbarLayout;
    @BindView(R.id.tv_nick_name)               TextView          tvNickName;
    @BindView(R.id.tv_user_union_code)         TextView          tvUserUnionCode;
    @BindView(R.id.iv_vip_new)                 ImageView         ivVipNew;
    @BindView(R.id.tv_charm)                   TextView          tvCharm;
    @BindView(R.id.layout_union_code)          LinearLayout      layoutUnionCode;
    /**
     * Header play/pause icon; package-private because VoiceStartRunnable switches it to the pause
     * icon once a clip is prepared.
     */
    @BindView(R.id.iv_voice_control)           ImageView         iv_voice_control;
    @BindView(R.id.view_pager)                 NoScrollViewPager viewPager;
    @BindView(R.id.tv_record_time)             TextView          tvRecordTime;
    @BindView(R.id.tv_user_remark)             TextView          tvUserRemark;
    /**
     * Header playing animation; VoiceStartRunnable starts it and resetVoicePlayback cancels it,
     * whichever view began the playback.
     */
    @BindView(R.id.anim_play_voice)            LottieAnimationView animPlayVoice;
    @BindView(R.id.tv_online_status)           TextView tvOnlineStatus;
    @BindView(R.id.ll_detail)                  LinearLayout      llDetail;
    @BindView(R.id.tv_back)                    TextView          tvBack;
    @BindView(R.id.tv_compile)                 TextView          tvCompile;
    @BindView(R.id.btn_boy_chat)               ImageView btnBoyChat;
    @BindView(R.id.btn_girl_chat)              ImageView btnGirlChat;
    @BindView(R.id.btn_phone)                  ImageView btnPhone;
    @BindView(R.id.tv_age)                     TextView tvAge;
    @BindView(R.id.tv_location)                TextView tvLocation;
    @BindView(R.id.iv_more)                    ImageView ivMore;
    @BindView(R.id.iv_interact)                 ImageView ivInteract;
    @BindView(R.id.tv_auth_title)              TextView          tvAuthTitle;
    @BindView(R.id.ll_online_status_container) LinearLayout llOnlineStatusContainer;
    @BindView(R.id.view_accosts)               FrameLayout       viewAccosts;
    @BindView(R.id.ll_interact)               LinearLayout llInteract;
    @BindView(R.id.view_block_info)            LinearLayout      viewBlockInfo;
    @BindView(R.id.divider_user_auth)          View authDividerView;
    /**
     * Tab for the data page at pager index 1; initView shows it only on the viewer's own profile
     * with sex code 2, the same condition setupViewPager uses to add that page.
     */
    @BindView(R.id.tv_data_1)                  TextView tvData1;
    /**
     * Tab for the dynamics page, which setupViewPager places at pager index 0.
     */
    @BindView(R.id.tv_dynamic_1)               TextView tvDynamic1;
    @BindView(R.id.ll_fragment)                RelativeLayout llFragment;
    @BindView(R.id.ll_tab_scroll)              LinearLayout llTabScroll;


    @BindView(R.id.tv_rich)            TextView tvRich;
    @BindView(R.id.layout_charm_rich)  LinearLayout layout_charm_rich;


    @BindView(R.id.iv_voice_talent)      ImageView voiceTalentImg;

    private CommunityViewPager pagerAdapter;
    /**
     * Pages in pager order: the dynamics page first, then the data page when it is added.
     */
    private List<Fragment> fragments;

    private UserInfo userInfo;
    private UserData userData;
    /**
     * Sex code of the loaded profile, copied in onUserDataLoaded; renderProfile and
     * updateActionButtons branch on it, and it is 0 until then.
     */
    private int      userSex;

    /**
     * Set to this in initView; package-private so MediaPreparedListener and VoiceStartRunnable can
     * reach the activity's UI thread and views.
     */
    Activity hostActivity;
    /**
     * Created without a looper argument, so it posts to the thread that constructs the activity;
     * it carries the 500 ms delayed re-prepare in playVoice and is cleared in onDestroy.
     */
    private       Handler            handler = new Handler();
    /**
     * Source URL of the clip last started; the layout_record click and playDynamicVoice compare
     * against it to decide between stopping and starting.
     */
    private       String             playingUrl;
    private       String             targetUserId;
    /**
     * Views that setPlayingViews marked as playing, which resetVoicePlayback restores; the image
     * view from an earlier call is kept when a later call passes null.
     */
    private       ImageView playingImageView;
    private       LottieAnimationView playingAnimView;
    private       Runnable            pendingRunnable;
    /**
     * Value of the "from" extra, 0 when absent; it is forwarded to ChatActivity and to the voice
     * call.
     */
    private       int                 fromSource = 0;
    /**
     * True when the target id equals the signed-in user's id; it stays false if initView returns
     * early on an empty target.
     */
    private       boolean             isSelf;
    /**
     * Value of the "accost" extra; when true and the relation is not blocked, updateActionButtons
     * shows the greeting view instead of the chat buttons.
     */
    private       boolean             isAccost = false;
    /**
     * Single player shared by the profile clip and the dynamics clips. It is created lazily in
     * playVoice, released and nulled in onDestroy, and package-private so MediaPreparedListener
     * can start it.
     */
    MediaPlayer mediaPlayer;

    /**
     * Bound to mediaPlayer on every playVoice call; resetVoicePlayback and onDestroy release it
     * and set it to null.
     */
    private AudioSensorBinder audioSensorBinder;
    /**
     * Null unless setupViewPager added the data page.
     */
    private UserDataFragment  dataFragment;
    private UserDynamicFragment dynamicFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_homepage;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected UserHomepagePresenter createPresenter() {
        return new UserHomepagePresenter();
    }

    // ========== View Views ==========

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy; the @Subscribe onEvent methods below
        // receive events only in between.
        EventBus.getDefault().register(this);
        hostActivity = this;
        AppUtils.setStatusBarStyle(this, true);
        // These extra keys match the ones the static launch methods write; absent extras read as
        // null, false and 0.
        targetUserId = getIntent().getStringExtra("targetId");
        isAccost = getIntent().getBooleanExtra("accost",false);
        fromSource = getIntent().getIntExtra("from", 0);
        // Without a target id nothing is loaded and isSelf stays false, so the profile-dependent
        // parts of the page are never filled.
        if (TextUtils.isEmpty(targetUserId)) {
            return;
        }
        // The result arrives through onUserDataLoaded, which renders everything that depends on
        // the profile.
        presenter.loadUserInfo(targetUserId);

        UserInfo user = MyApplication.getInstance().getUserInfo2();
        // This identity check selects between the own-profile and other-profile layouts across the
        // class.
        isSelf = user.getUserId().equals(targetUserId);
        // For the own profile, the signed-in user is the same user whose sex code setupViewPager
        // checks, so the data tab is shown under the same condition that adds the data page.
        if (isSelf && user.getSex() == 2) {
            tvData1.setVisibility(View.VISIBLE);
        } else {
            tvData1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // The handlers below that use userInfo read it at click time, so they act on whichever
        // profile onUserDataLoaded stored last.
        layoutUnionCode.setOnClickListener(this::copyUnionCode);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the report action is handled; the delete callback has an empty body.
                UserMoreDialogFragment userMoreDialogFragment = UserMoreDialogFragment.newInstance(false,"举报");
                userMoreDialogFragment.setOnMoreActionListener(new UserMoreDialogFragment.OnMoreActionListener() {
                    @Override
                    public void onDynamicDeleteRequested() { }
                    @Override
                    public void onMoreReport() {
                        // Passes the target's id, sex, avatar and nickname; the id is passed twice
                        // and the last argument is the fixed value 4.
                        ReportActivity.start(hostActivity, userInfo.getUserId(), userInfo.getSex(), userInfo.getAvatar(), userInfo.getNickname(), userInfo.getUserId(), 4);
                    }
                });
                userMoreDialogFragment.show(getSupportFragmentManager(), "UserMoreDialogFragment");
            }
        });
        tvCompile.setOnClickListener(this::openEditPersonalInfo);
        tvUserRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remark can be set only on another user; the dialog limits input to 8
                // characters.
                if (!isSelf) {
                    showEditInfoDialog(userInfo.getRemark(), "备注名", 8, "请输入");
                }
            }
        });


        tvBack.setOnClickListener(this::onBackClick);

        tvData1.setOnClickListener(this::showDataTab);
        tvDynamic1.setOnClickListener(this::showDynamicTab);

        // 聊天
        btnBoyChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnBoyChat is gated on the app-wide certification flag, while the btnGirlChat
                // listener below opens the same conversation without that check.
                if (MyApplication.getInstance().needsCertification()) {
                    showToast("人脸认证和实名认证审核通过后，解锁全部功能");
                    return;
                }
                // The conversation id is the target id prefixed with "co.user.", the same form
                // startSingleCall receives in showVoiceCallConfirm.
                ChatActivity.startWithFrom(hostActivity,  "co.user." + userInfo.getUserId(), fromSource);
            }
        });
        btnGirlChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.startWithFrom(hostActivity, "co.user." + userInfo.getUserId(), fromSource);
            }
        });
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any playing clip before entering the checks in startVoiceCall.
                stopVoicePlayback();
                startVoiceCall();
            }
        });
        //打招呼
        viewAccosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the loaded profile; setCancelable(false) keeps the dialog from being
                // dismissed by back or outside taps, so it closes only through its own cancel or
                // success paths.
                AccostsReplyDialogFragment summonReplyDialogFragment = AccostsReplyDialogFragment
                        .newInstance(userInfo.getUserId(), userInfo.getAvatar(),
                                userInfo.getNickname(), AppUtils.formatIpLocation(userInfo.getIpLocationName()), userInfo.getVip());
                summonReplyDialogFragment.show(getSupportFragmentManager(), "SummonReplyDialogFragment");
                summonReplyDialogFragment.setCancelable(false);
                summonReplyDialogFragment.setListener(new AccostsReplyDialogFragment.Listener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess() {
                        // Success is broadcast as an AccostEvent of type 1 for the target; this
                        // class does not subscribe to AccostEvent itself.
                        EventBus.getDefault().post(new AccostEvent(1, targetUserId));
                    }
                });
            }
        });
    }

    // ========== Business Logic ==========

    private void copyUnionCode(View view) {
        ((ClipboardManager) hostActivity.getSystemService("clipboard"))
                .setPrimaryClip(ClipData.newPlainText("Label", tvUserUnionCode.getText().toString().replace("ID:", "")));
        // The copied text is the ID label with the "ID:" prefix added in renderProfile removed;
        // for example, "ID:1024" becomes "1024".
        showToast("复制成功");
    }

    private void openEditPersonalInfo(View view) {
        // Editing personal info is offered only on the own profile; for others the click does
        // nothing.
        if (!isSelf) return;
        startActivity(new Intent(this, EditPersonalInfoActivity.class));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void showDataTab(View v) {
        // Pager index 1 is the data page and index 0 the dynamics page, matching the order
        // setupViewPager adds them.
        selectTab(1);
    }

    private void showDynamicTab(View v) {
        selectTab(0);
    }

    private void openCertificationCard(View v) {
        Intent intent = new Intent(this, CertificationCardActivity.class);
        startActivity(intent);
    }

    /**
     * Runs the pre-call checks in order and stops at the first failure: profile loaded; the
     * target's voice skill, for a caller with sex code 1; the target's call switch; and the
     * app-wide enabled flag. It then either ends a stored order or asks for the record permission.
     */
    private void startVoiceCall() {
        if (userInfo == null) return;

        UserInfo currentUser = MyApplication.getInstance().getUserInfo2();
        if (currentUser.getSex() == 1 && userInfo.getIsVoiceOpen() == 0) {
            showToast("对方暂未认证连麦技能，先说点什么吧");
            return;
        }
        // getIsAvi of 0 stops callers of any sex, unlike the isVoiceOpen check above, which
        // applies only to sex code 1.
        if (userInfo.getIsAvi() == 0) {
            showToast("对方暂已关闭连麦功能，请和对方沟通开通");
            return;
        }
        // An app-wide isEnabled of true also ends the flow here with a toast.
        if (MyApplication.getInstance().isEnabled()) {
            showToast("正在连麦中");
            return;
        }

        String orderId = MyApplication.getInstance().getVoiceOrderNum();
        // An empty or null order number means there is nothing to end. onCallAction clears the
        // stored number before asking for permission again.
        if (orderId != null && orderId.length() > 0) {
            presenter.finishLeftoverVoiceOrder(orderId);
        } else {
            requestRecordPermission();
        }
    }

    /**
     * Last step before dialling, reached from onRecordPermissionResult once the record permission
     * is granted. The dialog shows the target's voice price to a caller with sex code 1 and the
     * fixed text "24" to anyone else.
     */
    public void showVoiceCallConfirm() {
        VoiceCallConfirmDialog confirmDialog = VoiceCallConfirmDialog.newInstance(
                MyApplication.getInstance().getUserInfo2().getSex() == 1 ? userInfo.getVoicePrice() : "24"
        );
        confirmDialog.setListener(new VoiceCallConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Dialling needs the chat client connection; without it only a toast is shown and
                // the listener returns.
                if (!EMClient.getInstance().isConnected()) {
                    Toast.makeText(hostActivity, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                    return;
                }
                UserInfo currentUser = MyApplication.getInstance().getUserInfo2();
                // A caller with sex code 1 and no VIP gets the recharge hint. Its callback is this
                // anonymous listener's own showRechargeDialog, which is why that method is
                // declared inside the anonymous class.
                if (currentUser.getSex() == 1 && currentUser.getVip() == 0) {
                    new RechargeHintDialog(UserHomepageActivity.this, this::showRechargeDialog).show();
                    return;
                }
                if (currentUser.getSex() == 1) {
                    // Balance and price are compared as doubles: a balance of "15" against a price
                    // of "20" opens the not-enough dialog, whose message uses the price truncated
                    // to an integer string, while "20" against "20" passes.
                    double diamondAmount = Double.parseDouble(currentUser.getAssetDiamond());
                    String voicePrice = userInfo.getVoicePrice();
                    if (diamondAmount < Double.parseDouble(voicePrice)) {
                        String voiceText = AppUtils.truncateToIntString(voicePrice);
                        String message = "为防止因余额不足至突然断线，钱包中预留至少" + voiceText + "钻后发连麦";
                        HoldPartyBalanceNotEnoughDialogFragment notEnoughDialog = HoldPartyBalanceNotEnoughDialogFragment.newInstance(voicePrice, message);
                        notEnoughDialog.show(getSupportFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                        notEnoughDialog.setListener(new HoldPartyBalanceNotEnoughDialogFragment.BalanceNotEnoughListener() {
                            @Override
                            public void onRecharge() {
                                new RechargeDialogFragment().show(getSupportFragmentManager(), "RechargeDialogFragment");
                            }
                        });
                        return;
                    }
                } else if (userData != null && userData.getUserInfo() != null
                        && userData.getUserInfo().getSex() == 1 && userData.getUserInfo().getVip() == 0) {
                    showToast("非VIP男用户无法接受连麦");
                    return;
                }
                // The call target uses the same "co.user." prefix as the chat buttons, and
                // fromSource is passed through unchanged.
                EaseCallKit.getInstance().startSingleCall(
                        EaseCallType.SINGLE_VOICE_CALL,
                        String.format("%s%s", "co.user.", userInfo.getUserId()),
                        null,
                        VideoCallActivity.class,
                        1,
                        fromSource
                );
            }

            private void showRechargeDialog() {
                new RechargeDialogFragment().show(getSupportFragmentManager(), "RechargeDialogFragment");
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "VoiceCallConfirmDialog");
    }

    // ========== View Update ==========

    @Override
    public void onLoadingStart() {
    }

    /**
     * Fills the header from userInfo and userData, so onUserDataLoaded must set both first. Layout
     * choices depend on isSelf and userSex, and the literal string "null" in voiceIntroduce means
     * no voice introduction has been recorded.
     */
    private void renderProfile() {
        // A profile cover, when present, takes the avatar slot; the avatar is the fallback.
        if (AppUtils.isEmptyOrNull(userInfo.getProfileCover())) {
            ImageLoader.loadImage(ivAvatar, userInfo.getAvatar());
        } else {
            ImageLoader.loadImage(ivAvatar, userInfo.getProfileCover());
        }

        if (isSelf) {
            if (userSex == 2) {
                // With a recording, the own profile shows its player; without one, it shows the
                // record prompt, whose click reaches the layout_record_intro case in onClick.
                if (!"null".equals(userInfo.getVoiceIntroduce())) {
                    layoutRecordIntro.setVisibility(View.GONE);
                    layoutRecord.setVisibility(View.VISIBLE);
                    layoutRecord.setOnClickListener(this);
                    // The clip URL carries its length as the duration query parameter; for
                    // example, a URL ending in ?duration=12 shows 12''.
                    String duration = Uri.parse(userInfo.getVoiceIntroduce()).getQueryParameter("duration");
                    tvRecordTime.setText(String.format("%s''", duration));
                } else {
                    layoutRecord.setVisibility(View.GONE);
                    layoutRecordIntro.setVisibility(View.VISIBLE);
                    layoutRecordIntro.setOnClickListener(this);
                }


                layoutAuth.setVisibility(View.VISIBLE);
                authDividerView.setVisibility(View.VISIBLE);

                layoutAuth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(hostActivity, EditPersonalInfoActivity.class));
                    }
                });

                // These certification icons reflect the loaded profile, and tapping the card icon
                // opens CertificationCardActivity.
                if (userInfo.getIsIdCardCertification() == 1) {
                    ImageLoader.loadResourceImage(imgCardAuth, R.mipmap.card_auth_ok);
                } else {
                    ImageLoader.loadResourceImage(imgCardAuth, R.mipmap.card_auth_nok);
                }
                imgCardAuth.setOnClickListener(this::openCertificationCard);

                // Status 2 selects the voice_auth_doing icon and status 3 voice_auth_ok; any other
                // value, or a missing skill check, selects voice_auth_nok.
                if (userData.getSkillCheck() != null) {
                    switch (userData.getSkillCheck().getSkillCheckStatus()) {
                        case 2:
                            ImageLoader.loadResourceImage(imgVoiceAuth, R.mipmap.voice_auth_doing);
                            break;
                        case 3:
                            ImageLoader.loadResourceImage(imgVoiceAuth, R.mipmap.voice_auth_ok);
                            break;
                        default:
                            ImageLoader.loadResourceImage(imgVoiceAuth, R.mipmap.voice_auth_nok);
                            break;
                    }
                } else {
                    ImageLoader.loadResourceImage(imgVoiceAuth, R.mipmap.voice_auth_nok);
                }

                imgVoiceAuth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the app-wide user data, which onUserDataLoaded replaced with this
                        // profile for the own page. Taps are ignored while the status is 2 or 3,
                        // the two values that show a non-default icon above.
                        UserData ud = MyApplication.getInstance().getUserData();
                        SkillStatus skillStatus = ud.getSkillCheck();
                        if (skillStatus != null) {
                            int state = skillStatus.getSkillCheckStatus();
                            if (state == 2 || state == 3) {
                                return;
                            }
                        }
                        VoiceRecordActivity.startFromActivity(hostActivity, 1);
                    }
                });
            } else {
                layoutRecordIntro.setVisibility(View.GONE);
                layoutRecord.setVisibility(View.GONE);
                layoutAuth.setVisibility(View.GONE);
                authDividerView.setVisibility(View.GONE);
            }
            // renderProfile hides the remark on the own profile.
            tvUserRemark.setVisibility(View.GONE);
        } else {
            // Another user's recording is offered only when the target has sex code 2 and the
            // viewer has sex code 1; every other pairing hides it.
            if (userSex == 2 && MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                layoutRecordIntro.setVisibility(View.GONE);
                if (!"null".equals(userInfo.getVoiceIntroduce())) {
                    layoutRecord.setVisibility(View.VISIBLE);
                    layoutRecord.setOnClickListener(this);
                    String duration = Uri.parse(userInfo.getVoiceIntroduce()).getQueryParameter("duration");
                    tvRecordTime.setText(String.format("%s''", duration));
                } else {
                    layoutRecord.setVisibility(View.GONE);
                }
            } else {
                layoutRecord.setVisibility(View.GONE);
            }

            // A remark is shown only when the two sex codes differ and getIsTalkRelation is 1; a
            // stored value containing "null" shows the placeholder 备注名 instead.
            if (MyApplication.getInstance().getUserInfo2().getSex() != userInfo.getSex()) {
                if (userInfo.getIsTalkRelation() == 1) {
                    tvUserRemark.setVisibility(View.VISIBLE);
                    if (userInfo.getRemark().contains("null")) {
                        tvUserRemark.setText("备注名");
                    } else {
                        tvUserRemark.setText(userInfo.getRemark());
                    }
                } else {
                    tvUserRemark.setVisibility(View.GONE);
                }
            } else {
                tvUserRemark.setVisibility(View.GONE);
            }

            // For another user with sex code 2, the auth row is display-only: its icons come from
            // userInfo's own flags and no click listeners are set here.
            if (userSex == 2) {
                tvAuthTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                layoutAuth.setVisibility(View.VISIBLE);
                authDividerView.setVisibility(View.VISIBLE);

                if (userInfo.getIsIdCardCertification() == 1) {
                    ImageLoader.loadResourceImage(imgCardAuth, R.mipmap.card_auth_ok);
                } else {
                    ImageLoader.loadResourceImage(imgCardAuth, R.mipmap.card_auth_nok);
                }

                if (userInfo.getIsVoiceOpen() == 1) {
                    ImageLoader.loadResourceImage(imgVoiceAuth, R.mipmap.voice_auth_ok);
                } else {
                    ImageLoader.loadResourceImage(imgVoiceAuth, R.mipmap.voice_auth_nok);
                }
            } else {
                layoutAuth.setVisibility(View.GONE);
                authDividerView.setVisibility(View.GONE);
            }
        }

        // The talent badge appears only for sex code 2 and switches between its enabled and
        // disabled icons on getIsVoiceChampion.
        if(userSex == 2){
            voiceTalentImg.setVisibility(View.VISIBLE);
            voiceTalentImg.setImageResource(userInfo.getIsVoiceChampion() == 1 ? R.mipmap.icon_call_talent_enable : R.mipmap.icon_call_talent_disable);
        }else {
            voiceTalentImg.setVisibility(View.GONE);
        }

        tvNickName.setText(userInfo.getRealNickName());
        tvUserUnionCode.setText(String.format("ID:%s", userInfo.getUniqueCode()));
        tvLocation.setText(AppUtils.formatIpLocation(userInfo.getIpLocationName()));

        // Outside review mode, charm and wealth are shown; wealth is getTotalConsumeDiamond
        // multiplied by "10" through multiplyDecimal before formatCount.
        if (!AppUtils.isReviewMode(this)) {
            tvCharm.setText(AppUtils.formatCount(userInfo.getNewCharmValue()));
            String rich = AppUtils.multiplyDecimal(userInfo.getTotalConsumeDiamond(), "10");
            tvRich.setText(AppUtils.formatCount(rich));
        }


        // Sex code 2 shows the charm frame and hides the online-status row; any other code shows
        // the VIP frame, styled only outside review mode, plus the age icon.
        if (userSex == 2) {
            layoutUserCharm.setVisibility(View.VISIBLE);
            layoutUserCharm.setBackgroundResource(AppUtils.getCharmNameIcon(userInfo.getCharmLevel()));
            llOnlineStatusContainer.setVisibility(View.GONE);
        } else {
            layoutUserVip.setVisibility(View.VISIBLE);

            if(!AppUtils.isReviewMode(this)){
                layoutUserVip.setBackgroundResource(AppUtils.getVipNameIcon(userInfo.getVip()));
            }

            tvAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.club_icon_main_user_man, 0, 0, 0);
        }
    }

    /**
     * Fades the title bar in as the app bar collapses. It starts transparent, alpha grows linearly
     * with the scroll offset up to the dimen_144 pixel distance, and beyond that the bar is solid.
     */
    private void setupAppBarFade() {
        int baseColor = Color.parseColor("#1B1D21");
        final int offsetDimenResId = getResources().getDimensionPixelOffset(R.dimen.dimen_144);
        // Starts the bar fully transparent (alpha 0) in the base colour.
        userTitleContainer.setBackgroundColor(Color.argb((int)(0.0f * 255), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)));
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int absOffset = Math.abs(verticalOffset);
                // For example, if the dimension resolves to 400 px, an offset of -100 gives alpha
                // (100 / 400) * 255 = 63, and an offset of -400 gives 255.
                if (absOffset <= offsetDimenResId) {
                    int alpha = (int)((absOffset / (float)offsetDimenResId) * 255);
                    userTitleContainer.setBackgroundColor(Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)));
                } else {
                    userTitleContainer.setBackgroundColor(baseColor);
                }
            }
        });
    }

    /**
     * Opens the remark editor pre-filled with the current remark, blanked if it contains "null";
     * confirmed text goes through saveRemark to the presenter.
     */
    private void showEditInfoDialog(String remark, String title, int maxLength, String hint) {
        if (remark.contains("null")) {
            remark = "";
        }
        EditTextInfoDialogFragment editTextInfoDialogFragment = new EditTextInfoDialogFragment(remark, title);
        editTextInfoDialogFragment.setMaxLength(maxLength);
        editTextInfoDialogFragment.setHint(hint);
        editTextInfoDialogFragment.showDialog(getSupportFragmentManager());
        editTextInfoDialogFragment.setOnConfirmListener(text -> saveRemark(text));
    }

    // ========== ViewPager & Tabs ==========

    private void setupViewPager() {
        // Builds the pages with dynamics at index 0, plus the data page at index 1 only for the
        // own profile with sex code 2. onUserDataLoaded skips this for a blocked relation, leaving
        // the pager without an adapter.
        fragments = new ArrayList<>();
        dynamicFragment = UserDynamicFragment.newInstance("1", userData);
        fragments.add(dynamicFragment);
        if (isSelf && userInfo.getSex() == 2) {
            dataFragment = UserDataFragment.newInstance("0", userData);
            fragments.add(dataFragment);
        }
        pagerAdapter = new CommunityViewPager(getSupportFragmentManager(), 1, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step with swipes; any position other than 0 maps to the
                // data tab.
                if (position == 0) {
                    selectTab(0);
                } else {
                    selectTab(1);
                }

                // Sets the pager height to the selected child's measured height, leaving it
                // unchanged when that child does not exist. The cast requires the pager's parent
                // to supply LinearLayout.LayoutParams.
                View view = viewPager.getChildAt(position);
                if (view == null) {
                    return;
                }

                int measuredHeight = view.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.height = measuredHeight;
                viewPager.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 2 keeps both pages alive when switching between them.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Styles tvDynamic1 as selected for index 0 and tvData1 for any other index, then moves the
     * pager. For example, selectTab(1) sets tvData1 to 16sp with the underline and tvDynamic1 to
     * 14sp in the faded colour.
     */
    private void selectTab(int index) {
        styleTab(tvData1, index != 0);
        styleTab(tvDynamic1, index == 0);
        viewPager.setCurrentItem(index);
    }

    private void styleTab(TextView tab, boolean selected) {
        float size = selected ? 16.0f : 14.0f;
        int textColor = hostActivity.getResources().getColor(selected ? R.color.white : R.color.white_transparency_sixty_color);
        int drawable = selected ? R.drawable.shape_user_tab_underline : 0;
        tab.setTextSize(size);
        tab.setTextColor(textColor);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawable);
    }

    /**
     * Chooses which interaction controls are visible. A blocked relation (getInDeleteRelationBlock
     * of 1) hides all of them, shows the block notice, and returns before the other rules run.
     */
    private void updateActionButtons() {
        if (userData.getInDeleteRelationBlock() == 1) {
            llInteract.setVisibility(View.GONE);
            ivInteract.setVisibility(View.GONE);
            btnBoyChat.setVisibility(View.GONE);
            btnGirlChat.setVisibility(View.GONE);

            viewAccosts.setVisibility(View.GONE);
            viewBlockInfo.setVisibility(View.VISIBLE);
            return;
        } else {
            viewBlockInfo.setVisibility(View.GONE);
        }

        // The own profile gets the edit entry in place of the more menu and the interaction row.
        if (isSelf) {
            ivMore.setVisibility(View.GONE);
            tvCompile.setVisibility(View.VISIBLE);
            llInteract.setVisibility(View.GONE);
            ivInteract.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
            tvCompile.setVisibility(View.GONE);
            llInteract.setVisibility(View.VISIBLE);
            ivInteract.setVisibility(View.VISIBLE);
        }

        // Accost mode replaces both chat buttons with the greeting view.
        if (isAccost) {
            btnBoyChat.setVisibility(View.GONE);
            btnGirlChat.setVisibility(View.GONE);
            viewAccosts.setVisibility(View.VISIBLE);
        } else {
            viewAccosts.setVisibility(View.GONE);
            // Otherwise both sex codes decide. Viewer 1 with target 2 shows btnGirlChat and
            // btnPhone, except for user id "3", which gets btnBoyChat. Viewer 1 with any other
            // target hides btnBoyChat. Any other viewer sees btnBoyChat only for a target with sex
            // code 1.
            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                if (userSex == 2) {
                    if (!"3".equals(userInfo.getUserId())) {
                        btnGirlChat.setVisibility(View.VISIBLE);
                        btnPhone.setVisibility(View.VISIBLE);
                    } else {
                        btnBoyChat.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnBoyChat.setVisibility(View.GONE);
                }
            } else {
                if (userSex == 1) {
                    btnBoyChat.setVisibility(View.VISIBLE);
                } else {
                    btnBoyChat.setVisibility(View.GONE);
                }
            }
        }
    }

    // ========== Remark Handling ==========

    private void saveRemark(String remark) {
        // An empty remark is sent as the literal "null", the same value onRemarkSaved and the
        // remark display treat as unset.
        if (TextUtils.isEmpty(remark)) {
            remark = "null";
        }
        presenter.updateRemark(targetUserId, remark);
    }

    // ========== Voice Media ==========

    private void playVoice(String url, LottieAnimationView animView, ImageView imageView) {
        // The URL goes through the disk cache's proxy before playing. A playing player is stopped
        // and given 500 ms before reset and prepare, and an idle one is reset at once, because
        // setDataSource requires the player to be back in its idle state.
        Uri uri = Uri.parse(DiskCacheHolder.getDiskCache().getProxyUrl(url));
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            preparePlayer(uri, animView, imageView);
        } else if (mediaPlayer.isPlaying()) {
            // The old views are restored right after stop, and the delayed reset runs on handler,
            // which onDestroy clears so it cannot reach a released player.
            mediaPlayer.stop();
            resetVoicePlayback();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.reset();
                    preparePlayer(uri, animView, imageView);
                }
            }, 500);
        } else {
            mediaPlayer.reset();
            preparePlayer(uri, animView, imageView);
        }
        // A new binder is attached on every call, including the delayed path, where preparePlayer
        // later resets this new binder.
        audioSensorBinder = new AudioSensorBinder((AppCompatActivity) hostActivity, mediaPlayer);
    }

    /**
     * Sets the source and starts asynchronous preparation. Playback begins only when
     * MediaPreparedListener.onPrepared fires, and completion restores the idle views. An exception
     * from setDataSource or prepareAsync is printed, and playback does not start.
     */
    public void preparePlayer(Uri uri, LottieAnimationView lottieAnimationView, ImageView imageView) {
        if (audioSensorBinder != null) {
            audioSensorBinder.reset();
        }
        try {
            mediaPlayer.setDataSource(hostActivity, uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this, lottieAnimationView, imageView));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetVoicePlayback();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread from VoiceStartRunnable, and the animation view must be non-null. A
     * null image view leaves the previous playingImageView in place, so the profile clip, which
     * passes null, does not replace a dynamics item's icon.
     */
    public void setPlayingViews(LottieAnimationView lottieAnimationView, ImageView imageView) {
        playingAnimView = lottieAnimationView;
        playingAnimView.playAnimation();
        if (imageView != null) {
            playingImageView = imageView;
            playingImageView.setImageResource(R.mipmap.club_icon_main_voice_suspend);
        }
    }

    /**
     * Does nothing unless a clip is actually playing; the views are restored before stop is
     * called.
     */
    private void stopVoicePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resetVoicePlayback();
            mediaPlayer.stop();
        }
    }

    /**
     * Returns every playback indicator to idle, covering the last dynamics view pair, the header
     * control and its animation, and drops the sensor binder. It runs on completion, when
     * switching clips and when stopping.
     */
    public void resetVoicePlayback() {
        if (playingAnimView != null && playingAnimView.isAnimating()) {
            playingAnimView.cancelAnimation();
        }
        if (playingImageView != null) {
            playingImageView.setImageResource(R.mipmap.club_icon_main_voice_play);
        }
        ImageLoader.loadResourceImage(iv_voice_control, R.mipmap.club_icon_main_voice_play);
        animPlayVoice.cancelAnimation();
        if (audioSensorBinder != null) {
            audioSensorBinder.release();
            audioSensorBinder = null;
        }
    }

    // ========== Permissions ==========

    @SuppressLint("CheckResult")
    private void requestRecordPermission() {
        // When AudioRecordChecker reports that recording is possible, the runtime permission is
        // requested and the result goes to onRecordPermissionResult; otherwise a prompt offers the
        // app settings screen directly.
        if (AudioRecordChecker.canRecordAudio(this)) {
            new RxPermissions(this)
                    .request(PermissionConstants.getRecordAudioPermissions())
                    .subscribe(granted -> onRecordPermissionResult(granted));
        } else {
            DialogUtils.createAlertDialog(this, "去申请录音权限", "录音权限被你禁止了，无法连麦，是否要去重新设置？",
                    (dialog, which) -> onMicPermissionDeniedConfirm(dialog, which)).show();
        }
    }

    /**
     * A grant leads to the confirm dialog; a refusal shows the same settings prompt as
     * requestRecordPermission.
     */
    private void onRecordPermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtils.createAlertDialog(this, "去申请录音权限", "录音权限被你禁止了，无法连麦，是否要去重新设置？",
                    (dialog, which) -> onVoicePermissionDeniedConfirm(dialog, which)).show();
        } else {
            showVoiceCallConfirm();
        }
    }

    /**
     * Both denial handlers open the app settings and then dismiss the prompt.
     */
    private void onMicPermissionDeniedConfirm(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(this);
        dialog.dismiss();
    }

    private void onVoicePermissionDeniedConfirm(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(this);
        dialog.dismiss();
    }

    // ========== Event Handlers ==========

    @Override
    public void onUserDataLoaded(UserData data) {
        // Stores the profile before any rendering, because setupViewPager, updateActionButtons and
        // renderProfile all read userInfo, userData and userSex.
        llFragment.setVisibility(View.VISIBLE);
        userSex = data.getUserInfo().getSex();
        userData = data;
        userInfo = data.getUserInfo();

        // For the own profile, the loaded data becomes the app-wide user data, with the currently
        // held token copied in so the stored record keeps it.
        if (isSelf) {
            String token = MyApplication.getInstance().getUserInfo2().getToken();
            data.getUserInfo().setToken(token);
            MyApplication.getInstance().setUserData(data);
        }

        // A blocked relation gets no pager pages, but the fade, buttons and header are still set
        // up.
        if (data.getInDeleteRelationBlock() != 1) {
            setupViewPager();
        }
        setupAppBarFade();
        updateActionButtons();
        renderProfile();
    }

    @Override
    public void onDynamicListLoaded(List<DynamicData> data, boolean hasMore) {
    }

    @Override
    public void onRemarkSaved(String remark) {
        // The literal "null" written by saveRemark shows as 未设置; the saved remark is also pushed
        // to the chat helper as an attribute of the target.
        if ("null".equals(remark)) {
            tvUserRemark.setText("未设置");
        } else {
            tvUserRemark.setText(remark);
        }
        ChatHelper.getInstance().updateUserAttribute(targetUserId, remark);
    }

    @Override
    public void onUserDataChanged(UserData data, boolean isRefresh) {
    }

    @Override
    public void onUserInfoUpdated(UserInfo user) {
    }

    @Override
    public void onRefreshDone() {
    }

    @Override
    public void onCallAction() {
        // Clearing the order number first means a later startVoiceCall goes straight to the
        // permission request.
        MyApplication.getInstance().setVoiceOrderNum(null);
        requestRecordPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results on the own profile are handled. Code 121 re-reads the voice
        // introduction from the app-wide user and, if one exists, swaps the prompt for the player.
        // Code 120 sets the voice auth icon to its in-progress image.
        if (resultCode == RESULT_OK && isSelf) {
            if (requestCode == 121) {
                UserInfo user = MyApplication.getInstance().getUserInfo2();
                userInfo.setVoiceIntroduce(user.getVoiceIntroduce());
                if (!"null".equals(userInfo.getVoiceIntroduce())) {
                    layoutRecordIntro.setVisibility(View.GONE);
                    layoutRecord.setVisibility(View.VISIBLE);
                    layoutRecord.setOnClickListener(this);
                    String duration = Uri.parse(userInfo.getVoiceIntroduce()).getQueryParameter("duration");
                    tvRecordTime.setText(String.format("%s''", duration));
                }
            } else if (requestCode == 120) {
                ImageLoader.loadResourceImage(imgVoiceAuth, R.mipmap.voice_auth_doing);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping layout_record while the same clip is playing stops it; otherwise the URL is
        // recorded in playingUrl and the clip starts with the header animation and no item image.
        switch (v.getId()) {
            case R.id.layout_record:
                if (mediaPlayer != null && userInfo.getVoiceIntroduce().equals(playingUrl) && mediaPlayer.isPlaying()) {
                    stopVoicePlayback();
                    iv_voice_control.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(iv_voice_control, R.mipmap.club_icon_main_voice_play);
                    animPlayVoice.cancelAnimation();
                } else {
                    playingUrl = userInfo.getVoiceIntroduce();
                    playVoice(userInfo.getVoiceIntroduce(), animPlayVoice, null);
                }
                break;
            case R.id.layout_record_intro:
                // The recorder opens only when the signed-in user's isVoiceOpen is non-zero;
                // otherwise a toast is shown.
                if (MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                    showToast("请在【我的】页面完成\"声音认证\"");
                } else {
                    VoiceRecordActivity.startFromActivity(this, 0);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Tears down in order: event subscriptions, the sensor binder, then the player, which is
        // nulled so later checks see no player. Clearing handler callbacks drops any pending
        // delayed re-prepare from playVoice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (audioSensorBinder != null) {
            audioSensorBinder.release();
            audioSensorBinder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacksAndMessages(null);
        dataFragment = null;
        dynamicFragment = null;
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only the own profile reacts. Types 1 and 10 update the avatar through runOnUiThread, and
        // type 1 applies only when no profile cover is set, since a cover takes the avatar slot in
        // renderProfile. Types 2, 4, 5 and 7 touch views directly, so under EventBus's default
        // posting mode they must be posted from the main thread.
        if (isSelf) {
            switch (event.getType()) {
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isEmptyOrNull(userInfo.getProfileCover())) {
                                ImageLoader.loadImage(ivAvatar, event.getContent());
                            }
                        }
                    });
                    break;
                case 10:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppUtils.isEmptyOrNull(event.getContent())) {
                                ImageLoader.loadImage(ivAvatar, event.getContent());
                            }
                        }
                    });
                    break;
                case 2:
                    tvNickName.setText(event.getContent());
                    break;
                case 4:
                    tvAge.setText(event.getContent());
                    break;
                case 5:
                    tvLocation.setText(event.getContent());
                    break;
                case 7:
                    // Type 7 repeats the voice-introduction refresh that result code 121 performs
                    // in onActivityResult.
                    UserInfo user = MyApplication.getInstance().getUserInfo2();
                    userInfo.setVoiceIntroduce(user.getVoiceIntroduce());
                    if (!"null".equals(userInfo.getVoiceIntroduce())) {
                        layoutRecordIntro.setVisibility(View.GONE);
                        layoutRecord.setVisibility(View.VISIBLE);
                        layoutRecord.setOnClickListener(this);
                        String duration = Uri.parse(userInfo.getVoiceIntroduce()).getQueryParameter("duration");
                        tvRecordTime.setText(String.format("%s''", duration));
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any playing clip.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopVoicePlayback();
        } else if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggles a dynamics item's clip, whose URL is its getPhoto value. The same URL while playing
     * stops it; any other URL starts it with that item's views and first returns the header
     * control to its idle icon.
     */
    public void playDynamicVoice(DynamicData data, LottieAnimationView animView, ImageView imageView) {
        if (mediaPlayer != null && data.getPhoto().equals(playingUrl) && mediaPlayer.isPlaying()) {
            stopVoicePlayback();
        } else {
            playingUrl = data.getPhoto();
            playVoice(data.getPhoto(), animView, imageView);
            ImageLoader.loadResourceImage(iv_voice_control, R.mipmap.club_icon_main_voice_play);
            animPlayVoice.cancelAnimation();
        }
    }

    @Subscribe
    public void onEvent(CardAuthEvent event) {
        // Marks the card certification as passed, on the own profile only.
        if (isSelf) {
            ImageLoader.loadResourceImage(imgCardAuth, R.mipmap.card_auth_ok);
        }
    }

    @Subscribe
    public void onEvent(RemarkVisibilityEvent event) {
        // Applies whether or not the profile is the viewer's own.
        tvUserRemark.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onEvent(CallShowEvent event) {
        // Shows the event's value, converted with String.valueOf, in a notice dialog.
        new NoticeDialog(this, String.valueOf(event.getValue())).show();
    }

    // ========== Static Launchers ==========

    public static void launch(Context context, String userId) {
        // Every launcher except launchFromFragmentDefault returns without starting the screen when
        // the version data's check level is 2. The extras they set are the ones initView reads.
        if (MyApplication.getInstance().getVersionData().getCheckLevel() == 2) {
            return;
        }
        Intent intent = new Intent(context, UserHomepageActivity.class);
        intent.putExtra("targetId", userId);
        context.startActivity(intent);
    }

    public static void launchWithSource(Context context, String userId, int source) {
        if (MyApplication.getInstance().getVersionData().getCheckLevel() == 2) {
            return;
        }
        Intent intent = new Intent(context, UserHomepageActivity.class);
        intent.putExtra("targetId", userId);
        intent.putExtra("from", source);
        context.startActivity(intent);
    }

    public static void launchAsAccost(Context context, String userId, boolean isAccost) {
        if (MyApplication.getInstance().getVersionData().getCheckLevel() == 2) {
            return;
        }
        Intent intent = new Intent(context, UserHomepageActivity.class);
        intent.putExtra("targetId", userId);
        // Only this launcher sets "accost", so the other entry points open in normal mode.
        intent.putExtra("accost", isAccost);
        context.startActivity(intent);
    }

    public static void launchFromFragment(Fragment fragment, String userId, int source) {
        if (MyApplication.getInstance().getVersionData().getCheckLevel() == 2) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), UserHomepageActivity.class);
        intent.putExtra("targetId", userId);
        intent.putExtra("from", source);
        fragment.startActivity(intent);
    }

    public static void launchFromFragmentDefault(Fragment fragment, String userId) {
        // Passes only the target id, so initView reads "from" as 0 and "accost" as false.
        Intent intent = new Intent(fragment.getActivity(), UserHomepageActivity.class);
        intent.putExtra("targetId", userId);
        fragment.startActivity(intent);
    }
}
