/*
 * Lists the dynamic items of the user whose homepage is open, with like, gift and voice-play
 * actions on each row. initViews reads the UserData argument, wires the adapter's listeners and
 * asks DynamicPresenter for the first page; the view callbacks onDynamicsLoaded, onLikeSucceeded
 * and onLoadFailed receive the results. lastTimestamp is the paging cursor every load shares: "0"
 * means the first page, and each non-empty page moves it to its last item's top timestamp. The
 * owner and opposite-sex viewers with a talk relation page freely; same-sex viewers and
 * opposite-sex viewers without one see at most three items.
 */
package com.norviza.clubprogram.view.my.fragment;

import dialog.RechargeHintDialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.account.DynamicListView;
import app.account.DynamicPresenter;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.community.activity.CommunityDetailActivity;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.adapter.MyDynamicAdapter;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tempi.pecktb.R;

import app.util.AppUtils;

import app.chat.ChatHelper;

import java.util.ArrayList;
import java.util.List;

import event.TalkRelationEvent;
import event.AttentionEvent;
import event.DynamicRefreshEvent2;
import event.GiftSentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 他人主页-动态
 */
public class UserDynamicFragment extends BaseMvpFragment<DynamicPresenter> implements DynamicListView {

    @BindView(R.id.recycler_view)
    RecyclerView rvDynamic;

    private MyDynamicAdapter dynamicAdapter;

    /**
     * Starts empty and is handed to the adapter at creation; rows are later set through setNewData
     * and addData.
     */
    private List<DynamicData> dynamics = new ArrayList<>();

    /**
     * Set from the fragment arguments in initViews; the handlers below read the viewed user's id,
     * sex and talk-relation flag from it.
     */
    private UserData userData;

    /**
     * Row of the last gift click. Gift send reads it later, so a newer click replaces the row it
     * updates.
     */
    private int clickedPosition;
    /**
     * Row of the last like click. Like success reads it later.
     */
    private int likedPosition;
    /**
     * Paging cursor: "0" asks for the first page, and onDynamicsLoaded replaces the list at "0"
     * and appends otherwise in its paging branches, then stores the last item's top timestamp
     * here.
     */
    private String lastTimestamp = "0";

    /**
     * Unlock link in the footer shown to opposite-sex viewers without a talk relation; tapping it
     * opens a chat with the viewed user.
     */
    private TextView unlockTipView;

    /**
     * Packs the type string and the serializable UserData as arguments; in this class only
     * userData is read back, in initViews.
     */
    public static UserDynamicFragment newInstance(String type, UserData userData) {
        Bundle bundle = new Bundle();
        UserDynamicFragment userHomePageDynamicFragment = new UserDynamicFragment();
        bundle.putString("type", type);
        bundle.putSerializable("userData", userData);
        userHomePageDynamicFragment.setArguments(bundle);
        return userHomePageDynamicFragment;
    }

    /**
     * Marks the talk relation on the local UserData, reloads from the first page, caches the
     * viewed user as a chat member and posts a TalkRelationEvent. With the flag set, an
     * opposite-sex user's reload takes the unrestricted branch of onDynamicsLoaded and drops the
     * footers.
     */
    public void refreshTalkRelation() {
        userData.getUserInfo().setIsTalkRelation(1);

        // Resetting the cursor makes the reply replace the list instead of appending to it.
        lastTimestamp = "0";
        presenter.loadDynamics(userData.getUserInfo().getUserId(), lastTimestamp);

        MemberData memberData = new MemberData(userData.getUserInfo().getUserId(), userData.getUserInfo().getNickname(),
                userData.getUserInfo().getAvatar(), userData.getUserInfo().getSex(),
                userData.getUserInfo().getCharmValue(), userData.getUserInfo().getVip(), AppUtils.floorToInt(userData.getUserInfo().getIntimacy()));
        ChatHelper.getInstance().saveMember(memberData);

        EventBus.getDefault().post(new TalkRelationEvent(true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_dynamic;
    }

    @Override
    protected DynamicPresenter createPresenter() {
        return new DynamicPresenter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registration pairs with the isRegistered check in onDestroy.
        EventBus.getDefault().register(this);

        userData = (UserData) getArguments().getSerializable("userData");
        // Without user data no adapter or listener is set up and nothing is loaded.
        if (userData == null) {
            return;
        }

        rvDynamic.setLayoutManager(new LinearLayoutManager(getContext()));
        dynamicAdapter = new MyDynamicAdapter(dynamics, true, false);
        // Lets the empty view show together with headers and footers, which the restricted
        // branches add.
        dynamicAdapter.setHeaderAndEmpty(true);
        rvDynamic.setAdapter(dynamicAdapter);

        dynamicAdapter.setEmptyView(R.layout.item_my_dynamic_list_empty_view, rvDynamic);
        dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicData dynamicData = (DynamicData) adapter.getItem(position);
                CommunityDetailActivity.start(activity, dynamicData.getDynamicId());
            }
        });
        dynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicData dynamicData = dynamicAdapter.getData().get(position);
                if (dynamicData == null) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.tv_like:
                        // Likes and gifts on the viewer's own items are refused by comparing user
                        // ids.
                        if (MyApplication.getInstance().getUserInfo2().getUserId().equals(dynamicData.getUserId())) {
                            showToast("不能对自己点赞");
                            return;
                        }

                        // An already-liked item sends no request.
                        if (dynamicData.getIsLike() == 1) {
                            return;
                        }

                        likedPosition = position;
                        presenter.likeDynamic(dynamicData.getDynamicId(), dynamicData.getUserId());
                        break;
                    case R.id.tv_gift:
                        if (MyApplication.getInstance().getUserInfo2().getUserId().equals(dynamicData.getUserId())) {
                            showToast("不能对自己送礼");
                            return;
                        }

                        clickedPosition = position;

                        String userId = dynamicData.getUserId();
                        String objectId = dynamicData.getDynamicId();
                        // True when the viewer's sex equals the sex in the item's userBox; passed
                        // to the gift dialog, and after sending it decides whether the author gets
                        // cached as a chat member.
                        boolean isMemberGift = dynamicData.getUserBox().getSex() == MyApplication.getInstance().getUserInfo2().getSex();
                        // 男用户就要判断自己是不是VIP，女用户要判断对方是不是VIP
                        if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                            // A non-VIP male viewer gets the recharge hint, whose callback opens
                            // the recharge dialog; the gift dialog is not opened.
                            if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                                // 显示充值对话框
                                new RechargeHintDialog(getActivity(), () -> showRechargeDialog()).show();
                                break;
                            }
                        } else {
                            // For a female viewer the author's sex and VIP come from the item's
                            // own fields, not from its userBox.
                            if (dynamicData.getSex() == 1 && dynamicData.getVip() == 0) {
                                // 非VIP男用户不能收礼
                                showToast("非VIP男用户无法接收礼物");
                                break;
                            }
                        }

                        GiftDialogFragment giftDialogFragment = GiftDialogFragment.newInstanceFrom(userId, objectId,
                                2, isMemberGift, false, 5);
                        giftDialogFragment.setListener(new GiftDialogFragment.GiftDialogListener() {
                            @Override
                            public void onClose() {
                                // Each close reported by the gift dialog opens the recharge
                                // dialog.
                                RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
                            }

                            @Override
                            public void onSendGift(GiftTemplateData giftTemplateData, int count, GiftSendData giftSendData) {
                                // Runs after the gift dialog reports a sent gift: the row is
                                // marked gifted, its received diamond string is recomputed and the
                                // row is redrawn.
                                showToast("送礼成功");

                                EventBus.getDefault().post(new GiftSentEvent());

                                if (dynamicData.getIsSendGift() == 0) {
                                    dynamicData.setIsSendGift(1);
                                }

                                // Price times count and the new total are computed as decimal
                                // strings through AppUtils, and the total is stored back on the
                                // item.
                                String giftDiamond = AppUtils.multiplyDecimal(String.valueOf(giftTemplateData.getDiamond()), String.valueOf(count));
                                String receiveDiamond = AppUtils.sumDecimal(dynamicData.getReceiveDiamond(), giftDiamond);
                                dynamicData.setReceiveDiamond(receiveDiamond);
                                dynamicAdapter.setData(clickedPosition, dynamicData);

                                // 礼物赠送成功，缓存成员信息
                                boolean isMemberGift = dynamicData.getUserBox().getSex() == MyApplication.getInstance().getUserInfo2().getSex();
                                // Only an author of the other sex is cached, and only when the
                                // cache lacks the id or holds an empty nickname, so a complete
                                // entry is kept.
                                if (!isMemberGift) {
                                    MemberData memberData = ChatHelper.getInstance().getMemberCache().get(dynamicData.getUserId());
                                    if (memberData == null || TextUtils.isEmpty(memberData.getNickname())) {
                                        memberData = new MemberData(dynamicData.getUserId(), dynamicData.getUserBox().getNickname(),
                                                dynamicData.getUserBox().getAvatar(), dynamicData.getUserBox().getSex(),
                                                dynamicData.getUserBox().getCharmValue(), dynamicData.getUserBox().getVip());
                                        ChatHelper.getInstance().saveMember(memberData);
                                    }
                                }
                            }
                        });
                        giftDialogFragment.show(getChildFragmentManager(), "GiftDialogFragment");
                        break;
                    case R.id.layout_voice:
                        // A photo field holding the literal text "null" ends the click without
                        // playback.
                        if ("null".equals(dynamicData.getPhoto())) return;
                        LottieAnimationView lottieAnimationView = view.findViewById(R.id.iv_voice);
                        ImageView ivPlayController = view.findViewById(R.id.iv_voice_control);
                        // Playback runs in the host activity with the row's animation and control
                        // views; the cast requires the host to be a UserHomepageActivity.
                        UserHomepageActivity activity = (UserHomepageActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.playDynamicVoice(dynamicData, lottieAnimationView, ivPlayController);
                        break;
                }
            }

            private void showRechargeDialog() {
                RechargeDialogFragment rechargeDialogFragment = RechargeDialogFragment.newInstance("0");
                rechargeDialogFragment.show(getChildFragmentManager(), "RechargeDialogFragment");
            }
        });
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With no presenter the load-more request is dropped.
                if (presenter == null) {
                    return;
                }
                // Passes the cursor saved from the previous page.
                presenter.loadDynamics(userData.getUserInfo().getUserId(), lastTimestamp);
            }
        }, rvDynamic);

        // With the initial cursor "0" the reply replaces the list.
        presenter.loadDynamics(userData.getUserInfo().getUserId(), lastTimestamp);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(DynamicRefreshEvent2 event) {
        // Reloads from the first page only when the viewed user is the signed-in user.
        if (MyApplication.getInstance().getUserInfo2().getUserId().equals(userData.getUserInfo().getUserId())) {
            lastTimestamp = "0";
            presenter.loadDynamics(userData.getUserInfo().getUserId(), lastTimestamp);
        }
    }

    @Subscribe
    public void onEvent(AttentionEvent event) {
        // An AttentionEvent for this user's id calls refreshTalkRelation.
        if (event.getUserId().equals(userData.getUserInfo().getUserId())) {
            refreshTalkRelation();
        }
    }

    @Override
    public void onLikeSucceeded() {
        // getItem yields null when the index is outside the current data, e.g. after a reload with
        // fewer rows; then nothing is updated.
        DynamicData dynamicData = dynamicAdapter.getItem(likedPosition);
        if (dynamicData == null) {
            return;
        }

        dynamicData.setIsLike(1);
        dynamicAdapter.setData(likedPosition, dynamicData);
    }

    @Override
    public void onDynamicsLoaded(List<DynamicData> list) {
        // An empty page ends paging. lastTimestamp is not advanced. An empty first page clears
        // the list.
        if (list.size() == 0) {
            if ("0".equals(lastTimestamp)) {
                dynamicAdapter.setNewData(list);
            }
            dynamicAdapter.loadMoreEnd();
            return;
        }

        // Owner viewing their own items: the first page replaces, later pages append, and
        // load-more stays on.
        if (userData.getUserInfo().getUserId().equals(MyApplication.getInstance().getUserInfo2().getUserId())) {
            if ("0".equals(lastTimestamp)) {
                dynamicAdapter.setNewData(list);
            } else {
                dynamicAdapter.addData(list);
            }
            dynamicAdapter.loadMoreComplete();
        } else if (userData.getUserInfo().getSex() == MyApplication.getInstance().getUserInfo2().getSex()) {
            // 同性
            if (list.size() > 3) {
                // Keeps the first three items: indexes 0, 1 and 2 are added and the loop stops at
                // 2. A page of 10 thus shows 3 items plus the friends-only footer, with load-more
                // turned off.
                List<DynamicData> dynamicDataList = new ArrayList<>();
                for (int index = 0; index < list.size(); index++) {
                    if (index < 3) {
                        dynamicDataList.add(list.get(index));
                    }

                    if (index == 2) {
                        break;
                    }
                }

                dynamicAdapter.setNewData(dynamicDataList);

                View footer = LayoutInflater.from(activity).inflate(R.layout.foot_view_user_only_for_friend, rvDynamic, false);
                // setFooterView fills the first footer slot instead of adding another.
                dynamicAdapter.setFooterView(footer);
                dynamicAdapter.setEnableLoadMore(false);
            } else {
                // Three or fewer items are shown in full.
                dynamicAdapter.setNewData(list);
            }

            // Every same-sex load ends load-more.
            dynamicAdapter.loadMoreEnd();
        } else {
            // 异性
            if (userData.getUserInfo().getIsTalkRelation() != 1) {
                // Opposite sex without a talk relation: at most three items, then footers
                // including an unlock link that opens a chat with the user.
                if (list.size() > 3) {
                    // Same three-item cut as the same-sex branch.
                    List<DynamicData> dynamicDataList = new ArrayList<>();
                    for (int index = 0; index < list.size(); index++) {
                        if (index < 3) {
                            dynamicDataList.add(list.get(index));
                        }

                        if (index == 2) {
                            break;
                        }
                    }

                    dynamicAdapter.setNewData(dynamicDataList);

                    View footer = LayoutInflater.from(activity).inflate(R.layout.foot_view_user_only_for_friend, rvDynamic, false);
                    // addFooterView appends, so the friends-only footer sits above the unlock
                    // footer.
                    dynamicAdapter.addFooterView(footer);

                    View footer2 = LayoutInflater.from(activity).inflate(R.layout.foot_view_user_unlock, rvDynamic, false);
                    dynamicAdapter.addFooterView(footer2);
                    unlockTipView = footer2.findViewById(R.id.tv_unlock);
                    unlockTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatActivity.startWithFrom(activity, "co.user." + userData.getUserInfo().getUserId(), 5);
                        }
                    });
                } else {
                    dynamicAdapter.setNewData(list);
                    View footer2 = LayoutInflater.from(activity).inflate(R.layout.foot_view_user_unlock, rvDynamic, false);
                    // With three or fewer items only the unlock footer is shown, set into the
                    // first footer slot.
                    dynamicAdapter.setFooterView(footer2);
                    unlockTipView = footer2.findViewById(R.id.tv_unlock);
                    unlockTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatActivity.startWithFrom(activity, "co.user." + userData.getUserInfo().getUserId(), 5);
                        }
                    });
                }

                // No paging in this branch; once refreshTalkRelation sets the flag, a reload takes
                // the branch below.
                dynamicAdapter.setEnableLoadMore(false);

                dynamicAdapter.loadMoreEnd();
            } else {
                // With a talk relation, footers left by an earlier restricted load are removed
                // before the list is replaced or extended.
                if (dynamicAdapter.getFooterLayoutCount() >= 1) {
                    dynamicAdapter.removeAllFooterView();
                }

                if ("0".equals(lastTimestamp)) {
                    dynamicAdapter.setNewData(list);
                } else {
                    dynamicAdapter.addData(list);
                }

                dynamicAdapter.loadMoreComplete();
            }
        }

        // Runs for every non-empty page, including restricted ones whose extra items were cut:
        // e.g. a page of 10 shown as 3 still moves the cursor to item 10's top timestamp.
        lastTimestamp = list.get(list.size() - 1).getTopTimestamp();
    }

    @Override
    public void onLoadFailed() {
    }
}
