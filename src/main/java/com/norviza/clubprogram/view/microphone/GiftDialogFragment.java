/*
 * Shows a bottom-sheet gift picker that sends a gift either to a target by id (mode 0) or within a
 * chat order (mode 1). onViewCreated reads the mode and target from the arguments and sets up the
 * balance and recharge entries. It then asks the GiftPresenter to load templates and balance, and
 * the GiftView callbacks showGiftTemplates and showDiamondBalance fill the lists and balance.
 * Templates are split into one lucky box entry and pages of eight normal gifts, with a dot row
 * that follows the visible page. Clicks go through onViewClicked to the presenter's send calls,
 * and onGiftSent or onInsufficientBalance report the outcome to the GiftDialogListener and
 * dismiss.
 */
package com.norviza.clubprogram.view.microphone;

import dialog.ConfirmDialog;
import dialog.RechargeHintDialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.SharedPrefsUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tempi.pecktb.R;

import presenter.GiftPresenter;
import presenter.GiftView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import model.NumberItem;

/**
 * Acts as the GiftView for its own presenter. The static GiftAdapter.selectedId is shared by every
 * instance: it is set when a gift list is built and reset to 0 after a successful send.
 */
public class GiftDialogFragment extends BaseMvpDialogFragment<GiftPresenter> implements GiftView {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_asset_diamond)
    TextView tvAssetDiamond;
    @BindView(R.id.recycler_view_dot)
    RecyclerView recyclerViewDot;
    @BindView(R.id.tv_gift_number)
    TextView tvGiftNumber;
    @BindView(R.id.recycler_view_number)
    RecyclerView recyclerViewNumber;
    @BindView(R.id.btn_recharge)
    TextView btn_recharge;
    @BindView(R.id.layout_gift)
    RelativeLayout layoutGift;
    @BindView(R.id.layout_lucky_box)
    LinearLayout layoutLuckyBox;
    @BindView(R.id.img_first_charge)
    ImageView imgFirstCharge;
    @BindView(R.id.layout_send_gift)
    LinearLayout layoutSendGift;
    @BindView(R.id.tv_title_gift)
    TextView tvTitleGift;
    @BindView(R.id.line_gift)
    View lineGift;
    @BindView(R.id.tv_title_lucky_box)
    TextView tvTitleLuckyBox;
    @BindView(R.id.line_lucky_box)
    View lineLuckyBox;
    @BindView(R.id.view_title_lucky_box)
    LinearLayout viewTitleLuckyBox;

    /**
     * Gift used by the send button. It is set to the first template when the list is built and
     * then replaced by the adapter's selection callback. It stays null until templates arrive, and
     * until then the send button does nothing.
     */
    private GiftTemplateData selectedGift;
    /**
     * Lucky box template, taken only from index 0 of the loaded list. While it is null, the three
     * lucky box buttons return without sending.
     */
    private GiftTemplateData luckyBoxGift;
    private GiftNumberAdapter numberAdapter;
    private GiftDialogListener listener;
    /**
     * Tracks whether the count list is open, so tapping the count label toggles it. Picking a
     * count closes the list and clears the flag.
     */
    private boolean numberListShown = false;
    /**
     * Count of a normal gift send, set from the number list. The lucky box buttons send their own
     * count (1, 10 or 100) and leave this one alone.
     */
    private int giftCount = 1;
    /**
     * Last page index passed to the dot row, so the dots are updated only when the first visible
     * page changes.
     */
    private int firstVisiblePosition = 0;
    /**
     * Mode 0 target fields, read from the arguments and passed unchanged to presenter.sendGift.
     */
    private boolean sameSex;
    private boolean isChat;
    private int targetType;
    /**
     * Source value passed to sendGift. Only newInstanceFrom stores it; otherwise it reads back as
     * 0.
     */
    private int from = 0;
    private String targetUserId;
    private String targetId;
    private int mode = 0; // 0：按目标ID送礼，1：聊天订单送礼
    /**
     * Mode 1 fields for sendGiftToUser, read as longs from the arguments.
     */
    private long chatOrderId = 0;
    private long chatTargetUserId = 0;
    private final String TAG = "GiftDialogFragment";

    @Override
    protected GiftPresenter createPresenter() {
        return new GiftPresenter();
    }

    public void setListener(GiftDialogListener listener) {
        this.listener = listener;
    }

    /**
     * An empty list leaves the dialog untouched. Only index 0 is checked for the lucky box, but
     * removeLuckyBoxGift drops the first lucky entry wherever it sits, so the list passed on holds
     * the gifts shown in the pager. The count list is built after the gift pages.
     */
    @Override
    public void showGiftTemplates(List<GiftTemplateData> giftTemplates) {
        if (giftTemplates.size() == 0) {
            return;
        }
        if (1 == giftTemplates.get(0).getIsLuck()) {
            luckyBoxGift = giftTemplates.get(0);
        }
        removeLuckyBoxGift(giftTemplates);
        setupGiftList(giftTemplates);
        setupNumberList();
    }

    /**
     * Splits the gifts into pages of eight for the horizontal pager and builds one dot per page.
     * For example, 19 gifts give pages of 8, 8 and 3, and three dots. The first gift is
     * preselected both here and in the adapter's shared selectedId.
     */
    private void setupGiftList(List<GiftTemplateData> giftList) {
        if (giftList.size() > 0) {
            GiftAdapter.selectedId = giftList.get(0).getGiftTemplateId();
            selectedGift = giftList.get(0);
        }
        List<GiftTemplateData> giftsList = null;
        List<List<GiftTemplateData>> listPages = new ArrayList<>();
        // A page is closed and a new one started as soon as it reaches eight items. The last
        // partial page is added after the loop.
        for (GiftTemplateData gift : giftList) {
            if (giftsList == null) {
                giftsList = new ArrayList<>();
            }
            if (giftsList.size() != 8) {
                giftsList.add(gift);
            }
            if (giftsList.size() == 8) {
                listPages.add(giftsList);
                giftsList = new ArrayList<>();
            }
        }
        // Covers two cases: empty input, where giftsList is never created, and a count that is a
        // multiple of eight. For example, with 16 gifts the 16th item closes a page and leaves a
        // new empty list, which is skipped here.
        if (giftsList != null && giftsList.size() != 0) {
            listPages.add(giftsList);
        }

        GiftAdapter adapter = new GiftAdapter(listPages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);

        // 设置 LinearSnapHelper 来实现居中吸附效果
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recycleView);
        // Keeps selectedGift in step with taps inside the pager, so the send button uses the
        // latest pick.
        adapter.setGiftSelectListener(new GiftAdapter.GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftTemplateData gift) {
                selectedGift = gift;
            }
        });

        // 构建小圆点数据
        List<Integer> dot = new ArrayList<>();
        for (int i = 0; i < listPages.size(); i++) {
            dot.add(i);
        }
        DotAdapter dotAdapter = new DotAdapter(dot);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDot.setLayoutManager(layoutManager1);
        recyclerViewDot.setAdapter(dotAdapter);

        // 滑动监听，改变小圆点选中位置
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the first visible page as the current page. During a swipe, the dot stays
                // on the left page until that page has fully left the screen.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition != firstVisibleItemPosition) {
                    firstVisiblePosition = firstVisibleItemPosition;
                    dotAdapter.setSelectedPosition(firstVisiblePosition);
                }
            }
        });
    }

    /**
     * Builds the fixed count choices shown under the count label. Each item pairs a count with a
     * display label.
     */
    private void setupNumberList() {
        // 固定的赠送数量选项
        List<NumberItem> numbers = new ArrayList<>();
        numbers.add(new NumberItem(1, "一心一意"));
        numbers.add(new NumberItem(2, "好事成双"));
        numbers.add(new NumberItem(10, "十全十美"));
        numbers.add(new NumberItem(66, "一切顺利"));
        numbers.add(new NumberItem(188, "要抱抱"));
        numbers.add(new NumberItem(520, "我爱你"));
        numbers.add(new NumberItem(1314, "一生一世"));

        numberAdapter = new GiftNumberAdapter(numbers);
        recyclerViewNumber.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewNumber.setAdapter(numberAdapter);

        // Picking a count closes the list, stores the count for the next normal send and shows it
        // on the label. For example, choosing the 520 row makes giftCount 520.
        numberAdapter.setOnItemClickListener((adapter, view, position) -> {
            numberListShown = false;
            recyclerViewNumber.setVisibility(View.GONE);
            NumberItem item = (NumberItem) adapter.getItem(position);
            giftCount = item.getNumber();
            tvGiftNumber.setText("" + giftCount);
        });
    }

    /**
     * Writes the balance into the shared user data first, then reads it back from the user info
     * for display, so other readers of MyApplication see the same value. The null check covers a
     * result that arrives after unbind has set the field to null.
     */
    @Override
    public void showDiamondBalance(String balance) {
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setAssetDiamond(balance);
        MyApplication.getInstance().updateUserData(userData);
        if (tvAssetDiamond != null) {
            tvAssetDiamond.setText(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without a parent; the window size is set in onStart instead.
        return inflater.inflate(R.layout.dialog_gift, null);
    }

    /**
     * Sizes the window each time the dialog starts: full screen width, content height, pinned to
     * the bottom, with no decor padding and a transparent background so the layout draws edge to
     * edge. requireNonNull throws if the fragment runs without a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.dialog_translate_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(window.getContext().getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Single handler for all nine clickable views. The user info is read once per click and used
     * by the lucky box checks.
     */
    @OnClick({R.id.tv_gift_number, R.id.tv_gift_send, R.id.btn_recharge, R.id.view_title_gift,
            R.id.view_title_lucky_box, R.id.btn_lucky_box_1, R.id.btn_lucky_box_10, R.id.btn_lucky_box_100,
            R.id.img_first_charge})
    public void onViewClicked(View view) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        switch (view.getId()) {
            case R.id.btn_recharge:
            case R.id.img_first_charge:
                // Both recharge entries open the same recharge sheet. It is shown through this
                // fragment's child manager, so it stacks above the gift dialog.
                RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
                break;
            // Each lucky box button sends its own count; giftCount and tvGiftNumber stay as they
            // are.
            case R.id.btn_lucky_box_1:
                if (luckyBoxGift == null)
                    return;
                // Users with sex 1 and vip 0 get the recharge hint instead of a lucky box send.
                // The same check guards the 10 and 100 buttons.
                if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                    showRechargeTip();
                    return;
                }
                // The mode picks the send call. Mode 0 uses the target ids from the mode 0
                // factories; any other value uses the chat order fields.
                if (0 == mode) {
                    presenter.sendGift(targetUserId, targetId, luckyBoxGift, 1, targetType, sameSex, isChat, from);
                } else {
                    presenter.sendGiftToUser(chatTargetUserId, luckyBoxGift, 1, chatOrderId);
                }
                break;
            case R.id.btn_lucky_box_10:
                if (luckyBoxGift == null)
                    return;
                if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                    showRechargeTip();
                    return;
                }
                if (0 == mode) {
                    presenter.sendGift(targetUserId, targetId, luckyBoxGift, 10, targetType, sameSex, isChat, from);
                } else {
                    presenter.sendGiftToUser(chatTargetUserId, luckyBoxGift, 10, chatOrderId);
                }
                break;
            case R.id.btn_lucky_box_100:
                if (luckyBoxGift == null)
                    return;
                if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                    showRechargeTip();
                    return;
                }
                if (0 == mode) {
                    presenter.sendGift(targetUserId, targetId, luckyBoxGift, 100, targetType, sameSex, isChat, from);
                } else {
                    presenter.sendGiftToUser(chatTargetUserId, luckyBoxGift, 100, chatOrderId);
                }
                break;
            // Lucky box tab: highlights its title and underline, and hides the gift pages and the
            // count list. The send bar is set to INVISIBLE rather than GONE, so it keeps its space
            // in the layout.
            case R.id.view_title_lucky_box:
                tvTitleGift.setTextColor(getResources().getColor(R.color.white));
                tvTitleLuckyBox.setTextColor(Color.parseColor("#FF56AB"));
                lineGift.setVisibility(View.INVISIBLE);
                lineLuckyBox.setVisibility(View.VISIBLE);
                layoutGift.setVisibility(View.GONE);
                layoutLuckyBox.setVisibility(View.VISIBLE);
                layoutSendGift.setVisibility(View.INVISIBLE);
                recyclerViewNumber.setVisibility(View.GONE);
                break;
            // Gift tab: the mirror of the lucky box tab, bringing back the gift pages and the send
            // bar.
            case R.id.view_title_gift:
                tvTitleLuckyBox.setTextColor(getResources().getColor(R.color.white));
                tvTitleGift.setTextColor(Color.parseColor("#FF56AB"));
                lineLuckyBox.setVisibility(View.INVISIBLE);
                lineGift.setVisibility(View.VISIBLE);
                layoutLuckyBox.setVisibility(View.GONE);
                layoutGift.setVisibility(View.VISIBLE);
                layoutSendGift.setVisibility(View.VISIBLE);
                recyclerViewNumber.setVisibility(View.GONE);
                break;
            case R.id.tv_gift_number:
                // Toggles the count list by the flag, not by the view's current visibility.
                if (numberListShown) {
                    numberListShown = false;
                    recyclerViewNumber.setVisibility(View.GONE);
                } else {
                    numberListShown = true;
                    recyclerViewNumber.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_gift_send:
                if (selectedGift == null)
                    return;
                // Users with sex 1 send at once. Other users must confirm first, unless a boolean
                // flag is stored under their user id plus sendGiftTip. The confirm text shows the
                // count and the gift name.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                    if (0 == mode) {
                        presenter.sendGift(targetUserId, targetId, selectedGift, giftCount, targetType, sameSex, isChat, from);
                    } else {
                        presenter.sendGiftToUser(chatTargetUserId, selectedGift, giftCount, chatOrderId);
                    }
                } else {
                    if (!SharedPrefsUtils.getBooleanPref(MyApplication.getInstance().getUserInfo2().getUserId() + "sendGiftTip")) {
                        // The confirm callback reads selectedGift, giftCount and mode when it is
                        // tapped, not when the dialog opens.
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (0 == mode) {
                                    presenter.sendGift(targetUserId, targetId, selectedGift, giftCount, targetType,sameSex, isChat, from);
                                } else {
                                    presenter.sendGiftToUser(chatTargetUserId, selectedGift, giftCount, chatOrderId);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }, "确认赠送【" + giftCount + "】个" + selectedGift.getName() + "？");
                        dialog.show();
                    } else {
                        if (0 == mode) {
                            presenter.sendGift(targetUserId, targetId, selectedGift, giftCount, targetType, sameSex, isChat, from);
                        } else {
                            presenter.sendGiftToUser(chatTargetUserId, selectedGift, giftCount, chatOrderId);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the recharge hint. Its confirm action opens a RechargeDialogFragment built with the
     * plain constructor, without the argument newInstance would set.
     */
    private void showRechargeTip() {
        new RechargeHintDialog(getActivity(), () -> showRechargeDialog()).show();
    }

    private void showRechargeDialog() {
        RechargeDialogFragment rechargeDialogFragment = new RechargeDialogFragment();
        rechargeDialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    /**
     * Sets the lucky box tab visibility and the cached balance, then reads the mode and target
     * fields. Arguments must be present, so the fragment has to come from one of the three
     * factories. The presenter loads run only after the fields are set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppUtils.isCheckLevelNone()) {
            viewTitleLuckyBox.setVisibility(View.VISIBLE);
        } else {
            viewTitleLuckyBox.setVisibility(View.GONE);
        }
        tvAssetDiamond.setText(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        mode = getArguments().getInt("mode");
        if (0 == mode) {
            targetUserId = getArguments().getString("targetUserId");
            targetId = getArguments().getString("targetId");
            targetType = getArguments().getInt("targetType");
            sameSex = getArguments().getBoolean("isSameSex");
            isChat = getArguments().getBoolean("isChat");
            // Defaults to 0 because newInstance does not store it.
            from = getArguments().getInt("from", 0);
        } else {
            // Chat mode reads targetUserId as a long, which matches newChatInstance storing that
            // key with putLong.
            chatTargetUserId = getArguments().getLong("targetUserId");
            chatOrderId = getArguments().getLong("chatOrderId");
        }
        presenter.loadGiftTemplates();
        presenter.loadDiamondBalance();
        // Only users with sex 1 see a recharge entry. The first charge image replaces the recharge
        // button while the promo flag is 1 and the account is at most 24 hours old.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
            btn_recharge.setVisibility(View.VISIBLE);
            UserData userData = MyApplication.getInstance().getUserData();
            UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
            if (userData.getShowFirstPayPromo() == 1) {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long registerTimeMillis = 0;
                try {
                    // gmtCreate is parsed in the device's local time zone using the yyyy-MM-dd
                    // HH:mm:ss pattern. If parsing fails, registerTimeMillis stays 0, the elapsed
                    // time far exceeds the window, and the plain recharge button shows.
                    registerTimeMillis = inputFormat.parse(userInfo.getGmtCreate()).getTime();
                } catch (ParseException e) {
                    new StringBuilder().append("register time parse failed, Time:").append(userInfo.getGmtCreate());
                }
                long currTime = System.currentTimeMillis();
                // 86400000 ms is 24 × 60 × 60 × 1000. An account created 23 hours ago sees the
                // first charge image; one created 25 hours ago sees the button.
                if (currTime - registerTimeMillis <= 86400000L) { // 24小时内
                    imgFirstCharge.setVisibility(View.VISIBLE);
                    btn_recharge.setVisibility(View.GONE);
                } else {
                    imgFirstCharge.setVisibility(View.GONE);
                    btn_recharge.setVisibility(View.VISIBLE);
                }
            } else {
                imgFirstCharge.setVisibility(View.GONE);
                btn_recharge.setVisibility(View.VISIBLE);
            }
        } else {
            btn_recharge.setVisibility(View.GONE);
            imgFirstCharge.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shared selection, then passes the sent gift, count and result to the listener.
     * setListener must be called before any send succeeds, because the listener is used without a
     * null check.
     */
    @Override
    public void onGiftSent(GiftTemplateData gift, int count, GiftSendData giftSendData) {
        GiftAdapter.selectedId = 0;
        // Reports the count that this send used.
        listener.onSendGift(gift, count, giftSendData);
        dismiss();
    }

    /**
     * Tells the listener to close, then dismisses. Like onGiftSent, this needs setListener to have
     * been called.
     */
    @Override
    public void onInsufficientBalance() {
        listener.onClose();
        dismiss();
    }

    /**
     * Mode 0 factory without a source value, so from reads back as 0.
     */
    public static GiftDialogFragment newInstance(String targetUserId, String targetId, int targetType,
                                                  boolean sameSex, boolean isChat) {
        Bundle args = new Bundle();
        GiftDialogFragment fragment = new GiftDialogFragment();
        args.putString("targetUserId", targetUserId);
        args.putString("targetId", targetId);
        args.putInt("targetType", targetType);
        args.putBoolean("isSameSex", sameSex);
        args.putBoolean("isChat", isChat);
        args.putInt("mode", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mode 0 factory that also stores the source value passed on to sendGift.
     */
    public static GiftDialogFragment newInstanceFrom(String targetUserId, String targetId, int targetType,
                                                     boolean sameSex, boolean isChat, int from) {
        Bundle args = new Bundle();
        GiftDialogFragment fragment = new GiftDialogFragment();
        args.putString("targetUserId", targetUserId);
        args.putString("targetId", targetId);
        args.putInt("targetType", targetType);
        args.putBoolean("isSameSex", sameSex);
        args.putBoolean("isChat", isChat);
        args.putInt("from", from);
        fragment.setArguments(args);
        args.putInt("mode", 0);
        return fragment;
    }

    /**
     * Chat mode factory. It stores the target as a long under the same targetUserId key that the
     * mode 0 factories use for a string.
     */
    public static GiftDialogFragment newChatInstance(long targetUserId, long orderId) {
        Bundle args = new Bundle();
        GiftDialogFragment fragment = new GiftDialogFragment();
        args.putLong("targetUserId", targetUserId);
        args.putLong("chatOrderId", orderId);
        args.putInt("mode", 1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 过滤掉幸运宝箱
     */
    private void removeLuckyBoxGift(List<GiftTemplateData> giftList) {
        // Removes only the first entry with isLuck 1, then stops; any later lucky entries stay in
        // the list. Iterator.remove keeps the iteration valid while the list shrinks.
        Iterator<GiftTemplateData> iterator = giftList.iterator();
        while (iterator.hasNext()) {
            GiftTemplateData gift = iterator.next();
            if (1 == gift.getIsLuck()) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Receives the outcome of the dialog: onSendGift after a successful send, onClose when the
     * balance is too low.
     */
    public interface GiftDialogListener {
        void onSendGift(GiftTemplateData gift, int count, GiftSendData giftSendData);

        void onClose();
    }
}
