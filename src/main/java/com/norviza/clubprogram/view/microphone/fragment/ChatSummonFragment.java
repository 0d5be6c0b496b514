/*
 * Runs two kinds of timed call orders from one screen: a summon order started from a chat-type
 * entry and a pub order started from the pub entrance, each shown either as a full panel or as a
 * small looping animation. initData asks the presenter for chat types and any existing orders, and
 * the results come back through showChatTypes, showCreatedOrder and showPublishedOrder, which bind
 * the entries and restore a running order in its minimized form. One shared Timer holds one task
 * per order type; the tasks post ticks to the handler, which raises a displayed "notified" count
 * by a random amount. An order ends when its delayed end task fires at its end time plus five
 * seconds, or when the fifth reply arrives through EventBus; the first reply opens a chat screen.
 * The summonActive and pubActive flags decide which panels and mini animations the show and reset
 * methods leave visible.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import dialog.CallSquareDialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import presenter.chat.ChatOrderPresenter;
import presenter.chat.ChatOrderView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.ChatTypeBean;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;
import com.norviza.clubprogram.view.community.activity.CallHomeActivity;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.microphone.FreeChatDialogFragment;
import com.norviza.clubprogram.view.microphone.dialog.StartPubDialogFragment;
import com.norviza.clubprogram.view.microphone.dialog.SummonChatOrderDialogFragment;
import com.norviza.clubprogram.view.microphone.dialog.TeenModelFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import app.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.ChatOrderEvent;
import event.OrderEntranceEvent;
import event.PubOrderEvent;
import event.ResetSummonEvent;

public class ChatSummonFragment extends BaseMvpFragment<ChatOrderPresenter> implements ChatOrderView {

    /* 在麦呼叫
    */
    @BindView(R.id.iv_summon_animation)
    LottieAnimationView ivSummonAnimation;

    /**
     * Full summon panel. showSummonGoing shows it, and the minify, reset and pub-panel methods
     * hide it.
     */
    @BindView(R.id.layout_summon_going)
    RelativeLayout layoutSummonGoing;

    @BindView(R.id.tv_summon_content)
    TextView tvSummonContent;

    @BindView(R.id.tv_summon_detail)
    TextView tvSummonDetail;

    @BindView(R.id.layout_summon_girl_message)
    RelativeLayout layoutSummonGirlMessage;

    /**
     * Holds the running notified count for the summon order. The handler rewrites it on each
     * summon tick.
     */
    @BindView(R.id.tv_girl_count)
    TextView tvGirlCount;

    /**
     * Summon order in progress, or null when there is none. It is set by showCreatedOrder or the
     * order dialog and cleared in resetSummonView. showSummonGoing and startSummonCall read it, so
     * it must be set before either runs.
     */
    private ChatOrderBean summonOrder;

    // 文字订单
    @BindView(R.id.iv_word_order)
    ImageView ivWordOrder;

    /**
     * Second entry point for the same chat type as ivWordOrder. bindWordOrderTypes binds both
     * views to the first type.
     */
    @BindView(R.id.img_word_order_entrance)
    ImageView imgWordOrderEntrance;

    /**
     * Shared by the summon and pub tasks. startTimer creates it on demand, and stopTimer discards
     * it once neither task remains.
     */
    private Timer timer;

    private TimerTask summonTask;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_summon;
    }

    @Override
    protected ChatOrderPresenter createPresenter() {
        return new ChatOrderPresenter();
    }

    /**
     * The EventBus registration made here is undone in onDestroy. Order and entrance events can
     * arrive only between these two calls.
     */
    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);
        // Moves both title views below the status bar: each gets a fixed height from dimen_44 and
        // a top margin equal to the status bar height. One params object is shared by the two
        // views.
        int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        int height = getResources().getDimensionPixelOffset(R.dimen.dimen_44);
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(0, statusBarHeight, 0, 0);
        tvSummonContent.setLayoutParams(params);
        tvPubContent.setLayoutParams(params);

        // The pub entrance is shown only when the version data flag equals 1. Otherwise the no-pub
        // layout is shown. OrderEntranceEvent repeats this check when the flag changes later.
        if (MyApplication.getInstance().getVersionData().getShowPubOrderEntrance() == 1) {
            viewHasPub.setVisibility(View.VISIBLE);
            viewNoPub.setVisibility(View.GONE);
        } else {
            viewHasPub.setVisibility(View.GONE);
            viewNoPub.setVisibility(View.VISIBLE);
        }

        ivCallSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCallSquare();
            }
        });
        imgSquareEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCallSquare();
            }
        });

        imgPubEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a pub order is running, tapping the entrance reopens its panel instead of
                // starting a second order.
                if (pubActive) {
                    showPubGoing();
                } else {
                    StartPubDialogFragment dialog = StartPubDialogFragment.newInstance();
                    dialog.setListener(new StartPubDialogFragment.PubListener() {
                        @Override
                        public void onInsufficientBalance() {
                            // Shown when the start dialog reports a low balance. Its recharge
                            // action opens the recharge dialog on top.
                            HoldPartyBalanceNotEnoughDialogFragment dialog = HoldPartyBalanceNotEnoughDialogFragment.newInstance("6", "您的钻石余额不足，请充值！");
                            dialog.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                            dialog.setListener(new HoldPartyBalanceNotEnoughDialogFragment.BalanceNotEnoughListener() {
                                @Override
                                public void onRecharge() {
                                    RechargeDialogFragment rechargeDialogFragment = new RechargeDialogFragment();
                                    rechargeDialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
                                }
                            });
                        }

                        @Override
                        public void onSummonSuccess(ChatOrderBean order) {
                            // The order is stored before startPubCall runs, because startPubCall
                            // reads its end time and showPubGoing reads its topic name.
                            pubOrder = order;
                            startPubCall(false);
                        }
                    });
                    dialog.show(getChildFragmentManager(), "StartPubDialogFragment");
                }

            }
        });

        // The minify button and the mini animation switch the summon call between its full panel
        // and its minimized form. The pub pair below does the same for the pub call.
        imgMinifyCalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSummonMinified();
            }
        });
        animMiniWordCalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSummonGoing();
            }
        });

        imgMinifyPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPubMinified();
            }
        });
        animPubSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPubGoing();
            }
        });

        // Starts the first-run dialog chain. Every branch of showTeenModelDialog ends in
        // showFirstGuide, so the guide follows the teen dialog.
        showTeenModelDialog();
    }

    /**
     * Shows the teen dialog at most once per calendar day for each user. It compares today's
     * midnight with a timestamp stored under the user id plus "showTeenModelTime". For example, if
     * the stored time is yesterday at 21:00, that is earlier than today's midnight, so the dialog
     * shows and the current time is stored. Any later call that day finds a stored time after
     * midnight and goes straight to the guide.
     */
    private void showTeenModelDialog() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        long startToday = startCalendar.getTime().getTime();
        String userId = MyApplication.getInstance().getUserInfo2().getUserId();
        if (startToday > SharedPrefsUtils.getLongPref(userId + "showTeenModelTime")) { // 每天弹一次青春模式
            long time = new Date().getTime();
            SharedPrefsUtils.putLongPref(userId + "showTeenModelTime", time);
            TeenModelFragment teenModelFragment = new TeenModelFragment();
            teenModelFragment.setListener(new TeenModelFragment.OnTeenModelListener() {
                @Override
                public void onEnter() {
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                    // Builds the web page address with the user id and token as query parameters,
                    // then continues to the guide as onCancel does.
                    String url = String.format("%s?user_id=%s&token=%s", "https://app.example/background/teen-model", userInfo.getUserId(), userInfo.getToken());
                    WebviewActivity.startWebview(getActivity(), url);
                    showFirstGuide();

                }

                @Override
                public void onCancel() {
                    showFirstGuide();
                }
            });
            teenModelFragment.show(getChildFragmentManager(), "TeenModelFragment");
        } else {
            showFirstGuide();
        }
    }

    /**
     * Goes to CallHomeActivity. When the stored "showCallSquare" time is earlier than today's
     * midnight, a confirmation dialog is shown first and navigation waits for onConfirm. Otherwise
     * it navigates directly.
     */
    private void openCallSquare() {
        // The Intent and the dialog both need the hosting activity, so nothing happens while the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        Date startTime = startCalendar.getTime();
        long startTimeLong = startTime.getTime();
        long showCallSquareTime = SharedPrefsUtils.getLongPref("showCallSquare");
        if (startTimeLong > showCallSquareTime) {
            CallSquareDialog dialog = new CallSquareDialog(getActivity(), new CallSquareDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(getActivity(), CallHomeActivity.class));
                }
            });
            dialog.show();
        } else {
            startActivity(new Intent(getActivity(), CallHomeActivity.class));
        }
    }

    @Override
    public void showChatTypes(List<ChatTypeBean> types) {
        bindWordOrderTypes(types);
    }

    /**
     * First loaded chat type. The guide's start action uses it. It stays null until the types
     * load, and showSummonOrderDialog ignores a null type.
     */
    private ChatTypeBean currentType;

    /**
     * Only the first type is used. With an empty list, currentType stays null and the two entry
     * views get no click listener.
     */
    private void bindWordOrderTypes(List<ChatTypeBean> types) {
        if (types.size() < 1) {
            return;
        }
        currentType = types.get(0);
        bindTypeView(ivWordOrder, types.get(0));
        bindTypeView(imgWordOrderEntrance, types.get(0));
    }

    /**
     * One listener serves both entry views. The chosen type travels as the view tag set in
     * bindTypeView.
     */
    private View.OnClickListener typeClickListener = view -> onTypeClick(view);

    private void onTypeClick(View view) {
        // While a summon order is active, tapping an entry reopens its panel instead of creating
        // another order.
        if (summonActive) {
            showSummonGoing();
        } else {
            ChatTypeBean type = (ChatTypeBean) view.getTag();
            showSummonOrderDialog(type);
        }
    }

    private void showSummonOrderDialog(ChatTypeBean type) {
        if (type == null) {
            return;
        }

        SummonChatOrderDialogFragment chatOrderDialogFragment = SummonChatOrderDialogFragment.newInstance(type);
        chatOrderDialogFragment.setListener(new SummonChatOrderDialogFragment.OnOrderListener() {
            @Override
            public void onBalanceNotEnough() {
                HoldPartyBalanceNotEnoughDialogFragment dialog = HoldPartyBalanceNotEnoughDialogFragment.newInstance("6", "您的钻石余额不足，请充值！");
                dialog.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                dialog.setListener(new HoldPartyBalanceNotEnoughDialogFragment.BalanceNotEnoughListener() {
                    @Override
                    public void onRecharge() {
                        RechargeDialogFragment rechargeDialogFragment = new RechargeDialogFragment();
                        rechargeDialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
                    }
                });
            }

            @Override
            public void onOrderCreated(ChatOrderBean order) {
                // A newly created order starts at full size with the count reset to zero.
                summonOrder = order;
                startSummonCall(false);
            }
        });
        chatOrderDialogFragment.show(getChildFragmentManager(), "SummonChatOrderDialogFragment");
    }

    private void bindTypeView(ImageView iv, ChatTypeBean type) {
        iv.setTag(type);
        iv.setOnClickListener(typeClickListener);
    }

    /**
     * Display-only count for the summon order, raised locally by ticks. onDestroy saves it and a
     * restored order reloads it.
     */
    private int summonGirlCount = 0;

    private int pubGirlCount = 0;

    /**
     * Ticks arrive as messages whose what equals the type passed to startTimer, so
     * TYPE_SUMMON_TIME drives the summon counter and TYPE_PUB_TIME the pub counter. Each tick adds
     * a random 1 to 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = new Random().nextInt(3)+1;
            switch (msg.what) {
                case TYPE_SUMMON_TIME:
                    // A tick can still be queued after the call has ended. In that case the tick
                    // stops the summon task and leaves the text unchanged.
                    if (!summonActive) {
                        stopTimer(TYPE_SUMMON_TIME);
                        return;
                    }
                    summonGirlCount = summonGirlCount + count;
                    // After the count passes 99 the task stops and the text is fixed at "99+". For
                    // example, 98 plus a tick of 3 gives 101, so ticking stops.
                    if (summonGirlCount > 99) {
                        stopTimer(TYPE_SUMMON_TIME);
                        tvGirlCount.setText(AppUtils.fromHtml(String.format("已通知<font color=\"#FF3377\">%s</font>位", "99+")));
                    } else {
                        tvGirlCount.setText(AppUtils.fromHtml(String.format("已通知<font color=\"#FF3377\">%s</font>位", String.valueOf(summonGirlCount))));
                    }
                    break;
                case TYPE_PUB_TIME:
                    if (!pubActive) {
                        stopTimer(TYPE_PUB_TIME);
                        return;
                    }
                    pubGirlCount = pubGirlCount + count;
                    if (pubGirlCount > 99) {
                        stopTimer(TYPE_PUB_TIME);
                        tvGirlPubCount.setText(AppUtils.fromHtml(String.format("已通知<font color=\"#FF3377\">%s</font>位", "99+")));
                    } else {
                        tvGirlPubCount.setText(AppUtils.fromHtml(String.format("已通知<font color=\"#FF3377\">%s</font>位", String.valueOf(pubGirlCount))));
                    }
                    break;
            }
        }
    };

    /**
     * Used both as the Message.what of ticks and as the type argument of startTimer and stopTimer.
     */
    private static final int TYPE_SUMMON_TIME = 0; // 呼叫

    private static final int TYPE_PUB_TIME = 1; // 公福麦

    /**
     * Any earlier task of the same type is cancelled first, so restarting a call never leaves two
     * tasks ticking. Each task posts its first tick at once and then one every 1000 ms. TimerTask
     * runs on the Timer's own thread, so it only posts a message and the handler changes the
     * views. A type other than the two constants creates the timer but schedules nothing.
     */
    public void startTimer(final int type) {
        if (timer == null) {
            timer = new Timer();
        }
        if (type == TYPE_SUMMON_TIME) {
            if (summonTask != null) {
                summonTask.cancel();
                summonTask = null;
            }
            summonTask = new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(type);
                }
            };
            timer.schedule(summonTask, 0, 1000);
        } else if (type == TYPE_PUB_TIME) {
            if (pubTask != null) {
                pubTask.cancel();
                pubTask = null;
            }
            pubTask = new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(type);
                }
            };
            timer.schedule(pubTask, 0, 1000);
        }
    }

    /**
     * 关闭计时器
     */
    public void stopTimer(final int type) {
        if (timer != null) {
            if (type == TYPE_SUMMON_TIME) {
                if (summonTask != null) {
                    summonTask.cancel();
                    summonTask = null;
                }
            } else if (type == TYPE_PUB_TIME) {
                if (pubTask != null) {
                    pubTask.cancel();
                    pubTask = null;
                }
            }
        }
        if (summonTask == null && pubTask == null) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
    }

    /**
     * Posted by startSummonCall to end the call at the order's end time. It does nothing if the
     * order was already cleared, for example by the fifth reply.
     */
    private Runnable summonEndTask = new Runnable() {
        @Override
        public void run() {
            if (summonOrder == null) {
                return;
            }
            endSummonCall();
        }
    };

    private Runnable pubEndTask = new Runnable() {
        @Override
        public void run() {
            if (pubOrder == null) {
                return;
            }
            endPubCall();
        }
    };

    @Override
    public void showCreatedOrder(ChatOrderBean order) {
        // Restores an order reported by the presenter. An order that already has more than 4
        // replies, the same point at which the reply event ends a call, or whose end time has
        // passed, is closed. A live order resumes minimized. A null result also resets the view.
        summonOrder = order;
        if (summonOrder != null) {
            if (summonOrder.getReplyCount() > 4 || TimeUtils.isExpired(summonOrder.getEndTime())) {
                endSummonCall();
            } else {
                startSummonCall(true);
            }
        } else {
            endSummonCall();
        }
    }

    private void endSummonCall() {
        summonActive = false;
        resetSummonView();
    }

    /**
     * summonActive is set before startTimer, because a tick handled while the flag is false stops
     * the task.
     */
    private void startSummonCall(boolean minify) {
        summonActive = true;
        if (minify) {
            showSummonMinified();
        } else {
            showSummonGoing();
        }
        // Resumes the count saved in onDestroy when an existing order is restored, so the shown
        // number carries over when the fragment is recreated. A new order starts from zero.
        summonGirlCount = minify ? SharedPrefsUtils.getIntPref("summonGirlCount") : 0;
        startTimer(TYPE_SUMMON_TIME);

        // The end delay is the time left until the order's end time plus five seconds of slack.
        // For example, 60 000 ms left gives 65 000 ms. Any earlier end task is removed, so only
        // one is pending.
        long endCount = TimeUtils.getTimeUntil(summonOrder.getEndTime()) + 5 * 1000;
        handler.removeCallbacks(summonEndTask);
        handler.postDelayed(summonEndTask, endCount);
    }


    /**
     * Returns to the entry layout: it hides the summon panel, stops summon ticks, clears the order
     * and posts ResetSummonEvent for other subscribers. If a pub call is still active, its mini
     * animation stays visible and playing.
     */
    private void resetSummonView() {
        layoutSummonGoing.setVisibility(View.GONE);
        layoutSummonGirlMessage.setVisibility(View.GONE);
        layoutSummon.setVisibility(View.VISIBLE);
        stopTimer(TYPE_SUMMON_TIME);
        summonOrder = null;
        EventBus.getDefault().post(new ResetSummonEvent());
        if (ivSummonAnimation != null && ivSummonAnimation.isAnimating()) {
            ivSummonAnimation.cancelAnimation();
        }
        if (animMiniWordCalling != null) {
            animMiniWordCalling.setVisibility(View.GONE);
            if (animMiniWordCalling.isAnimating()) {
                animMiniWordCalling.cancelAnimation();
            }
        }
        if (pubActive) {
            if (animPubSmall != null) {
                animPubSmall.setVisibility(View.VISIBLE);
                animPubSmall.playAnimation();
            }
        }
    }

    /**
     * Whether each kind of call is running. Ticks, entry clicks and the show/reset methods check
     * these to decide what stays visible.
     */
    private boolean summonActive = false;

    private boolean pubActive = false;

    /* 文字呼叫
     */

    @BindView(R.id.layout_summon)
    FrameLayout layoutSummon;

    @BindView(R.id.anim_mini_word_calling)
    LottieAnimationView animMiniWordCalling;

    @BindView(R.id.img_minify_calling)
    ImageView imgMinifyCalling;

    // 到处逛逛
    @BindView(R.id.iv_call_square)
    ImageView ivCallSquare;

    // 公福麦

    @BindView(R.id.view_no_pub)
    LinearLayout viewNoPub;

    @BindView(R.id.view_has_pub)
    LinearLayout viewHasPub;

    @BindView(R.id.img_pub_entrance)
    ImageView imgPubEntrance;

    @BindView(R.id.anim_mini_pub_calling)
    LottieAnimationView animPubSmall;

    @BindView(R.id.img_minify_pub)
    ImageView imgMinifyPub;

    @BindView(R.id.iv_pub_animation)
    LottieAnimationView animPubBig;

    @BindView(R.id.layout_pub_going)
    RelativeLayout viewPubGoingBig;

    @BindView(R.id.layout_pub_girl_message)
    RelativeLayout layoutPubGirlMessage;

    @BindView(R.id.tv_girl_pub_count)
    TextView tvGirlPubCount;

    @BindView(R.id.tv_pub_content)
    TextView tvPubContent;

    @BindView(R.id.tv_pub_detail)
    TextView tvPubDetail;

    // 进入广场
    @BindView(R.id.img_square_entrance)
    ImageView imgSquareEntrance;

    /**
     * Pub order in progress, or null. It is set by the start dialog or showPublishedOrder and
     * cleared in resetPubView. showPubGoing reads its topic name.
     */
    private ChatOrderBean pubOrder;

    private TimerTask pubTask;

    /**
     * The event may arrive off the main thread, so the work moves to the UI thread. Each reply
     * raises the order's local reply count. The first reply opens a chat with the event's target,
     * and the fifth cancels the pending end task and ends the call early. Replies 2 to 4 only
     * count, and events arriving with no order are ignored.
     */
    @Subscribe
    public void onEvent(final ChatOrderEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (summonOrder != null) {
                    int replyCount = summonOrder.getReplyCount() + 1;
                    summonOrder.setReplyCount(replyCount);
                    if (summonOrder.getReplyCount() == 1) {
                        ChatActivity.startWithFrom(activity, event.getTargetId(), 1);
                    } else if (summonOrder.getReplyCount() == 5) {
                        handler.removeCallbacks(summonEndTask);
                        endSummonCall();
                    }
                }
            }
        });
    }

    /**
     * Same reply counting as the summon event, applied to the pub order. The first reply opens the
     * pub chat screen instead.
     */
    @Subscribe
    public void onEvent(final PubOrderEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pubOrder != null) {
                    int replyCount = pubOrder.getReplyCount() + 1;
                    pubOrder.setReplyCount(replyCount);
                    if (pubOrder.getReplyCount() == 1) {
                        PubChatActivity.start(activity, event.getTargetId());
                    } else if (pubOrder.getReplyCount() == 5) {
                        handler.removeCallbacks(pubEndTask);
                        endPubCall();
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so it sets visibility directly with the same flag check as
     * initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEntranceEvent event) {
        if (MyApplication.getInstance().getVersionData().getShowPubOrderEntrance() == 1) {
            viewHasPub.setVisibility(View.VISIBLE);
            viewNoPub.setVisibility(View.GONE);
        } else {
            viewHasPub.setVisibility(View.GONE);
            viewNoPub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the pub order with the same rules as showCreatedOrder: more than 4 replies or an
     * expired end time closes it, a live order resumes minimized, and null resets the view.
     */
    @Override
    public void showPublishedOrder(ChatOrderBean order) {
        pubOrder = order;
        if (pubOrder != null) {
            if (pubOrder.getReplyCount() > 4 || TimeUtils.isExpired(pubOrder.getEndTime())) {
                endPubCall();
            } else {
                startPubCall(true);
            }
        } else {
            endPubCall();
        }
    }

    private void endPubCall() {
        pubActive = false;
        resetPubView();
    }

    private void startPubCall(boolean minify) {
        pubActive = true;
        if (minify) {
            showPubMinified();
        } else {
            showPubGoing();
        }
        // A restored order resumes the count saved in onDestroy, and a new order starts from zero.
        pubGirlCount = minify ? SharedPrefsUtils.getIntPref("pubGirlCount") : 0;
        startTimer(TYPE_PUB_TIME);
        long endCount = TimeUtils.getTimeUntil(pubOrder.getEndTime()) + 5 * 1000;
        handler.removeCallbacks(pubEndTask);
        handler.postDelayed(pubEndTask, endCount);
    }

    /**
     * Three independent requests. Their results arrive later through the show callbacks, in
     * whatever order they complete.
     */
    @Override
    protected void initData() {
        presenter.loadChatTypes();
        presenter.loadCreatedOrder();
        presenter.loadPublishedOrder();
    }

    /**
     * Stops both tasks, which also discards the Timer, and saves both counts so a restored order
     * can resume them. It then stops all animations and clears the handler.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopTimer(TYPE_PUB_TIME);
        stopTimer(TYPE_SUMMON_TIME);

        SharedPrefsUtils.putIntPref("summonGirlCount", summonGirlCount);

        SharedPrefsUtils.putIntPref("pubGirlCount", pubGirlCount);

        if (ivSummonAnimation != null && ivSummonAnimation.isAnimating()) {
            ivSummonAnimation.cancelAnimation();
        }
        if (animMiniWordCalling != null && animMiniWordCalling.isAnimating()) {
            animMiniWordCalling.cancelAnimation();
        }

        if (animPubBig != null && animPubBig.isAnimating()) {
            animPubBig.cancelAnimation();
        }
        if (animPubSmall != null && animPubSmall.isAnimating()) {
            animPubSmall.cancelAnimation();
        }
        // Passing null removes every pending runnable and message on this handler, including both
        // end tasks and queued ticks, so none of them touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Mirror of resetSummonView for the pub call. If a summon call is still active, its mini
     * animation is shown again.
     */
    private void resetPubView() {
        viewPubGoingBig.setVisibility(View.GONE);
        layoutPubGirlMessage.setVisibility(View.GONE);
        layoutSummon.setVisibility(View.VISIBLE);
        stopTimer(TYPE_PUB_TIME);
        pubOrder = null;
        EventBus.getDefault().post(new ResetSummonEvent());
        if (animPubBig != null && animPubBig.isAnimating()) {
            animPubBig.cancelAnimation();
        }

        if (animPubSmall != null) {
            animPubSmall.setVisibility(View.GONE);
            if (animPubSmall.isAnimating()) {
                animPubSmall.cancelAnimation();
            }
        }
        if (summonActive) {
            if (animMiniWordCalling != null) {
                animMiniWordCalling.setVisibility(View.VISIBLE);
                animMiniWordCalling.playAnimation();
            }
        }
    }

    /**
     * Collapses the pub panel into its mini animation. The summon mini animation is also shown
     * when a summon call is running, so both minimized calls stay visible together.
     */
    private void showPubMinified() {
        viewPubGoingBig.setVisibility(View.GONE);
        layoutPubGirlMessage.setVisibility(View.GONE);
        layoutSummon.setVisibility(View.VISIBLE);
        if (animPubBig != null && animPubBig.isAnimating()) {
            animPubBig.cancelAnimation();
        }

        if (animPubSmall != null) {
            animPubSmall.setVisibility(View.VISIBLE);
            animPubSmall.playAnimation();
        }
        if (summonActive) {
            if (animMiniWordCalling != null) {
                animMiniWordCalling.setVisibility(View.VISIBLE);
                animMiniWordCalling.playAnimation();
            }
        }
    }

    /**
     * Only one full panel is visible at a time, so opening the pub panel hides the summon panel
     * and both mini animations. The summon ticks keep running. The large animation starts one
     * second later, and the topic text needs pubOrder to be set.
     */
    private void showPubGoing() {
        viewPubGoingBig.setVisibility(View.VISIBLE);
        layoutPubGirlMessage.setVisibility(View.VISIBLE);
        layoutSummon.setVisibility(View.GONE);
        if (animPubSmall != null) {
            animPubSmall.setVisibility(View.GONE);
            if (animPubSmall.isAnimating()) {
                animPubSmall.cancelAnimation();
            }
        }

        layoutSummonGoing.setVisibility(View.GONE);
        layoutSummonGirlMessage.setVisibility(View.GONE);
        if (ivSummonAnimation != null && ivSummonAnimation.isAnimating()) {
            ivSummonAnimation.cancelAnimation();
        }

        if (animMiniWordCalling != null) {
            animMiniWordCalling.setVisibility(View.GONE);
            if (animMiniWordCalling.isAnimating()) {
                animMiniWordCalling.cancelAnimation();
            }
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (animPubBig != null) {
                    animPubBig.playAnimation();
                }
            }
        }, 1000);
        tvPubDetail.setText(pubOrder.getChatTopicName());
    }

    /**
     * Collapses the summon panel into its mini animation, and also shows the pub mini animation
     * when a pub call is running.
     */
    private void showSummonMinified() {
        layoutSummonGoing.setVisibility(View.GONE);
        layoutSummonGirlMessage.setVisibility(View.GONE);
        layoutSummon.setVisibility(View.VISIBLE);
        if (ivSummonAnimation != null && ivSummonAnimation.isAnimating()) {
            ivSummonAnimation.cancelAnimation();
        }
        if (animMiniWordCalling != null) {
            animMiniWordCalling.setVisibility(View.VISIBLE);
            animMiniWordCalling.playAnimation();
        }
        if (pubActive) {
            if (animPubSmall != null) {
                animPubSmall.setVisibility(View.VISIBLE);
                animPubSmall.playAnimation();
            }
        }
    }

    /**
     * Opens the summon panel and hides the pub panel and both mini animations. The large animation
     * starts after one second.
     */
    private void showSummonGoing() {
        layoutSummonGoing.setVisibility(View.VISIBLE);
        layoutSummonGirlMessage.setVisibility(View.VISIBLE);
        layoutSummon.setVisibility(View.GONE);
        if (animMiniWordCalling != null) {
            animMiniWordCalling.setVisibility(View.GONE);
            if (animMiniWordCalling.isAnimating()) {
                animMiniWordCalling.cancelAnimation();
            }
        }

        viewPubGoingBig.setVisibility(View.GONE);
        layoutPubGirlMessage.setVisibility(View.GONE);
        if (animPubBig != null && animPubBig.isAnimating()) {
            animPubBig.cancelAnimation();
        }
        if (animPubSmall != null) {
            animPubSmall.setVisibility(View.GONE);
            if (animPubSmall.isAnimating()) {
                animPubSmall.cancelAnimation();
            }
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (ivSummonAnimation != null) {
                    ivSummonAnimation.playAnimation();
                }
            }
        }, 1000);
        // Shows the chat type name between "#" marks and the topic below it. Both read
        // summonOrder, so it must not be null here.
        tvSummonContent.setText(String.format("# %s #", summonOrder.getChatTypeName()));
        tvSummonDetail.setText(summonOrder.getChatTopicName());

    }

    /**
     * The guide shows only while the stored flag is true. The flag is cleared before the guide is
     * shown, so the guide appears once. Starting a chat from the guide opens the order dialog for
     * currentType, which returns without a dialog if the types have not loaded yet.
     */
    private void showFirstGuide() {
        if (SharedPrefsUtils.getBooleanPref("man_first_guide_show")) {
            SharedPrefsUtils.putBooleanPref("man_first_guide_show", false);
            FreeChatDialogFragment guide = new FreeChatDialogFragment();
            guide.setListener(new FreeChatDialogFragment.OnGuideListener() {
                @Override
                public void onStartChat() {
                    showSummonOrderDialog(currentType);
                }
            });
            guide.show(getChildFragmentManager(), "FreeChatDialogFragment");
        }
    }
}
