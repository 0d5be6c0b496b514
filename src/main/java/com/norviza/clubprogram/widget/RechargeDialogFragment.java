/*
 * Builds a recharge dialog with a grid of diamond packages and up to two offer cards: a
 * first-charge offer with a live countdown, and an invite discount. It starts payment for
 * whichever option is selected. showSummary fills the grid and cards from a summary. Taps change
 * selectedIndex and payType, and the confirm tap then either calls presenter.pay or opens a
 * quick-recharge web page. startPay hands the returned order to the Alipay or WeChat helper.
 * EventBus pay-result events close the dialog or keep it open, and a Timer feeding a Handler
 * redraws the countdown until the 24-hour first-charge window ends.
 */
package com.norviza.clubprogram.widget;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.recharge.RechargeData;
import com.norviza.clubprogram.entiy.recharge.RechargeSummaryBean;
import com.norviza.clubprogram.entiy.recharge.RechargeTemplate;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.tempi.pecktb.R;

import app.util.AppUtils;

import recharge.RechargePresenter;
import recharge.RechargeView;

import alipay.AliPay;
import wechat.WechatPay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import event.PayEvent;
import event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeDialogFragment extends BaseMvpDialogFragment<RechargePresenter> implements RechargeView,
        View.OnClickListener {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.grid_layout_recharge)
    GridLayout gridLayoutRecharge;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subheading)
    TextView tvSubheading;
    @BindView(R.id.tv_asset)
    TextView tvAsset;
    @BindView(R.id.ll_asset)
    LinearLayout llAsset;
    @BindView(R.id.layout_ali_pay)
    FrameLayout aliPayBtn;
    @BindView(R.id.layout_wechat_pay)
    FrameLayout wechatPayBtn;
    @BindView(R.id.tv_old_price)
    TextView oldPriceTv;
    @BindView(R.id.tv_new_price)
    TextView newPriceTv;
    @BindView(R.id.layout_first_charge)
    FrameLayout firstChargeLayout;
    @BindView(R.id.tv_price_first_charge)
    TextView priceFirstChargeTv;
    @BindView(R.id.tv_count_down)
    TextView countDownTv;
    @BindView(R.id.img_alipay_select)
    ImageView alipaySelectImg;
    @BindView(R.id.img_wechat_select)
    ImageView wechatSelectImg;
    @BindView(R.id.view_bind_discount)
    FrameLayout viewBindDiscount;
    @BindView(R.id.tv_bind_diamond_number)
    TextView tvBindDiamondNumber;
    @BindView(R.id.tv_bind_old_price)
    TextView tvOldBindPrice;
    @BindView(R.id.tv_bind_new_price)
    TextView tvNewBindPrice;
    /**
     * Per-minute call cost read from the "time" argument; when it is non-empty and not "0", the
     * header switches to the in-call wording.
     */
    private String callTime;
    /**
     * Offer templates from the latest summary; a null template hides its card in showSummary.
     */
    private RechargeTemplate firstPayTemplate;
    private RechargeTemplate invitePayTemplate;

    /**
     * Read once when the fragment object is constructed; its id and token go into every pay
     * request and web URL, and its gmtCreate starts the first-charge window.
     */
    private UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
    /**
     * "1" routes confirm to presenter.pay and startPay to Alipay; any other value (the WeChat tap
     * sets "2") uses the web page on confirm and WeChat in startPay.
     */
    private String payType = "1";
    // index into templates; -1 = first-charge offer, -2 = invite discount
    private int selectedIndex = 0;
    /**
     * Rows in display order; showSummary adds one grid child per element in the same order, so
     * grid child i was built from element i and selectedIndex can address both.
     */
    private List<RechargeTemplate> templates = new ArrayList<>();
    private final String logTag = "RechargeDialogFragment";


    /**
     * Replaces all three sources together; the list may be null, which the payment-method and
     * confirm handlers check before indexing it.
     */
    private void bindSummary(RechargeSummaryBean data) {
        firstPayTemplate = data.getFirstPay();
        invitePayTemplate = data.getInvitePrivilegePay();
        templates = data.getList();
    }

    private void onItemClicked(View v) {
        selectItem(v);
    }

    /**
     * Puts the call cost under "time" in the arguments so it survives fragment re-creation;
     * onViewCreated reads it back.
     */
    public static RechargeDialogFragment newInstance(String time) {
        Bundle args = new Bundle();
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        args.putString("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Per-row scratch values: diamond is base plus bonus, and money is the price string exactly as
     * the template supplies it.
     */
    private static class TemplateItem {
        int diamond;
        String money;
    }

    private final int defaultPosition = 1;

    @Override
    public void showError(String error) {

    }

    /**
     * Grid-tap path: clears both offer cards, marks only the tapped child, and records that
     * child's position, so only one option looks selected.
     */
    private void selectItem(View v) {
        firstChargeLayout.setSelected(false);
        viewBindDiscount.setSelected(false);
        for (int i = 0; i < gridLayoutRecharge.getChildCount(); i++) {
            View item = gridLayoutRecharge.getChildAt(i);
            item.setSelected(v == item);
            if (v == item) {
                selectedIndex = i;
            }
        }
    }

    @Override
    protected RechargePresenter createPresenter() {
        return new RechargePresenter();
    }


    /**
     * Single handler for every bound tap. Payment-method taps do nothing until templates has at
     * least one row. Offer-card taps set selectedIndex to -1 or -2 and clear the grid. Confirm
     * dispatches on selectedIndex: for the chosen template it calls presenter.pay when payType is
     * "1", and otherwise opens the quick-recharge page carrying the user id, token and template
     * id.
     */
    @OnClick({R.id.iv_close, R.id.layout_ali_pay, R.id.layout_wechat_pay, R.id.tv_confirm, R.id.layout_first_charge, R.id.view_bind_discount})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.layout_ali_pay) {
            if (this.templates == null) {
                return;
            }
            if (this.templates.size() == 0) {
                return;
            }
            payType = "1";
            alipaySelectImg.setSelected(true);
            wechatSelectImg.setSelected(false);
        } else if (id == R.id.layout_wechat_pay) {
            if (this.templates == null) {
                return;
            }
            if (this.templates.size() == 0) {
                return;
            }
            payType = "2";
            alipaySelectImg.setSelected(false);
            wechatSelectImg.setSelected(true);
        } else if (id == R.id.layout_first_charge) {
            selectedIndex = -1;
            for (int i = 0; i < gridLayoutRecharge.getChildCount(); i++) {

                gridLayoutRecharge.getChildAt(i).setSelected(false);
            }
            viewBindDiscount.setSelected(false);
            firstChargeLayout.setSelected(true);
        } else if (id == R.id.view_bind_discount) {
            selectedIndex = -2;
            for (int i = 0; i < gridLayoutRecharge.getChildCount(); i++) {

                gridLayoutRecharge.getChildAt(i).setSelected(false);
            }
            viewBindDiscount.setSelected(true);
            firstChargeLayout.setSelected(false);

        } else if (id == R.id.tv_confirm) {
            // -2 and -1 read invitePayTemplate and firstPayTemplate directly; these indexes are
            // set only from taps on visible cards, from showSummary after a null check, or from
            // the countdown expiry.
            if (selectedIndex == -2) {
                if ("1".equals(payType)) {
                    presenter.pay(userInfo.getUserId(), userInfo.getToken(), invitePayTemplate.getPayTemplateId(), payType);

                } else {
                    // Appending the current millisecond time gives each tap a different URL.
                    String url = "https://recharge.example/background/quick-recharge.html?user_id=" + userInfo.getUserId() + "&token=" + userInfo.getToken() + "&pay_template_id=" + invitePayTemplate.getPayTemplateId() + "&timestamp=" + System.currentTimeMillis();
                    WebviewActivity.startWebview(getActivity(), url);
                }
            } else if (selectedIndex == -1) {
                if ("1".equals(payType)) {
                    presenter.pay(userInfo.getUserId(), userInfo.getToken(), firstPayTemplate.getPayTemplateId(), payType);

                } else {
                    String url = "https://recharge.example/background/quick-recharge.html?user_id=" + userInfo.getUserId() + "&token=" + userInfo.getToken() + "&pay_template_id=" + firstPayTemplate.getPayTemplateId() + "&timestamp=" + System.currentTimeMillis();
                    WebviewActivity.startWebview(getActivity(), url);
                }
            } else {
                // Grid path: the list must be non-empty, and selectedIndex is either the position
                // recorded by selectItem or the 0 set by showSummary.
                if (this.templates == null) {
                    return;
                }
                if (this.templates.size() == 0) {
                    return;
                }
                if (templates.get(selectedIndex) != null) {
                    if ("1".equals(payType)) {
                        presenter.pay(userInfo.getUserId(), userInfo.getToken(), templates.get(selectedIndex).getPayTemplateId(), payType);

                    } else {
                        String url = "https://recharge.example/background/quick-recharge.html?user_id=" + userInfo.getUserId() + "&token=" + userInfo.getToken() + "&pay_template_id=" + templates.get(selectedIndex).getPayTemplateId() + "&timestamp=" + System.currentTimeMillis();
                        WebviewActivity.startWebview(getActivity(), url);
                    }
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing no root means the inflater applies no parent layout params to the layout's root
        // view.
        return inflater.inflate(R.layout.dialog_fragment_recharge, null);
    }


    @Override
    public void onDestroy() {
        // The EventBus check is needed because onViewCreated can dismiss before it registers.
        // Cancelling the timer and dropping queued ticks stops later countdown updates from
        // reaching views after destruction.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        countDownTimer.cancel();
        countDownHandler.removeMessages(1);

    }

    /**
     * No thread mode is given, so EventBus delivers the event on the posting thread. The success
     * action shows a toast and closes the dialog; the fail action shows a toast and leaves it
     * open.
     */
    @Subscribe
    public void onEvent(PayResultEvent event) {
        if ("ACTION_PAY_RESULT_BROADCAST_SUCCESS".equals(event.getAction())) {

            showToast("充值成功");
            dismiss();
        } else if ("ACTION_PAY_RESULT_BROADCAST_FAIL".equals(event.getAction())) {

            showToast("充值取消");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Users whose sex is 2 get no dialog: it is dismissed before registration or loading
        // happen.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            dismiss();
            return;
        }
        EventBus.getDefault().register(this);
        // Loading begins here; the grid and cards are built later, when showSummary receives a
        // summary.
        presenter.refresh();
        tvAsset.setText(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        // Mirrors the default payType in the two check marks, so the Alipay mark starts selected.
        if ("1".equals(payType)) {
            alipaySelectImg.setSelected(true);
            wechatSelectImg.setSelected(false);
        } else {
            alipaySelectImg.setSelected(false);
            wechatSelectImg.setSelected(true);
        }
        if (getArguments() != null) {
            callTime = getArguments().getString("time");
            // A missing, empty or "0" cost leaves the plain header. Otherwise the subheading is
            // shown with the cost, and the asset row is pushed down by dimen_17.
            if (!TextUtils.isEmpty(callTime) && !"0".equals(callTime)) {
                tvSubheading.setVisibility(View.VISIBLE);
                tvTitle.setText(Html.fromHtml("余额还可通话<font color=\"#FF335E\">2</font>分钟"));
                llAsset.setPadding(0, (int) activity.getResources().getDimension(R.dimen.dimen_17), 0, 0);
                tvSubheading.setText(String.format("（续上缘份继续畅聊，当前通话 %s 钻石/分钟）", callTime));
            }
        }
    }


    /**
     * Builds the grid, then settles the initial selection in priority order: invite card (-2) over
     * first-charge card (-1) over grid row 0.
     */
    @Override
    public void showSummary(RechargeSummaryBean data) {
        bindSummary(data);
        TemplateItem item;
        for (RechargeTemplate template : templates) {
            item = new TemplateItem();
            // Example: diamond 60 and plusDiamond 6 give item.diamond 66. The label shows 66 minus
            // 6, which is 60, and the badge shows the 6 bonus; rows with no bonus keep the badge's
            // space but hide it.
            item.diamond = template.getDiamond() + template.getPlusDiamond();
            item.money = template.getMoney();

            // Inflating against the grid with attachToRoot false keeps the grid's layout params on
            // the item; addView then attaches it.
            View itemChild = LayoutInflater.from(getContext()).inflate(R.layout.item_recharge, gridLayoutRecharge, false);
            TextView goodName = itemChild.findViewById(R.id.tv_diamond_number);
            TextView priceTv = itemChild.findViewById(R.id.tv_money_number);
            TextView plusDiamond = itemChild.findViewById(R.id.tv_plus_diamond);
            if (template.getPlusDiamond() > 0) {
                plusDiamond.setVisibility(View.VISIBLE);
                plusDiamond.setText("多送" + template.getPlusDiamond() + "钻石");
            } else {
                plusDiamond.setVisibility(View.INVISIBLE);
            }
            goodName.setText(String.valueOf(item.diamond - template.getPlusDiamond()));
            priceTv.setText(String.format("￥ %s", item.money));
            gridLayoutRecharge.addView(itemChild);
            itemChild.setOnClickListener(itemClickListener);
        }

        // The first-charge card appears only when a template exists and the account is younger
        // than firstChargeWindow.
        if (firstPayTemplate != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(userInfo.getGmtCreate());
                registerTime = date.getTime();
            } catch (ParseException e) {
                new StringBuilder().append("register time parse failed, Time:").append(userInfo.getGmtCreate());
            }

            // Example: an account created 10 hours ago gives 36,000,000 ms elapsed, which is
            // within 86,400,000, so the card is shown and preselected.
            if (System.currentTimeMillis() - registerTime <= firstChargeWindow) {
                firstChargeLayout.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag with these two: strike-through for the old
                // price, plus anti-aliasing.
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                String style = "原价" + "\u00a5" + firstPayTemplate.getUnderlinedPrice();
                oldPriceTv.setText(style);
                String newPrice = "现价" + "\u00a5" + firstPayTemplate.getMoney();
                newPriceTv.setText(newPrice);
                priceFirstChargeTv.setText("" + firstPayTemplate.getDiamond());
                firstChargeLayout.setSelected(true);
                // Draws the countdown immediately instead of leaving it blank until the timer's
                // first message arrives.
                countDownHandler.sendEmptyMessage(1);
                selectedIndex = -1;
                // The Timer runs its task on its own thread, so each one-second tick only posts
                // message 1; the handler does the view work on its looper's thread.
                countDownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countDownHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
            } else {
                firstChargeLayout.setVisibility(View.GONE);
                View child = gridLayoutRecharge.getChildAt(0);
                if (child != null) {
                    child.setSelected(true);
                }
                selectedIndex = 0;
            }
        } else {
            firstChargeLayout.setVisibility(View.GONE);
            View child = gridLayoutRecharge.getChildAt(0);
            if (child != null) {
                child.setSelected(true);
            }
            selectedIndex = 0;
        }

        // When an invite template exists, this card takes the selection even if the first-charge
        // card was just selected; the countdown keeps running underneath.
        if (invitePayTemplate != null) {
            viewBindDiscount.setVisibility(View.VISIBLE);
            tvOldBindPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            String style = "原价" + "\u00a5" + invitePayTemplate.getUnderlinedPrice();
            tvOldBindPrice.setText(style);
            String newPrice = "现价" + "\u00a5" + invitePayTemplate.getMoney();
            tvNewBindPrice.setText(newPrice);
            tvBindDiamondNumber.setText("" + invitePayTemplate.getDiamond());
            viewBindDiscount.setSelected(true);
            firstChargeLayout.setSelected(false);
            selectedIndex = -2;
            View child = gridLayoutRecharge.getChildAt(0);
            if (child != null) {
                child.setSelected(false);
            }

        } else {
            viewBindDiscount.setVisibility(View.GONE);
            // Keeps the first-charge selection when it was chosen above; otherwise it re-selects
            // grid row 0.
            if (selectedIndex != -1) {
                View child = gridLayoutRecharge.getChildAt(0);
                if (child != null) {
                    child.setSelected(true);
                }
                selectedIndex = 0;
            }
        }
    }


    @Override
    public void startPay(RechargeData data) {
        // Posts PayEvent three seconds after every startPay, whichever payment path follows and
        // whether or not it succeeds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PayEvent());
            }
        }, 3000);
        if ("1".equals(payType)) {
            AliPay.pay(activity, data.getAliPayOrderStr());
        } else {
            // Checks whether the WeChat package is installed before calling the SDK wrapper; a
            // false return from WechatPay.pay produces an error toast.
            boolean wechatInstalled = AppUtils.isPackageInstalled(activity, "com.tencent.mm");
            if (wechatInstalled) {
                boolean success = WechatPay.pay(activity, data);
                if (!success) {
                    showToast("初始化失败");
                }
            } else {
                showToast("未安装微信");
            }
        }
    }

    /**
     * A java.util.Timer accepts no new tasks once cancelled, which happens on window expiry or in
     * onDestroy.
     */
    final Timer countDownTimer = new Timer();
    private long registerTime = 0;
    /**
     * 24 hours in milliseconds, 86,400,000, which fits in an int before widening to long.
     */
    private long firstChargeWindow = 24 * 60 * 60 * 1000;
    @SuppressLint("HandlerLeak")
    private final Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Remaining time equals the window minus the account's age; a negative value means
                // the offer has expired.
                long diff = firstChargeWindow - (System.currentTimeMillis() - registerTime);
                if (diff < 0) {
                    firstChargeLayout.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    // On expiry the card is hidden and the timer stopped. The selection moves only
                    // if it was on the first-charge card: to the invite card when one exists,
                    // otherwise to grid row 0.
                    if (selectedIndex == -1) {
                        if (invitePayTemplate != null) {
                            selectedIndex = -2;
                            viewBindDiscount.setSelected(true);
                        } else {
                            selectedIndex = 0;
                            View child = gridLayoutRecharge.getChildAt(0);
                            child.setSelected(true);
                        }
                    }
                } else {
                    // Example: 82,739,000 ms left becomes 82,739 s, which gives h 22, m 1378 % 60
                    // = 58 and s 59, displayed as "22:58:59".
                    diff /= 1000;
                    long s = diff % 60;
                    long m = diff / 60 % 60;
                    long h = diff / 3600;
                    String time = new Formatter().format("%02d:%02d:%02d", h, m, s).toString();
                    // unbind sets countDownTv to null; this check skips the update when a tick
                    // arrives after that.
                    if (countDownTv != null) {
                        countDownTv.setText(time);
                    }
                }
            }
        }
    };


    /**
     * Built at construction and shared by every grid row, which showSummary attaches as each row
     * is added.
     */
    private View.OnClickListener itemClickListener = v -> onItemClicked(v);
}
