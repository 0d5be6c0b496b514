/*
 * Runs the community screen: a pager holding two list pages ("最新" at index 0, "推荐" at index 1)
 * and, when the version config has a promotion URL, an ActivityFragment at index 2, with custom
 * tab headers restyled on every page change. initViews drives setup: it registers with EventBus,
 * pushes the title bar below the status bar, wires the header taps and builds the pager, then
 * applies the server-driven notification bar, rank icon and first-charge banner. The banner has a
 * countdown in which a Timer posts message 1 each second to a Handler, and the Handler redraws the
 * remaining time or hides the banner once the window ends. The presenter reports notices back
 * through showDynamicNotice, and onDestroy unregisters from EventBus and stops both the timer and
 * the handler.
 */
package com.norviza.clubprogram.view.community.fragment;

import dialog.RechargeHintDialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.SystemBarData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.PublishDynamicActivity;
import com.norviza.clubprogram.view.club.fragment.ActivityFragment;
import com.norviza.clubprogram.view.community.activity.IncomeRankActivity;
import com.norviza.clubprogram.view.community.adapter.CommunityViewPager;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.widget.NoScrollViewPager;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import event.CommunityChangedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import mvp.CommunityPresenter;
import mvp.CommunityView;

/**
 * 社区页：最新、推荐和活动三个tab
 */
public class CommunityFragment extends BaseMvpFragment<CommunityPresenter> implements CommunityView, View.OnClickListener {


    /**
     * These fields are filled by CommunityFragment_ViewBinding from the inflated layout and set
     * back to null on unbind, so they can only be used between bind and unbind.
     */
    @BindView(butterknife.R.id.title)
    RelativeLayout title;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.line_recommend)
    TextView lineRecommend;
    @BindView(R.id.layout_recommend)
    LinearLayout layoutRecommend;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.line_new)
    TextView lineNew;
    @BindView(R.id.layout_new)
    LinearLayout layoutNew;
    @BindView(R.id.iv_dynamic_notice)
    ImageView ivDynamicNotice;
    @BindView(R.id.iv_dynamic_check)
    ImageView ivDynamicCheck;
    @BindView(R.id.tv_activity)
    TextView tvActivity;
    @BindView(R.id.line_activity)
    TextView lineActivity;
    @BindView(R.id.layout_activity)
    LinearLayout layoutActivity;
    @BindView(R.id.iv_publish_dynamic)
    ImageView ivPublishDynamic;
    @BindView(R.id.iv_rank_icon)
    ImageView ivRankIcon;
    @BindView(R.id.layout_first_charge)
    FrameLayout firstChargeLayout;
    @BindView(R.id.img_close_first_charge)
    ImageView imgCloseFirstCharge;
    @BindView(R.id.tv_count_down)
    TextView tvCountDown;//倒计时

    /**
     * Holds the pages in index order, which is the same order as currentTab; setupViewPager fills
     * it before creating the adapter so that an optional third page is included.
     */
    private List<Fragment> fragments;
    private CommunityViewPager viewPagerAdapter;
    /**
     * Kept so refreshCurrentList can scroll the matching list; onDestroy clears it, after which
     * refreshCurrentList does nothing.
     */
    private CommunityListFragment recommendListFragment;
    private CommunityListFragment newListFragment;

    /**
     * 当前tab
     * 0：最新列表
     * 1：推荐列表
     * 2：活动列表
     */
    private int currentTab = 0;

    /**
     * Set by showDynamicNotice and read on every switch to tab 0 or 1 to bring the dot back,
     * because switching to tab 2 hides it.
     */
    boolean hasDynamicNotice = false;//说说是否有新的通知   默认没有

    // 打开第几个tab
    private final int initialTab = 1;


    /**
     * There is one timer for the countdown. Only checkFirstChargePromo schedules it, and it is
     * cancelled when the window runs out, when the promo flag is no longer 1, or in onDestroy.
     */
    final Timer countDownTimer = new Timer();
    /**
     * Parsed from the user's gmtCreate. It stays 0 if parsing fails, which makes the elapsed time
     * far larger than the window, so the banner is hidden.
     */
    private long registerTime = 0;//注册时间(毫秒)
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, computed in int arithmetic; the result is below
     * Integer.MAX_VALUE, so it does not overflow before being widened to long.
     */
    private long promoWindowMillis = 24 * 60 * 60 * 1000;//首冲活动持续的时间(毫秒)
    private final String logTag = "CommunityFragment";

    /**
     * Each countdown tick runs on the Handler's own looper rather than on the Timer thread, so the
     * view updates happen there; messages with any code other than 1 are ignored.
     */
    @SuppressLint("HandlerLeak")
    private final Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what != 1) {
                return;
            }

            // 未获得首冲优惠
            UserData userData = MyApplication.getInstance().getUserData();
            // Stops the countdown once the promo flag is no longer 1; if the user data is null
            // this check is skipped and counting continues.
            if (userData != null && userData.getShowFirstPayPromo() != 1) {
                firstChargeVisible = false;
                firstChargeLayout.setVisibility(View.GONE);
                countDownTimer.cancel();
                return;
            }

            // The remaining time is the window minus the elapsed time. For example, a user
            // registered 23 h 59 m 30 s ago has 30,000 ms left.
            long elapseTime = System.currentTimeMillis() - registerTime;
            long timeUp = promoWindowMillis - elapseTime;

            if (timeUp < 0) {
                firstChargeVisible = false;
                firstChargeLayout.setVisibility(View.GONE);
                countDownTimer.cancel();
                return;
            }

            // Splits the remaining milliseconds into h:m:s. For example, 3,725,000 ms becomes 3725
            // s, which is shown as 01:02:05. Hours are not wrapped at 24.
            long totalSeconds = timeUp / 1000;
            long seconds = totalSeconds % 60;
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;

            String showTime = new Formatter().format("%02d:%02d:%02d", hours, minutes, seconds).toString();
            tvCountDown.setText(showTime);
        }
    };
    /**
     * True while the banner belongs on tabs 0 and 1. onPageSelected reads it to restore the banner
     * after leaving tab 2, and the close button clears it for good.
     */
    private boolean firstChargeVisible = false;

    /**
     * The order of steps matters here. The list pages are added first so that new is index 0 and
     * recommend is index 1, setupActivityTab may then append index 2, and only after that is the
     * adapter built. The final setCurrentItem(initialTab) moves to index 1 and fires
     * onPageSelected, which restyles the headers.
     */
    private void setupViewPager() {

        fragments = new ArrayList<>();
        newListFragment = CommunityListFragment.newInstance("99", "");//最新
        recommendListFragment = CommunityListFragment.newInstance("0", "");//推荐
        fragments.add(newListFragment);
        fragments.add(recommendListFragment);

        setupActivityTab();

        viewPagerAdapter = new CommunityViewPager(getChildFragmentManager(), 1, fragments);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes as well as header taps, since
                // refreshCurrentList and checkFirstChargePromo both read it.
                currentTab = position;
                // At index 1 the recommend header is enlarged to 22 and turned white while the
                // others are dimmed at 16. The notice dot and the banner come back only if their
                // flags are set.
                if (position == 1) {

                    tvNew.setTextSize(16);
                    tvNew.setTextColor(activity.getResources().getColor(R.color.white_transparency_fifty_color));
                    lineNew.setVisibility(View.GONE);

                    tvRecommend.setTextSize(22);
                    tvRecommend.setTextColor(activity.getResources().getColor(R.color.white));
                    lineRecommend.setVisibility(View.VISIBLE);

                    tvActivity.setTextSize(16);
                    tvActivity.setTextColor(activity.getResources().getColor(R.color.white_transparency_fifty_color));
                    lineActivity.setVisibility(View.GONE);

                    ivPublishDynamic.setVisibility(View.VISIBLE);
                    // The notification bar is re-evaluated because the tab 2 branch hid
                    // ivDynamicCheck.
                    updateSystemNotificationBar();

                    if (hasDynamicNotice) {
                        ivDynamicNotice.setVisibility(View.VISIBLE);
                    }

                    if (firstChargeVisible)
                        firstChargeLayout.setVisibility(View.VISIBLE);

                } else if (position == 0) {

                    tvNew.setTextSize(22);
                    tvNew.setTextColor(activity.getResources().getColor(R.color.white));
                    lineNew.setVisibility(View.VISIBLE);

                    tvRecommend.setTextSize(16);
                    tvRecommend.setTextColor(activity.getResources().getColor(R.color.white_transparency_fifty_color));
                    lineRecommend.setVisibility(View.GONE);

                    tvActivity.setTextSize(16);
                    tvActivity.setTextColor(activity.getResources().getColor(R.color.white_transparency_fifty_color));
                    lineActivity.setVisibility(View.GONE);

                    ivPublishDynamic.setVisibility(View.VISIBLE);
                    updateSystemNotificationBar();

                    if (hasDynamicNotice) {
                        ivDynamicNotice.setVisibility(View.VISIBLE);
                    }
                    if (firstChargeVisible)
                        firstChargeLayout.setVisibility(View.VISIBLE);

                } else {

                    // Any other index is the promotion page. Its header is highlighted, and the
                    // banner, publish button, notification icon and notice dot are hidden; the
                    // flags are kept, so these reappear on return.
                    tvActivity.setTextSize(22);
                    tvActivity.setTextColor(activity.getResources().getColor(R.color.white));
                    lineActivity.setVisibility(View.VISIBLE);

                    tvRecommend.setTextSize(16);
                    tvRecommend.setTextColor(activity.getResources().getColor(R.color.white_transparency_fifty_color));
                    lineRecommend.setVisibility(View.GONE);

                    firstChargeLayout.setVisibility(View.GONE);

                    tvNew.setTextSize(16);
                    tvNew.setTextColor(activity.getResources().getColor(R.color.white_transparency_fifty_color));
                    lineNew.setVisibility(View.GONE);

                    ivPublishDynamic.setVisibility(View.GONE);
                    ivDynamicCheck.setVisibility(View.GONE);
                    ivDynamicNotice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setCurrentItem(initialTab);
    }


    @Override
    protected CommunityPresenter createPresenter() {
        return new CommunityPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }


    @Override
    protected void initData() {

    }

    /**
     * Scrolls the visible list back to the top. Tab 2, and list references that are null after
     * onDestroy, lead to no action.
     */
    public void refreshCurrentList() {
        switch (currentTab) {
            case 0://最新
                if (newListFragment == null) {
                    return;
                }
                newListFragment.scrollToTop();
                break;
            case 1://推荐
                if (recommendListFragment == null) {
                    return;
                }
                recommendListFragment.scrollToTop();
                break;
        }
    }


    @Override
    protected void initViews() {
        super.initViews();

        // Paired with the EventBus check and call in onDestroy.
        EventBus.getDefault().register(this);

        // Adds the status bar height as a top margin so the title bar sits below it, with a fixed
        // height of dimen_44.
        int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        title.setLayoutParams(layoutParams);

        UserData userData = MyApplication.getInstance().getUserData();
        // Notices are requested only when the sex code is 2, and the presenter answers through
        // showDynamicNotice. getUserData() and its user info must be non-null at this point.
        if (userData.getUserInfo().getSex() == 2) {
            presenter.loadDynamicNotice();
        }


        // This initial style highlights index 0; setupViewPager then moves to index 1, and its
        // onPageSelected restyles every header.
        tvRecommend.setTextSize(16);
        tvRecommend.setTextColor(activity.getResources().getColor(R.color.white_transparency_fifty_color));
        lineRecommend.setVisibility(View.GONE);

        tvNew.setTextSize(22);
        tvNew.setTextColor(activity.getResources().getColor(R.color.white));
        lineNew.setVisibility(View.VISIBLE);


        // A header tap sets currentTab directly and then pages, and onPageSelected sets it again
        // to the same value.
        layoutRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 1;
                viewPager.setCurrentItem(1);
            }
        });

        layoutNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 0;
                viewPager.setCurrentItem(0);
            }
        });


        layoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 2;
                viewPager.setCurrentItem(2);
            }
        });

        // Runs after the header listeners and before the three updates below, which only toggle
        // views that already exist.
        setupViewPager();

        updateSystemNotificationBar();
        updateRankIcon();
        checkFirstChargePromo();
    }

    /**
     * The generated binding routes these four views here through debouncing click listeners.
     */
    @OnClick({R.id.iv_publish_dynamic, R.id.iv_rank_icon, R.id.layout_first_charge, R.id.img_close_first_charge})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_publish_dynamic:
                UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                // Publishing is gated in order. Certification is checked first. Next, sex code 1
                // with vip 0 gets a hint dialog whose callback opens the recharge dialog. Everyone
                // else opens the publish screen with request code 10086.
                if (MyApplication.getInstance().needsCertification()) {
                    showToast("\u4eba\u8138\u8ba4\u8bc1\u548c\u5b9e\u540d\u8ba4\u8bc1\u5ba1\u6838\u901a\u8fc7\u540e\uff0c\u89e3\u9501\u5168\u90e8\u529f\u80fd");
                } else if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                    RechargeHintDialog dialog = new RechargeHintDialog(activity, () -> {
                        showRechargeDialog();
                    });
                    dialog.show();
                } else {
                    PublishDynamicActivity.launch(this, null, 10086);
                }

                break;
            case R.id.iv_rank_icon:
                startActivity(new Intent(activity, IncomeRankActivity.class));
                break;
            case R.id.layout_first_charge: {
                // Opens the recharge dialog with goods id "0", and the banner stays visible.
                final String goodId = "0";
                RechargeDialogFragment.newInstance(goodId).show(getChildFragmentManager(), "RechargeDialogFragment");
                break;
            }
            case R.id.img_close_first_charge://关闭首冲
                // Clearing the flag stops later page changes from bringing the banner back. The
                // countdown keeps ticking, but the handler only hides the banner and never shows
                // it.
                firstChargeVisible = false;
                firstChargeLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Opens a recharge dialog without a goods id. It is shown from the hint dialog's callback.
     */
    private void showRechargeDialog() {
        String tag = "RechargeDialogFragment";
        new RechargeDialogFragment().show(getChildFragmentManager(), tag);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Undoes the EventBus registration made in initViews and drops the list references. Cancelling
     * the timer first stops new ticks from being posted, and removing message 1 then discards any
     * tick already queued.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        recommendListFragment = null;
        newListFragment = null;

        countDownTimer.cancel();
        countDownHandler.removeMessages(1);

        super.onDestroy();
    }

    // 说说数据变化
    @Subscribe
    public void onEvent(CommunityChangedEvent event) {

        // Returns early if the views are already unbound. Any community change hides the dot but
        // leaves hasDynamicNotice true, so a later switch to tab 0 or 1 shows it again.
        if (ivDynamicNotice == null) {
            return;
        }

        if (ivDynamicNotice.getVisibility() == View.VISIBLE) {
            ivDynamicNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDynamicNotice(List<DynamicData> data) {
        // An empty list clears the flag and hides the dot; the data must be non-null.
        if (!data.isEmpty()) {
            hasDynamicNotice = true;
            ivDynamicNotice.setVisibility(View.VISIBLE);
        } else {
            hasDynamicNotice = false;
            ivDynamicNotice.setVisibility(View.GONE);
        }
    }


    /**
     * Appends the third page only when the version data has a promotion config with a non-blank
     * URL; otherwise the pager keeps two pages and the activity header keeps its layout
     * visibility. This must run before the adapter is created.
     */
    private void setupActivityTab() {
        VersionData versionData = MyApplication.getInstance().getVersionData();

        if (versionData == null) {
            return;
        }


        if (versionData.getPromotionConfig() == null
                || StringUtils.isBlank(MyApplication.getInstance().getVersionData().getPromotionConfig().getUrl()))
            return;

        tvActivity.setText(MyApplication.getInstance().getVersionData().getPromotionConfig().getName());
        layoutActivity.setVisibility(View.VISIBLE);
        fragments.add(ActivityFragment.newInstance(MyApplication.getInstance().getVersionData().getPromotionConfig().getUrl()));
    }


    /**
     * 检查是否有首冲优惠
     */
    private void checkFirstChargePromo() {

        UserData userData = MyApplication.getInstance().getUserData();
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        // An early return here leaves firstChargeVisible false and the banner at its layout
        // visibility.
        if (userInfo.getSex() == 2) {// 女性永远没有首充优惠
            return;
        }

        if (userData.getShowFirstPayPromo() == 1) {// 首冲优惠需要在首冲优惠时间段内



            // Reset to 0 so that a failed parse hides the banner. gmtCreate must match yyyy-MM-dd
            // HH:mm:ss and is read in the device's default time zone.
            registerTime = 0L;
            String time = userInfo.getGmtCreate();
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = formatter.parse(time);
                registerTime = d.getTime();
            } catch (ParseException e) {
                String hint = "register time parse failed, Time:" + time;
            }

            // If more than 24 h have passed since registration, the banner is hidden and the timer
            // is never started.
            if ((System.currentTimeMillis() - registerTime) > promoWindowMillis) {

                firstChargeVisible = false;
                firstChargeLayout.setVisibility(View.GONE);

            } else {
                firstChargeVisible = true;

                // The banner is shown unless the promotion tab is current; the flag lets
                // onPageSelected show it later.
                if (currentTab == 2)
                    firstChargeLayout.setVisibility(View.GONE);
                else
                    firstChargeLayout.setVisibility(View.VISIBLE);

                // Draws the first value at once. The timer also fires at delay 0 and then every
                // 1000 ms, so the handler can run twice at the start.
                countDownHandler.sendEmptyMessage(1);
                countDownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countDownHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
            }

        } else {// 不满足条件

            firstChargeVisible = false;
            firstChargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the server's JSON string from the version data into SystemBarData. Gson returns null
     * for a null or empty string, and that case hides the icon. When the switch is 1, the icon
     * image is loaded from the title field, and it gets a click listener only when the URL is
     * neither null nor the text "null".
     */
    private void updateSystemNotificationBar() {
        VersionData versionData = MyApplication.getInstance().getVersionData();

        if (versionData == null) {
            return;
        }

        String remoteContent = versionData.getSystemNotificationBarContent();
        Gson gson = new Gson();
        SystemBarData systemBarData = gson.fromJson(remoteContent, SystemBarData.class);

        if (systemBarData != null && systemBarData.getIsDynamicSystemNotificationOpen() == 1) {
            ivDynamicCheck.setVisibility(View.VISIBLE);
            ImageLoader.loadScaledImage(ivDynamicCheck, systemBarData.getDynamicSystemNotificationTitle());

            if (systemBarData.getDynamicSystemNotificationUrl() == null
                    || "null".equals(systemBarData.getDynamicSystemNotificationUrl())) {

            } else {
                ivDynamicCheck.setOnClickListener(v -> {
                    openNotificationUrl(systemBarData, v);
                });
            }

        } else {
            ivDynamicCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the notification URL from SystemBarData in WebviewActivity.
     */
    private void openNotificationUrl(SystemBarData systemBarData, View v) {
        WebviewActivity.startWebview(getActivity(), systemBarData.getDynamicSystemNotificationUrl());
    }

    /**
     * Shows the rank icon only when the rank switch is 1. With no version data, the layout's own
     * visibility is kept.
     */
    private void updateRankIcon() {
        VersionData versionData = MyApplication.getInstance().getVersionData();
        if (versionData == null) {
            return;
        }

        if (versionData.getIsRankOpen() == 1) {
            ivRankIcon.setVisibility(View.VISIBLE);
        } else {
            ivRankIcon.setVisibility(View.GONE);
        }
    }
}
