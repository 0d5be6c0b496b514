/*
 * Drives the order tab for a user who takes orders. It shows one pending chat or pub order at a
 * time with skip, grab and refresh buttons, along with today's income and rank on three
 * leaderboards, a voice-introduction player, a voice-call status or voice-authentication panel,
 * and a level-up card countdown. Orders flow from requestNextOrder or updateOrderOnPageVisible
 * into presenter.loadOrders; then showOrderList sets currentOrder, refreshOrderCard picks
 * orderState, and updateOrderCountView and updateOrderCard redraw the card. The click handlers
 * read the shared orderState and currentOrder to decide what each button does. EventBus is
 * registered in initViews and released in onDestroy, and subscribers move view work onto the UI
 * thread.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import presenter.chat.UserProfilePresenter;
import presenter.chat.UserProfileView;

import app.dialog.RankRuleDialog;
import app.dialog.HelpDialog;
import app.dialog.StreakRuleDialog;
import app.dialog.WordOrderDialog;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.easemob.order.IncomeBean;
import com.norviza.clubprogram.entiy.community.SkillStatus;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.microphone.dialog.SummonReplyDialogFragment;
import com.norviza.clubprogram.view.my.activity.EditPersonalInfoActivity;
import com.norviza.clubprogram.view.my.activity.MyIncomeActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.activity.VoiceRecordActivity;
import com.norviza.clubprogram.widget.RoundImageView;
import com.norviza.clubprogram.widget.dialog.LevelUpExDialogFragment;
import com.tempi.pecktb.R;

import app.util.TimeUtils;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.DiskCacheHolder;
import app.util.SharedPrefsUtils;

import app.chat.EaseChatManager;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import events.MatchChatOrderEvent;
import event.LevelUpCardEvent;
import events.UserDataChangedEvent;
import events.CallStatusEvent;
import event.ErrorMessageEvent;
import events.ListTabEvent;
import event.PayResultEvent;
import events.DynamicTabEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements UserProfileView so the presenter built in createPresenter can push orders, income,
 * grab results and the voice-call switch state back into these views.
 */
public class OrderFragment extends BaseMvpFragment<UserProfilePresenter> implements UserProfileView {

    @BindView(R.id.iv_avatar)
    RoundImageView                 avatarImg;
    @BindView(R.id.tv_duration)
    TextView                       callDurationTv;
    @BindView(R.id.img_call_help_again)
    ImageView                      callHelpAgainImg;
    @BindView(R.id.img_call_help)
    ImageView                      callHelpImg;
    @BindView(R.id.progress_call)
    ProgressBar                    callProcess;
    @BindView(R.id.switch_voice_match)
    ImageView                      callSwitch;
    @BindView(R.id.tv_call_switch_tip)
    TextView                       callSwitchTipTv;
    @BindView(R.id.img_call_talent)
    ImageView                      callTalentImg;
    @BindView(R.id.tv_call_time_tip)
    TextView                       callTimeTipTv;
    @BindView(R.id.tv_edit_profile)
    TextView                       editProfileTv;
    @BindView(R.id.layout_call_status)
    LinearLayout                   layoutCallStatus;
    @BindView(R.id.layout_order)
    FrameLayout                    layoutOrder;
    @BindView(R.id.layout_title)
    LinearLayout                   layoutTitle;
    @BindView(R.id.layout_voice_auth)
    LinearLayout                   layoutVoiceAuth;
    @BindView(R.id.tv_level_two_count_down)
    TextView                       levelTowCountDownTv;
    @BindView(R.id.tv_level_two_no_voice_count_down)
    TextView                       levelTwoNoVoiceCountDownTv;
    @BindView(R.id.tv_max_call_minutes)
    TextView                       maxCallMinutesTv;
    @BindView(R.id.layout_my_income)
    FrameLayout                    myIncomeLayout;
    @BindView(R.id.tv_name)
    TextView                       nameTv;
    @BindView(R.id.anim_play_voice)
    LottieAnimationView            playVoiceAnim;
    @BindView(R.id.layout_play_voice)
    FrameLayout                    playVoiceLayout;
    @BindView(R.id.img_rank_help)
    ImageView                      rankHelpImg;
    @BindView(R.id.img_to_get_level_two)
    ImageView                      toGetLevelTwoImg;
    @BindView(R.id.img_to_get_level_two_no_voice)
    ImageView                      toGetLevelTwoNoVoiceImg;
    @BindView(R.id.tv_big_content)
    TextView                       tvBigContent;
    @BindView(R.id.tv_chat_rank)
    TextView                       tvChatRank;
    @BindView(R.id.tv_gift_rank)
    TextView                       tvGiftRank;
    @BindView(R.id.tv_order_num)
    TextView                       tvOrderNum;
    @BindView(R.id.tv_reply_left)
    TextView                       tvReplayLeft;
    @BindView(R.id.tv_reply_right)
    TextView                       tvReplayRight;
    @BindView(R.id.tv_sub_content)
    TextView                       tvSubContent;
    @BindView(R.id.tv_today_income)
    TextView                       tvTodayIncome;
    @BindView(R.id.tv_voice_rank)
    TextView                       tvVoiceRank;
    @BindView(R.id.view_using_level_two_no_voice)
    FrameLayout                    usingLevelTwoNoVoiceView;
    @BindView(R.id.view_using_level_two)
    FrameLayout                    usingLevelTwoView;
    @BindView(R.id.img_vip_level)
    ImageView                      vipLevelImg;
    @BindView(R.id.tv_voice_action)
    TextView                       voiceActionTv;
    @BindView(R.id.tv_voice_auth_content)
    TextView                       voiceAuthContentTv;
    @BindView(R.id.tv_voice_auth_title)
    TextView                       voiceAuthTitleTv;
    @BindView(R.id.iv_voice_control)
    ImageView                      voiceControlImg;
    @BindView(R.id.tv_voice_failed_reason)
    TextView                       voiceFailedReason;
    @BindView(R.id.img_word_order_help)
    ImageView                      wordOrderHelpImg;

    /**
     * Created anew for every playback in startVoicePlayback, then released and set to null when
     * playback stops or the fragment is destroyed.
     */
    private AudioSensorBinder      audioSensor;
    /**
     * The single order shown on the card. It is set to the first element of each loaded list and
     * cleared when a reply dialog closes or an empty list arrives.
     */
    private ChatOrderBean          currentOrder;
    private int                    orderState         = 1;                     // 订单状态 1:暂无 2:有订单 3:超过限制次数
    /**
     * Keeps a second countdown timer from being scheduled. It is set when a timer is scheduled and
     * cleared wherever the timer is cancelled.
     */
    private boolean levelUpTimerRunning = false;
    /**
     * When true and no order is shown, the empty card says the order was taken by someone else.
     * refreshOrderCard and showNoOrders reset it, so the message lasts for one redraw only.
     */
    private boolean orderStolen = false;

    /**
     * Cached user data. refreshCallStatusView, requestNextOrder and updateOrderCountView reload it
     * from MyApplication; showRankText, playVoiceIntroduce and the call switch read it.
     */
    private UserData               userData;
    /**
     * Created on the first play request and reused through reset() afterwards; it is released and
     * set to null only in onDestroy.
     */
    private MediaPlayer            voicePlayer;
    /**
     * Read by the voice action button: states 0 and 2 open recording with mode 1, state 4 opens it
     * with mode 0, and states 1 and 3 do nothing.
     */
    private int                    voiceAuthState     = 0;                     // 语音认证状态 0:未认证 1:审核中 2:审核失败 3:审核通过 4:语音修改不合规
    /**
     * Assigned each time a countdown starts, and cancelled when the card leaves the countdown
     * state or the fragment is destroyed.
     */
    Timer                          levelUpTimer;                               // a new one per countdown

    /**
     * Only clears the stolen flag; orderState, currentOrder and the card stay as they were.
     */
    @Override
    public void showNoOrders() {
        dismissLoading();
        orderStolen = false;
    }

    @Override
    public void showGrabFailed(String message) {
        dismissLoading();
        showToast(message);
    }

    /**
     * Runs after a successful grab. It decrements the matching daily quota locally (type 1 uses
     * the pub count, any other type the chat count), writes it back to the application, redraws
     * the counter and then opens the reply dialog for currentOrder. Example: with a chat quota of
     * 5, grabbing a type 2 order leaves 4 without a server refresh.
     */
    @Override
    public void onGrabbed(int type) {
        dismissLoading();
        UserData userData = MyApplication.getInstance().getUserData();
        if (type == 1) {
            userData.setTodayRemainReplyPubOrderCount(userData.getTodayRemainReplyPubOrderCount() - 1);
        } else {
            userData.setTodayRemainReplyChatOrderCount(userData.getTodayRemainReplyChatOrderCount() - 1);
        }
        MyApplication.getInstance().updateUserData(userData);
        updateOrderCountView();
        EaseChatManager.getInstance().getNotifier().reset();

        // 弹出对话框
        final SummonReplyDialogFragment summonReplyDialogFragment = SummonReplyDialogFragment.newInstance(currentOrder);
        summonReplyDialogFragment.show(getChildFragmentManager(), "SummonReplyDialogFragment");
        summonReplyDialogFragment.setCancelable(false);
        // Both outcomes put the card back in the empty state and load the next order without the
        // loading indicator, so the flow continues whether the user replied or cancelled.
        summonReplyDialogFragment.setCallback(new SummonReplyDialogFragment.SummonReplyCallback() {
            @Override
            public void onSucceeded() {
                orderState = 1;
                currentOrder = null;
                requestNextOrder(false);
            }

            @Override
            public void onCancelled() {
                orderState = 1;
                currentOrder = null;
                requestNextOrder(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected UserProfilePresenter createPresenter() {
        return new UserProfilePresenter();
    }

    /**
     * Called when the page becomes visible. It reloads income, records whether the last order was
     * taken by someone else, and loads orders only when needed. A shown order, or both quotas at
     * zero, blocks the load unless the held order has expired. Example: state 2 with an order past
     * its end time triggers loadOrders, while state 1 with 3 chat replies left loads directly.
     */
    public void updateOrderOnPageVisible(boolean isStolen) {
        presenter.loadIncome();
        orderStolen = isStolen;
        EaseChatManager.getInstance().getNotifier().reset();
        if (orderState == 2 || (MyApplication.getInstance().getUserData().getTodayRemainReplyChatOrderCount() == 0 && MyApplication.getInstance().getUserData().getTodayRemainReplyPubOrderCount() == 0)) {
            // 有订单或没剩余次数了
            if (currentOrder == null || !TimeUtils.isExpired(currentOrder.getEndTime())) {
                // 订单为空或未超时 不重新请求
                orderStolen = false;
            } else {
                // Reached only while an expired order is still held, whether it is on the card or
                // left over after the quota ran out.
                presenter.loadOrders();
            }
        } else {
            // 有剩余次数 请求下一条
            presenter.loadOrders();
        }
    }

    /**
     * Only the first order of the list is used. An empty list clears the order, so
     * refreshOrderCard draws the empty card.
     */
    @Override
    public void showOrderList(List<ChatOrderBean> dataSource) {
        dismissLoading();
        if (dataSource.size() != 0) {
            currentOrder = dataSource.get(0);
        } else {
            orderState = 1;
            currentOrder = null;
        }
        refreshOrderCard();
    }

    /**
     * Finds the user's 1-based position by userId in one ranking list; if the user is absent, it
     * compares their income with the last listed entry. Example: the user's id at index 2 shows
     * rank 3. The difference from AppUtils.subtractDecimal is shown as a highlighted diamond
     * amount, or as the not-ranked text when it is negative. userData must already be loaded
     * because its user id is read.
     */
    public void showRankText(TextView tvRank, List<IncomeBean.IncomeRankListBean> incomeRankList, String todayIncome) {
        // A null list is treated like an empty one, which ends in the not-ranked text.
        if (incomeRankList == null) {
            incomeRankList = new ArrayList<>();
        }
        int rank = -1;
        for (int i = 0; i < incomeRankList.size(); i++) {
            if (userData.getUserInfo().getUserId().equals(incomeRankList.get(i).getUserId())) {
                rank = i + 1;
                break;
            }
        }
        if (rank != -1) {
            tvRank.setText("当前排名" + rank);
        } else {
            // 与榜单最后一名的收益差距
            if (incomeRankList.size() != 0) {
                String newTo = AppUtils.subtractDecimal(incomeRankList.get(incomeRankList.size() - 1).getTodayIncome(), todayIncome);
                if (Double.parseDouble(newTo) < 0) {
                    tvRank.setText("未上榜");
                } else {
                    tvRank.setText(AppUtils.fromHtml(String.format("差<font color=\"#FFEE99\">%s钻</font>上榜", newTo)));
                }
            } else {
                tvRank.setText("未上榜");
            }
        }
    }

    /**
     * Fills in the total, then the voice, chat and gift ranks, each compared against that
     * category's own income today.
     */
    @Override
    public void showIncome(IncomeBean data) {
        tvTodayIncome.setText(data.getTodayIncome() + "钻");
        showRankText(tvVoiceRank, data.getVoiceIncomeRankList(), data.getTodayVoiceIncome());
        showRankText(tvChatRank, data.getTalkIncomeRankList(), data.getTodayTalkIncome());
        showRankText(tvGiftRank, data.getGiftIncomeRankList(), data.getTodayGiftIncome());
    }

    /**
     * Loads orders without the loading indicator and, unlike requestNextOrder, without checking
     * the remaining quota first.
     */
    @Override
    public void onOrderIgnored() {
        // 重新加载下一条
        presenter.loadOrders();
    }

    /**
     * Expects voicePlayer to be new or just reset, since setDataSource only works in the idle
     * state. It starts asynchronous preparation, binds a fresh AudioSensorBinder to the player,
     * then attaches listeners: on prepare it starts playback and switches the controls on the UI
     * thread, and on completion it restores the idle controls. Any exception during setup is
     * printed and reported with a failure toast.
     */
    public void startVoicePlayback(final Uri url) {
        // Any earlier sensor binder is reset before a new one replaces it.
        if (audioSensor != null) {
            audioSensor.reset();
        }
        try {
            voicePlayer.setDataSource(activity, url);
            voicePlayer.prepareAsync();
            audioSensor = new AudioSensorBinder((AppCompatActivity) activity, voicePlayer);

            //添加监听
            voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    voicePlayer.start();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onVoicePlaybackStarted();
                        }
                    });
                }
            });

            //播放完成监听
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onVoicePlaybackStopped();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("语音播放失败");
        }
    }

    /**
     * EventBus registration happens here, which is why onDestroy checks isRegistered before
     * unregistering. The two order buttons branch on orderState, so their meaning follows the
     * labels drawn by updateOrderCard.
     */
    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);

        // 增加状态栏高度的边距
        int statusHeight = AppUtils.getStatusBarHeight(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        params.setMargins(0, statusHeight, 0, 0);
        layoutTitle.setLayoutParams(params);

        // Matches the left labels set by updateOrderCard: 刷新 in state 1 refreshes with the loading
        // indicator, 动态 in state 3, and 下一条 in state 2.
        tvReplayLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 1) {
                    refreshOrders();
                } else if (orderState == 3) {
                    // 跳转动态页
                    EventBus.getDefault().post(new DynamicTabEvent());
                } else if (orderState == 2) {
                    // 下一条
                    refuseCurrentOrder();
                }
            }
        });

        // States 1 and 3 both post ListTabEvent; only state 2 grabs the current order.
        tvReplayRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 1) {
                    // 跳转搭讪列表
                    EventBus.getDefault().post(new ListTabEvent());
                } else if (orderState == 3) {
                    // 跳转搭讪列表
                    EventBus.getDefault().post(new ListTabEvent());
                } else if (orderState == 2) {
                    // 接受订单
                    acceptCurrentOrder();
                }
            }
        });

        // Toggles playback: a playing player is stopped; otherwise the voice introduction restarts
        // from the beginning.
        playVoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voicePlayer != null && voicePlayer.isPlaying()) {
                    stopVoicePlayback();
                } else {
                    playVoiceIntroduce();
                }
            }
        });

        // States 1 (under review) and 3 (approved) pass through with no action.
        voiceActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceAuthState == 0 || voiceAuthState == 2) {
                    // 未认证 认证失败 -> 立即认证
                    VoiceRecordActivity.startFromActivity(getActivity(), 1);
                } else if (voiceAuthState == 4) {
                    // 语音不合规 -> 重新录制
                    VoiceRecordActivity.startFromActivity(getActivity(), 0);
                }
            }
        });
        // Flips the voice-call order switch based on the cached userData flag and updates the icon
        // and tip at once, before the presenter answers. showAvmiState later stores the new flag,
        // which the next tap reads.
        callSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userData.getUserInfo().getIsAvmi() == 1) {
                    presenter.setAvmi(false);
                    callSwitch.setImageResource(R.mipmap.icon_switch_off);
                    callSwitchTipTv.setText("连麦接单已关闭");
                } else {
                    presenter.setAvmi(true);
                    callSwitch.setImageResource(R.mipmap.icon_switch_on);
                    callSwitchTipTv.setText("连麦接单已开启");
                }
            }
        });

        editProfileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditPersonalInfoActivity.class));
            }
        });
        rankHelpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RankRuleDialog(getActivity()).show();
            }
        });
        callHelpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StreakRuleDialog(getActivity()).show();
            }
        });
        callHelpAgainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StreakRuleDialog(getActivity()).show();
            }
        });
        // Shows the pub-order help only while a type 1 order is on the card, and the general
        // word-order help otherwise.
        wordOrderHelpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 2 && currentOrder != null && currentOrder.getType() == 1) {
                    new HelpDialog(getActivity()).show();
                } else {
                    new WordOrderDialog(getActivity()).show();
                }
            }
        });
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomepageActivity.launch(getActivity(), MyApplication.getInstance().getUserInfo2().getUserId());
            }
        });

        myIncomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyIncomeActivity.class));
            }
        });

        // All four level-up views open the same explanation dialog, whichever pair is visible, the
        // unused pair or the countdown pair.
        toGetLevelTwoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LevelUpExDialogFragment().show(getChildFragmentManager(), LevelUpExDialogFragment.class.getSimpleName());
            }
        });
        usingLevelTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LevelUpExDialogFragment().show(getChildFragmentManager(), LevelUpExDialogFragment.class.getSimpleName());
            }
        });
        toGetLevelTwoNoVoiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LevelUpExDialogFragment().show(getChildFragmentManager(), LevelUpExDialogFragment.class.getSimpleName());
            }
        });
        usingLevelTwoNoVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LevelUpExDialogFragment().show(getChildFragmentManager(), LevelUpExDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Switches the control icon to pause and starts the animation. It is called on the UI thread
     * from the prepared listener.
     */
    public void onVoicePlaybackStarted() {
        ImageLoader.loadResourceImage(voiceControlImg, R.mipmap.club_icon_main_voice_suspend);
        playVoiceAnim.playAnimation();
    }

    /**
     * Resets the playing UI: releases the sensor binder, cancels a running animation and restores
     * the play icon. It can be called repeatedly. It does not stop the player itself;
     * stopVoicePlayback and onPause handle that.
     */
    public void onVoicePlaybackStopped() {
        if (audioSensor != null) {
            audioSensor.release();
            audioSensor = null;
        }
        if (playVoiceAnim != null) {
            if (playVoiceAnim.isAnimating()) {
                playVoiceAnim.cancelAnimation();
            }
        }
        ImageLoader.loadResourceImage(voiceControlImg, R.mipmap.club_icon_main_voice_play);
    }

    /**
     * Stores the confirmed switch state as 1 or 0 in the shared user data, loading it first if it
     * was never cached, so the next tap on the switch reads the new value.
     */
    @Override
    public void showAvmiState(boolean enable) {
        if (userData == null) {
            userData = MyApplication.getInstance().getUserData();
        }
        userData.getUserInfo().setIsAvmi(enable ? 1 : 0);
        MyApplication.getInstance().setUserData(userData);
    }

    /**
     * Tears down in order: unsubscribes so no event runs against this fragment, then releases the
     * sensor binder and the player, and finally stops the countdown. Clearing levelUpTimerRunning
     * keeps the flag in step with the cancelled timer.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (audioSensor != null) {
            audioSensor.release();
            audioSensor = null;
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
            voicePlayer = null;
        }

        this.levelUpTimerRunning = false;
        if (levelUpTimer != null) this.levelUpTimer.cancel();
        super.onDestroy();
    }

    /**
     * Stops audio when the page leaves the foreground. onVoicePlaybackStopped runs either way, so
     * the controls reset even when playback had already finished.
     */
    @Override
    public void onPause() {
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            stopVoicePlayback();
        }
        onVoicePlaybackStopped();
        super.onPause();
    }

    /**
     * Re-reads user data for the call panel every time the page returns, for example after voice
     * recording or profile editing.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCallStatusView();
    }

    /**
     * Also rerun by the UserDataChangedEvent subscriber.
     */
    @Override
    protected void initData() {
        // 刷新订单和收益
        requestNextOrder(false);
        presenter.loadIncome();
    }

    /**
     * Any non-zero status stops the player and resets the controls; status 0 leaves playback
     * alone.
     */
    @Subscribe
    public void onEvent(CallStatusEvent event) {
        if (event.getStatus() != 0) {
            // 非空闲 停止播放
            if (voicePlayer != null && voicePlayer.isPlaying()) {
                stopVoicePlayback();
            }
            onVoicePlaybackStopped();
        }
    }

    /**
     * With the default EventBus thread mode, delivery happens on the posting thread, so view work
     * is moved to the UI thread. It reloads orders, income and the call panel.
     */
    @Subscribe
    public void onEvent(UserDataChangedEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
                refreshCallStatusView();
            }
        });
    }

    /**
     * Only the success action refreshes the call panel; all other pay results are ignored.
     */
    @Subscribe
    public void onEvent(PayResultEvent event) {
        if ("ACTION_PAY_RESULT_BROADCAST_SUCCESS".equals(event.getAction())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCallStatusView();
                }
            });
        }
    }

    @Subscribe
    public void onEvent(ErrorMessageEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshCallStatusView();
            }
        });
    }

    /**
     * A matched chat order triggers a fresh load without the loading indicator.
     */
    @Subscribe
    public void onEvent(MatchChatOrderEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestNextOrder(false);
            }
        });
    }

    /**
     * Shows loading for the grab; onGrabbed and showGrabFailed both dismiss it.
     */
    private void acceptCurrentOrder() {
        if (currentOrder == null) {
            return;
        }
        showLoading("");
        presenter.grabOrder(currentOrder);
    }

    /**
     * Maps the card status to visibility. Status 1 shows the get-card buttons. Status 2 shows the
     * countdown views and starts a one-second timer if none is running. Any other value hides all
     * four views and cancels a running timer. updateLevelUpCountDown posts this event again at
     * expiry, with status 3, which lands in that last branch.
     */
    @Subscribe
    public void onEvent(LevelUpCardEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getInstance().getUserExtInfo() == null)
                    return;

                if (MyApplication.getInstance().getUserExtInfo().getLevelUpCardStatus() == 1) {
                    // 未使用
                    toGetLevelTwoNoVoiceImg.setVisibility(View.VISIBLE);
                    toGetLevelTwoImg.setVisibility(View.VISIBLE);
                    usingLevelTwoNoVoiceView.setVisibility(View.GONE);
                    usingLevelTwoView.setVisibility(View.GONE);
                } else if (MyApplication.getInstance().getUserExtInfo().getLevelUpCardStatus() == 2) {
                    // 倒计时
                    usingLevelTwoNoVoiceView.setVisibility(View.VISIBLE);
                    usingLevelTwoView.setVisibility(View.VISIBLE);
                    toGetLevelTwoImg.setVisibility(View.GONE);
                    toGetLevelTwoNoVoiceImg.setVisibility(View.GONE);
                    if (!levelUpTimerRunning) {
                        levelUpTimerRunning = true;
                        (levelUpTimer = new Timer()).schedule(new TimerTask() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateLevelUpCountDown();
                                    }
                                });
                            }
                        }, 0, 1000);
                    }
                } else {
                    // 那就隐藏
                    if (levelUpTimerRunning) {
                        levelUpTimerRunning = false;
                        // A cancelled java.util.Timer accepts no further tasks, so the next
                        // countdown schedules on a new one.
                        levelUpTimer.cancel();
                    }
                    toGetLevelTwoImg.setVisibility(View.GONE);
                    toGetLevelTwoNoVoiceImg.setVisibility(View.GONE);
                    usingLevelTwoView.setVisibility(View.GONE);
                    usingLevelTwoNoVoiceView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Plays the introduction through a disk-cache proxy URL. The first use creates the player. If
     * audio is playing, it stops, resets the controls and restarts after 500 ms; if the player is
     * idle, it resets and restarts at once. reset() puts the player back into the idle state that
     * setDataSource in startVoicePlayback requires.
     */
    private void playVoiceIntroduce() {
        // 获取语音地址
        final String url = userData.getUserInfo().getVoiceIntroduce();
        Uri uri = Uri.parse(DiskCacheHolder.getDiskCache().getProxyUrl(url));
        if (voicePlayer == null) {
            voicePlayer = new MediaPlayer();
            startVoicePlayback(uri);
        } else {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
                onVoicePlaybackStopped();

                final Uri finalUri = uri;
                // new Handler() binds to the current thread's looper; here that is the UI thread
                // of the click handler, the only caller.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延时开始播放
                        voicePlayer.reset();
                        startVoicePlayback(finalUri);
                    }
                }, 500);
            } else {
                voicePlayer.reset();
                startVoicePlayback(uri);
            }
        }
    }

    /*
     * 刷新订单
     */
    private void refreshOrders() {
        // Same as requestNextOrder, but with the loading indicator shown.
        requestNextOrder(true);
    }

    /**
     * With an order, it goes through updateOrderCountView, which can still turn state 2 into 3
     * when both quotas are zero; without one, it draws the empty card directly. The stolen flag is
     * cleared after drawing, so it affects only this redraw.
     */
    private void refreshOrderCard() {
        if (currentOrder != null) {
            // 设置订单状态
            orderState = 2;
            updateOrderCountView();
        } else {
            orderState = 1;
            updateOrderCard();
        }
        orderStolen = false;
    }

    /**
     * Reloads userData and shows the pub quota while a type 1 order is on the card, and the chat
     * quota otherwise; a negative chat count prints as 0. Example: chat 0 and pub 0 force state 3
     * and the daily reset text even when an order was loaded, while chat -1 just displays 0.
     */
    private void updateOrderCountView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userData = MyApplication.getInstance().getUserData();
                int remainReplyChatOrderCount = userData.getTodayRemainReplyChatOrderCount();
                int remainReplyPubOrderCount = userData.getTodayRemainReplyPubOrderCount();
                if (orderState == 2 && currentOrder != null && currentOrder.getType() == 1) {
                    tvOrderNum.setText(AppUtils.fromHtml(String.format("小酒馆接单：<font color=\"#FFDB5B\">%d次</font>", remainReplyPubOrderCount)));
                } else if (remainReplyChatOrderCount <= 0) {
                    tvOrderNum.setText(AppUtils.fromHtml(String.format("文字接单：<font color=\"#FFDB5B\">%s次</font>", "0")));
                } else {
                    tvOrderNum.setText(AppUtils.fromHtml(String.format("文字接单：<font color=\"#FFDB5B\">%d次</font>", remainReplyChatOrderCount)));
                }
                // Only exact zeros on both counts switch to state 3; a negative count does not.
                if (remainReplyChatOrderCount == 0 && remainReplyPubOrderCount == 0) {
                    //没剩余次数
                    orderState = 3;
                }
                updateOrderCard();
            }
        });
    }

    /**
     * Draws the card for orderState. States 1 and 3 share the background and sub text but differ
     * in the left label and headline; state 2 shows the order topic and hides the sub text. Any
     * other value changes nothing. State 2 needs a non-null currentOrder.
     */
    private void updateOrderCard() {
        if (orderState == 1) {
            layoutOrder.setBackgroundResource(R.drawable.shape_gradient_order_bg);
            tvReplayLeft.setText("刷新");
            tvReplayRight.setText("搭讪");
            tvBigContent.setText(orderStolen ? "「来晚了，单子被抢走啦~」" : "「当前暂无召唤单」");
            tvSubContent.setText("主动搭讪他吧，开始一段新故事~");
            tvSubContent.setVisibility(View.VISIBLE);
            tvBigContent.setTextSize(22);
        } else if (orderState == 3) {
            layoutOrder.setBackgroundResource(R.drawable.shape_gradient_order_bg);
            tvReplayLeft.setText("动态");
            tvReplayRight.setText("搭讪");
            tvBigContent.setText("「接单次数将于每日6点重置」");
            tvSubContent.setText("主动搭讪他吧，开始一段新故事~");
            tvBigContent.setTextSize(22);
            tvSubContent.setVisibility(View.VISIBLE);
        } else if (orderState == 2) {
            if (currentOrder.getType() == 1) {
                layoutOrder.setBackgroundResource(R.drawable.shape_gradient_pub_order_bg);
            } else {
                layoutOrder.setBackgroundResource(R.drawable.shape_gradient_order_bg);
            }
            tvReplayLeft.setText("下一条");
            tvReplayRight.setText("接单");
            tvBigContent.setText(currentOrder.getChatTopicName());
            // Topics of 35 characters or more drop to 16sp and shorter ones use 22sp; for example,
            // a 40-character topic is drawn at 16sp. The length test uses the topic alone, without
            // the prefix added below.
            if (currentOrder.getChatTopicName().length() >= 35) {
                tvBigContent.setTextSize(16);
            } else {
                tvBigContent.setTextSize(22);
            }
            tvBigContent.setText("他：" + currentOrder.getChatTopicName());
            tvSubContent.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per timer tick. The remaining time is expiry minus now in milliseconds, split into
     * hours, minutes and seconds. Example: 3,725,400 ms gives 3725 s, shown as 01:02:05. Hours are
     * not capped at 24, so 90,000 s shows 25:00:00.
     */
    private void updateLevelUpCountDown() {
        if (MyApplication.getInstance().getUserExtInfo() == null)
            return;
        // 如果倒计时中，展示倒计时
        if (MyApplication.getInstance().getUserExtInfo().getLevelUpCardStatus() == 2) {
            final long timeInterval = MyApplication.getInstance().getUserExtInfo().getLevelUpCardExpiredAt() - System.currentTimeMillis();
            // At or past expiry it marks the card as status 3 and posts LevelUpCardEvent; that
            // handler then cancels the timer and hides the views.
            if (timeInterval <= 0) {
                // 变过期状态
                MyApplication.getInstance().getUserExtInfo().setLevelUpCardStatus(3);
                EventBus.getDefault().post(new LevelUpCardEvent());
                return;
            }
            final long second = timeInterval / 1000;
            final long s = second % 60;
            final long m = second / 60 % 60;
            final long h = second / 3600;
            levelTwoNoVoiceCountDownTv.setText(new Formatter().format("%02d:%02d:%02d", h, m, s).toString());
            levelTowCountDownTv.setText(new Formatter().format("%02d:%02d:%02d", h, m, s).toString());
        } else {
            // 没激活就停止定时器
            if (levelUpTimerRunning) {
                levelUpTimerRunning = false;
                levelUpTimer.cancel();
            }
        }
    }

    /**
     * Chooses between the call status panel and the voice authentication panel. With voice open
     * and matching on, state 3 shows the profile, progress and switch; with voice open but
     * matching off, state 4 asks for a new recording. Otherwise the skill check status decides: 2
     * means under review (state 1), 1 means failed (state 2, plus a stored reason if any), 3
     * leaves everything unchanged, and null or any other value means not authenticated (state 0).
     */
    private void refreshCallStatusView() {
        userData = MyApplication.getInstance().getUserData();
        if (userData == null) {
            return;
        }
        SkillStatus skillCheck = userData.getSkillCheck();
        if (userData.getUserInfo().getIsVoiceOpen() == 1) {
            // 语音已开启 视图存在 说明语音认证通过 切换到语音配置
            if (userData.getUserInfo().getIsVoiceMatchOpen() == 1) {
                // 已开启
                voiceAuthState = 3;
                layoutVoiceAuth.setVisibility(View.GONE);
                layoutCallStatus.setVisibility(View.VISIBLE);

                // 更新用户相关信息
                ImageLoader.loadScaledImage(avatarImg, userData.getUserInfo().getAvatar());
                nameTv.setText(userData.getUserInfo().getNickname());
                ImageLoader.loadResourceImage(vipLevelImg, AppUtils.getCharmNameIcon(userData.getUserInfo().getCharmLevel()));
                ImageLoader.loadResourceImage(callTalentImg,
                        userData.getUserInfo().getIsVoiceChampion() == 1 ? R.mipmap.icon_call_talent_enable : R.mipmap.icon_call_talent_disable);
                // 最高连麦时长
                final int max = MyApplication.getInstance().getVersionData().getVoiceChampionMinutes();
                maxCallMinutesTv.setText(String.valueOf(max));
                // Progress is today's voice minutes as a percentage of the champion limit from
                // version data, using integer division. Example: 45 of 120 minutes gives 4500 /
                // 120 = 37.
                callProcess.setProgress(userData.getUserInfo().getTodayVoiceOrderMinutes() * 100 / max);
                callTimeTipTv.setText("今日连麦时长：" + userData.getUserInfo().getTodayVoiceOrderMinutes() + "分钟");

                // The introduction URL carries its length in a duration query parameter, shown
                // with a trailing double apostrophe; for example, duration=15 shows 15''.
                final Uri mUri = Uri.parse(userData.getUserInfo().getVoiceIntroduce());
                final String mDuration = mUri.getQueryParameter("duration");
                callDurationTv.setText(String.format("%s''", mDuration));

                // 连麦接单开关
                if (userData.getUserInfo().getIsAvmi() == 1) {
                    callSwitchTipTv.setText("连麦接单已开启");
                    callSwitch.setImageResource(R.mipmap.icon_switch_on);
                } else {
                    callSwitchTipTv.setText("连麦接单已关闭");
                    callSwitch.setImageResource(R.mipmap.icon_switch_off);
                }
            } else {
                // 关闭了，展示语音认证错误已修改
                layoutVoiceAuth.setVisibility(View.VISIBLE);
                layoutCallStatus.setVisibility(View.GONE);
                voiceAuthState = 4;
                voiceActionTv.setText("重新录制");
                voiceActionTv.setTextColor(getResources().getColor(R.color.white));
                voiceActionTv.setBackgroundResource(R.drawable.pink_sure_gradient_shape_bg);
                voiceFailedReason.setVisibility(View.GONE);
                voiceAuthTitleTv.setText("语音展示修改");
                voiceAuthContentTv.setText("语音展示内容违规，请重新录制");
            }
        } else {
            voiceAuthTitleTv.setText("语音认证");
            voiceAuthContentTv.setText("通过语音认证即可解锁心动连麦接单功能赚取收益");
            switch (skillCheck == null ? 0 : skillCheck.getSkillCheckStatus()) {
                case 2:
                    // 审核中
                    voiceAuthState = 1;
                    voiceActionTv.setText("审核中");
                    layoutVoiceAuth.setVisibility(View.VISIBLE);
                    layoutCallStatus.setVisibility(View.GONE);
                    voiceFailedReason.setVisibility(View.GONE);
                    voiceActionTv.setTextColor(getResources().getColor(R.color.white_transparency_thirty_color));
                    voiceActionTv.setBackgroundResource(R.drawable.pink_sure_gradient_alaph_30_shape_bg);
                    break;
                case 1:
                    // 不通过
                    voiceAuthState = 2;
                    layoutVoiceAuth.setVisibility(View.VISIBLE);
                    layoutCallStatus.setVisibility(View.GONE);
                    voiceActionTv.setText("去认证");
                    voiceActionTv.setTextColor(getResources().getColor(R.color.white));
                    voiceActionTv.setBackgroundResource(R.drawable.pink_sure_gradient_shape_bg);

                    // 显示失败原因
                    if (TextUtils.isEmpty(SharedPrefsUtils.getStringPref(MyApplication.getInstance().getUserInfo2().getUserId() + "voice_reason"))) {
                        voiceFailedReason.setVisibility(View.GONE);
                    } else {
                        voiceFailedReason.setVisibility(View.VISIBLE);
                        voiceFailedReason.setText(SharedPrefsUtils.getStringPref(MyApplication.getInstance().getUserInfo2().getUserId() + "voice_reason"));
                    }
                    break;
                // Status 3 leaves voiceAuthState and both panels as they were.
                case 3:
                    // 不做处理
                    break;
                default:
                    // 未认证
                    voiceAuthState = 0;
                    layoutVoiceAuth.setVisibility(View.VISIBLE);
                    layoutCallStatus.setVisibility(View.GONE);
                    voiceActionTv.setText("去认证");
                    voiceFailedReason.setVisibility(View.GONE);
                    voiceActionTv.setTextColor(getResources().getColor(R.color.white));
                    voiceActionTv.setBackgroundResource(R.drawable.pink_sure_gradient_shape_bg);
                    break;
            }
        }
    }

    private void refuseCurrentOrder() {
        if (currentOrder == null) {
            return;
        }
        // "Next" skips the current order. onOrderIgnored then loads the next order.
        presenter.ignoreOrder(currentOrder.getChatOrderId());
    }

    /*
     * 停止播放声音
     */
    private void stopVoicePlayback() {
        // Acts only while audio is playing, and resets the controls before stopping the player.
        // After stop(), the player must be reset before it takes new data, which
        // playVoiceIntroduce does.
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                onVoicePlaybackStopped();
                voicePlayer.stop();
            }
        }
    }

    /*
     * 请求下一条订单
     */
    private void requestNextOrder(boolean isShowLoading) {
        // Loads orders when either daily quota is non-zero; otherwise it sets state 3 and draws
        // the reset notice. Both paths then redraw the counter. Example: chat 0 and pub 2 loads,
        // while chat 0 and pub 0 skips the request.
        userData = MyApplication.getInstance().getUserData();
        if (userData.getTodayRemainReplyChatOrderCount() != 0 || userData.getTodayRemainReplyPubOrderCount() != 0) {
            if (isShowLoading) {
                showLoading("");
            }
            presenter.loadOrders();
        } else {
            // 无剩余次数 无须请求
            orderState = 3;
            updateOrderCard();
        }
        updateOrderCountView();
    }
}
