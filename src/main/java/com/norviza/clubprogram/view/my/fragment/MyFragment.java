/*
 * Shows the signed-in user's profile page: avatar, name, ID, level, diamond balance and the share
 * and voice entries, all read from the user cached in MyApplication. initViews renders once, then
 * asks the presenter to refresh the user. The presenter answers through the BaseView callbacks
 * onUserInfoUpdated and onUserDataChanged, while EventBus events patch single views or trigger a
 * reload. updateUserInfo and updateShareVisibility are the two render paths; both branch on sex
 * value 1 against every other value. The userInfo field is filled by updateUserInfo and then read
 * by click handlers and refresh calls, so updateUserInfo must run first.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.community.SkillStatus;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.CertificationData;
import com.norviza.clubprogram.view.club.activity.MyAccountActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.AssetRecordActivity;
import com.norviza.clubprogram.view.my.activity.CashOutActivity;
import com.norviza.clubprogram.view.my.activity.CertificationCardActivity;
import com.norviza.clubprogram.view.my.activity.EditPersonalInfoActivity;
import com.norviza.clubprogram.view.my.activity.SettingActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.activity.VoiceRecordActivity;
import com.norviza.clubprogram.view.my.dialog.CertificationCardFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.norviza.clubprogram.widget.RoundImageView;
import com.norviza.clubprogram.wxapi.WXEntryActivity;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import event.AssetChangeData;
import event.ErrorMessageEvent;
import event.MessageEvent;
import event.PayResultEvent;

import mvp.BasePresenter;
import mvp.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A presenter-backed fragment; the BaseView callbacks it leaves empty are ones this page does not
 * use.
 */
public class MyFragment extends BaseMvpFragment<BasePresenter> implements BaseView {


    private final String tag = "MyFragment";

    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.fl_avatar)
    FrameLayout flAvatar;
    @BindView(R.id.iv_avatar)
    RoundImageView ivAvatar;
    @BindView(R.id.tv_certification)
    TextView tvCertification;
    @BindView(R.id.iv_vip_icon)
    ImageView ivVipIcon;
    @BindView(R.id.tv_vip_level)
    ImageView tvVipLevel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.ll_edit_data)
    LinearLayout llEditData;
    @BindView(R.id.tv_user_level)
    TextView tvUserLevel;
    @BindView(R.id.tv_user_info)
    TextView tvUserInfo;
    @BindView(R.id.tv_diamond_number)
    TextView tvDiamondNumber;
    @BindView(R.id.tv_new_version_notice)
    TextView tvNewVersionNotice;
    @BindView(R.id.tv_percent_completion_remain)
    TextView tvPercentCompletionRemain;
    @BindView(R.id.tv_title_diamond)
    TextView tvTitleDiamond;
    @BindView(R.id.tv_income_record)
    TextView tvIncomeRecord;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.iv_boy_first_recharge)
    ImageView iv_boy_first_recharge;
    @BindView(R.id.layout_girl_share)
    LinearLayout layoutGirlShare;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.layout_voice_item)
    FrameLayout layoutVoiceItem;
    @BindView(R.id.layout_share_item)
    ImageView layoutShareItem;
    @BindView(R.id.rl_diamond)
    RelativeLayout rlDiamond;
    @BindView(R.id.rl_level)
    RelativeLayout rlLevel;
    @BindView(R.id.tv_set)
    TextView tvSet;
    @BindView(R.id.tv_withdraw)
    TextView tvWithdraw;
    @BindView(R.id.layout_diamond)
    LinearLayout layoutDiamond;
    @BindView(R.id.layout_single_share)
    ImageView layoutSingleShare;

    /**
     * Decides whether the share image shows in the share layouts; without it they stay hidden, and
     * initViews resets it to false.
     */
    private boolean shareShown = false;
    /**
     * Snapshot of the cached user taken by updateUserInfo; click handlers and refresh calls read
     * it instead of asking MyApplication again.
     */
    private UserInfo userInfo;

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_my;
    }

    @Override
    protected void initData() {

    }

    /**
     * Called when a refresh finishes: stops the pull-to-refresh spinner if it is still running,
     * then shows the new diamond balance from the result.
     */
    @Override
    public void onUserInfoUpdated(UserInfo userInfoRequest) {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        tvDiamondNumber.setText(userInfoRequest.getAssetDiamond());
    }

    /**
     * Copies the token from the cached user into the incoming data before replacing the cache, so
     * the stored user keeps its session token. It then re-renders the profile and the share area
     * from the new cache.
     */
    @Override
    public void onUserDataChanged(UserData data, boolean refresh) {
        UserInfo userInfoRequest = MyApplication.getInstance().getUserInfo2();
        String token = userInfoRequest.getToken();
        data.getUserInfo().setToken(token);
        MyApplication.getInstance().setUserData(data);
        updateUserInfo();
        updateShareVisibility();
    }

    /**
     * Sex value 1 never sees the large share block; only the single share image may appear. Every
     * other value is driven by the skill-check status on UserData.
     */
    private void updateShareVisibility() {
        UserData userData = MyApplication.getInstance().getUserData();
        int sex = userData.getUserInfo().getSex();
        if (sex == 1) {
            layoutGirlShare.setVisibility(View.GONE);
            if (shareShown) {
                layoutSingleShare.setVisibility(View.VISIBLE);
            }
        } else {
            SkillStatus status = userData.getSkillCheck();
            // Without a skill-check status the method returns and leaves the share views as they
            // were.
            if (status == null) {
                return;
            }
            switch (status.getSkillCheckStatus()) {
                case 1:
                    //审核没有通过
                    layoutGirlShare.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the item's space, so the voice item beside
                    // it keeps its position.
                    layoutShareItem.setVisibility(shareShown ? View.VISIBLE : View.INVISIBLE);
                    tvReason.setVisibility(View.VISIBLE);
                    tvReason.setText("审核未通过");
                    tvReason.setBackgroundResource(R.drawable.bg_text_error);
                    break;
                case 2:
                    //审核中
                    layoutGirlShare.setVisibility(View.VISIBLE);
                    layoutShareItem.setVisibility(shareShown ? View.VISIBLE : View.INVISIBLE);
                    tvReason.setVisibility(View.VISIBLE);
                    tvReason.setText("认证审核中");
                    tvReason.setBackgroundResource(R.drawable.bg_text_warm);
                    break;
                case 3:
                    //审核通过，隐藏上面
                    layoutGirlShare.setVisibility(View.GONE);
                    // Once approved, the combined block is replaced by the single share image,
                    // which still depends on shareShown.
                    if (shareShown) {
                        layoutSingleShare.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    //未认证
                    layoutGirlShare.setVisibility(View.VISIBLE);
                    layoutShareItem.setVisibility(shareShown ? View.VISIBLE : View.INVISIBLE);
                    tvReason.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registers for the @Subscribe handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Pushes the title bar down by the status bar height so it sits below the status bar,
        // keeping the dimen_44 height.
        int statusBarHeightInt = AppUtils.getStatusBarHeight(activity);
        ViewGroup.MarginLayoutParams marginParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        marginParams.setMargins(0, statusBarHeightInt, 0, 0);
        titleBar.setLayoutParams(marginParams);
        // Fills the userInfo field; the refresh on the next line reads userInfo.getUserId(), so
        // this order is required.
        updateUserInfo();
        presenter.refreshUserInfo(userInfo.getUserId(), swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the same request; onUserInfoUpdated stops the spinner.
                presenter.refreshUserInfo(userInfo.getUserId(), swipeLayout);
            }
        });
        updateShareVisibility();
        //大小需按照172x76比灵活设置变化
        Resources resources = activity.getResources();
        // Each tile takes half of the screen width minus the dimen_30 spacing. Height keeps the
        // 172:76 ratio in integer math: a 1080 px screen with 90 px spacing gives width 495 and
        // height 495 * 76 / 172 = 218, with the fraction dropped.
        float widthScreen = (AppUtils.getScreenWidth(activity) - resources.getDimension(R.dimen.dimen_30)) / 2f;
        int width = (int) widthScreen;
        int height = width * 76 / 172;

        // One LayoutParams object is applied to both the voice and the share tile, so both get the
        // same size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutVoiceItem.getLayoutParams();
        params.width = width;
        params.height = height;
        layoutVoiceItem.setLayoutParams(params);
        layoutShareItem.setLayoutParams(params);
        shareShown = false;
    }

    /**
     * 拉取用户的用户信息
     */
    public void loadUserData() {
        // Guards calls that arrive before the presenter exists; such a call does nothing.
        if (presenter == null) {
            return;
        }
        presenter.fetchUserInfo();
    }

    /**
     * 更新自己用户信息
     */
    public void updateUserInfo() {
        // Reads the cache again on every call, so the page shows whatever was stored last,
        // including data stored by onUserDataChanged.
        userInfo = MyApplication.getInstance().getUserInfo2();
        ImageLoader.loadScaledImage(ivAvatar, userInfo.getAvatar());
        tvName.setText(userInfo.getNickname());
        tvId.setText(String.format("ID:%s", userInfo.getUniqueCode()));
        tvDiamondNumber.setText(userInfo.getAssetDiamond());
        if (userInfo.getSex() == 1) { //男士
            AppUtils.setVipAvatarFrame(ivVipIcon, userInfo.getVip());
            // In review mode the VIP name icon is left unset, while the avatar frame and the VIP
            // text are still set.
            if (!AppUtils.isReviewMode(activity)) {
                tvVipLevel.setImageResource(AppUtils.getVipNameIcon(userInfo.getVip()));
            }
            tvUserLevel.setText(String.format("VIP%s", userInfo.getVip()));
            tvTitleDiamond.setText("钱包充值");
            UserData userData = MyApplication.getInstance().getUserData();
            final int showFirstPayPromo = userData.getShowFirstPayPromo();
            // The first-recharge banner needs two things: the server flag equal to 1 and an
            // account that is less than a day old.
            if (showFirstPayPromo == 1) { //需要展示首充优惠
                // gmtCreate is parsed in the device's default time zone with this exact pattern.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = null;
                long time = 0;
                try {
                    dt = sf.parse(userInfo.getGmtCreate());
                    time = dt.getTime();
                } catch (ParseException e) {
                    new StringBuilder().append("register time parse failed, Time:").append(userInfo.getGmtCreate());
                }
                // If parsing fails, time stays 0, the difference from now covers the whole epoch,
                // and the banner is hidden.
                long registerTimeStamp = time;
                long currentTimeStamp = System.currentTimeMillis();
                // 86,400,000 ms is one day. An account created at 10:00 yesterday and viewed at
                // 09:00 today is 23 hours old, so the banner shows; at 10:01 it is hidden.
                if (currentTimeStamp - registerTimeStamp > 60 * 60 * 24 * 1000) { //已经超过一天
                    iv_boy_first_recharge.setVisibility(View.GONE);
                } else {
                    iv_boy_first_recharge.setVisibility(View.VISIBLE);
                }
            } else {
                iv_boy_first_recharge.setVisibility(View.GONE);
            }
        } else {//非男士
            tvWithdraw.setText("提现");
            tvVipLevel.setImageResource(AppUtils.getCharmNameIcon(userInfo.getCharmLevel()));
            tvUserLevel.setText(String.format("魅力%s级", userInfo.getCharmLevel()));
            tvTitleDiamond.setText("我的钱包");
            iv_boy_first_recharge.setVisibility(View.GONE);
            UserData userData = MyApplication.getInstance().getUserData();
            SkillStatus skillStatus = userData.getSkillCheck();
            CertificationData certification = userData.getCertification();
        }
        // Review mode hides the diamond block and the income record for every user, after the
        // branches above have run.
        if (AppUtils.isReviewMode(activity)) {
            //审核模式,钻石暂时隐藏
            layoutDiamond.setVisibility(View.GONE);
            tvIncomeRecord.setVisibility(View.GONE);
        }
        if (AppUtils.needsUpdate(activity)) {
            tvNewVersionNotice.setVisibility(View.VISIBLE);
        } else {
            tvNewVersionNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 120 reaches here; the badge switches to the same "in
        // review" look as skill status 2 in updateShareVisibility.
        if (resultCode == Activity.RESULT_OK && requestCode == 120) {
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText("认证审核中");
            tvReason.setBackgroundResource(R.drawable.bg_text_warm);
        }
    }

    @Override
    public void onOperationAction() {

    }

    @Override
    public void onRemarkSaved(String remark) {

    }

    @Override
    public void onDynamicListLoaded(List<DynamicData> dynamicDataList, boolean hasMoreData) {

    }

    @Override
    public void onUserDataLoaded(UserData userData) {

    }

    @OnClick({R.id.rl_level, R.id.tv_set, R.id.rl_diamond, R.id.tv_income_record, R.id.ll_edit_data,
            R.id.tv_copy, R.id.tv_user_info, R.id.layout_user_info, R.id.layout_voice_item, R.id.layout_share_item,
            R.id.layout_single_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_level:
                // Sex value 1 opens the VIP page and any other value the charm-level page, both in
                // a web view with its title hidden.
                if (userInfo.getSex() == 1) {
                    //男士 会员
                    WebviewActivity.startWebviewHidingTitle(activity, "https://club.example/background/user-vip", true);
                } else {
                    //女士 魅力等级
                    WebviewActivity.startWebviewHidingTitle(activity, "https://club.example/background/charm-level", true);
                }
                break;
            case R.id.tv_copy: {
                try {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    // A missing cached user gives a failure toast and leaves the clipboard
                    // untouched.
                    if (MyApplication.getInstance().getUserInfo2() == null) {
                        Toast.makeText(getActivity(), "复制失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Prefixing "" turns the unique code into a string; a null code would be
                    // copied as the text "null".
                    ClipData mClipData = ClipData.newPlainText("Label",
                            "" + MyApplication.getInstance().getUserInfo2().getUniqueCode());
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "复制失败", Toast.LENGTH_SHORT).show();

                }
                break;
            }
            case R.id.tv_set:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_income_record:
                // Checks the live cache, not the userInfo snapshot, to choose between the account
                // page and the asset record page.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                    //男士
                    startActivity(new Intent(getActivity(), MyAccountActivity.class));
                } else {
                    //女士
                    startActivity(new Intent(getActivity(), AssetRecordActivity.class));
                }
                break;
            case R.id.ll_edit_data:
                startActivity(new Intent(getActivity(), EditPersonalInfoActivity.class));
                break;
            case R.id.rl_diamond:
                if (userInfo.getSex() == 1) {
                    //充值
                    new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
                } else {
                    CertificationData certification = MyApplication.getInstance().getUserData().getCertification();
                    // A withdrawal needs a certification with a non-empty card number. A null
                    // certification, a null number or an empty number each lead to the card
                    // prompt.
                    if (certification == null || certification.getCardNo() == null || certification.getCardNo().length() <= 0) {
                        CertificationCardFragment fragment = new CertificationCardFragment();
                        fragment.show(getChildFragmentManager(), "CertificationCardFragment");
                        // The listener is attached after show(); confirming opens the card
                        // certification screen.
                        fragment.setOnConfirmListener(new CertificationCardFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(getActivity(), CertificationCardActivity.class));
                            }
                        });
                    } else {
                        startActivity(new Intent(getActivity(), CashOutActivity.class));
                    }
                }
                break;
            case R.id.tv_user_info:
            case R.id.layout_user_info:
                UserHomepageActivity.launchFromFragmentDefault(this, userInfo.getUserId());
                break;
            case R.id.layout_voice_item: {
                //语音/文字
                SkillStatus skillStatus = MyApplication.getInstance().getUserData().getSkillCheck();
                // While the skill check is at status 2 (in review), the tile only shows a toast; a
                // null status or any other value opens voice recording with argument 1.
                if (skillStatus != null && skillStatus.getSkillCheckStatus() == 2) {
                    showToast("审核中");
                    return;
                }
                VoiceRecordActivity.startFromFragment(this, 1);
                break;
            }
            case R.id.layout_share_item:
            case R.id.layout_single_share:
                startActivity(new Intent(getActivity(), WXEntryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check means onDestroy works even if initViews never registered this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onLoadingStart() {

    }

    /**
     * EventBus delivers here on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(AssetChangeData event) {
        // The new total is computed from the cached balance, not from the text on screen, and only
        // the view is updated. If the cache is not updated between events, two events in a row
        // each start from the same cached value.
        String cDiamond = MyApplication.getInstance().getUserInfo2().getAssetDiamond();
        String amountStr = event.getAmount();
        String sumDiamond;
        // Type 2 subtracts the amount through AppUtils.subtractDecimalClampZero; any other type
        // adds it. For example, a balance of 100 with an amount of 30 shows 70 for type 2 and 130
        // otherwise.
        sumDiamond = event.getType() == 2 ?
                AppUtils.subtractDecimalClampZero(cDiamond, amountStr) :
                AppUtils.sumDecimal(cDiamond, amountStr);
        tvDiamondNumber.setText(sumDiamond);
    }

    @Subscribe
    public void onEvent(PayResultEvent event) {
        if ("ACTION_PAY_RESULT_BROADCAST_SUCCESS".equals(event.getAction())) {
            //请求个人信息 刷新界面显示
            presenter.refreshUserInfo(userInfo.getUserId(), swipeLayout);
            // Only sex value 2 hides the combined share block here. The change is posted to the UI
            // thread because this handler may run on the poster's thread.
            if (userInfo.getSex() == 2) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutGirlShare.setVisibility(View.GONE);
                        if (shareShown) {
                            layoutSingleShare.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Type 1 swaps only the avatar and type 2 only the name, both from the event content. Any
        // other type reloads the whole user through the presenter.
        switch (event.getType()) {
            case 1:
                String avatar = event.getContent();
                ImageLoader.loadScaledImage(ivAvatar, avatar);
                break;
            case 2:
                String userName = event.getContent();
                tvName.setText(userName);
                break;
            default:
                loadUserData();
                break;
        }
    }

    @Subscribe
    public void onEvent(ErrorMessageEvent event) {
        // Re-runs the share layout on the UI thread, so views changed during the failed step go
        // back to what the cached UserData says.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateShareVisibility();
            }
        });
    }
}
