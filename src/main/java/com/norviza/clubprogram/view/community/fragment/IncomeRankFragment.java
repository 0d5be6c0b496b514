/*
 * Shows one of yesterday's rankings passed in through the arguments: the first three entries fill
 * a three-slot podium and the rest go into a list below. The type argument only picks the header
 * image. Avatars and names open the user's homepage. Gift buttons open a gift dialog after self,
 * certification and VIP checks, and a chat member record may be cached after a gift. The
 * presenter's showYesterdayRank callback does nothing, and a CallShowEvent shows a notice dialog.
 */
package com.norviza.clubprogram.view.community.fragment;

import dialog.NoticeDialog;
import dialog.RechargeHintDialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.community.YesterdayIncomeRankBean;
import com.norviza.clubprogram.entiy.community.YesterdayRankData;
import com.norviza.clubprogram.view.community.adapter.YesterdayRankAdapter;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.widget.RechargeDialogFragment;
import com.tempi.pecktb.R;

import app.chat.ChatHelper;
import app.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import event.CallShowEvent;
import event.GiftSentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import mvp.IncomeRankPresenter;
import mvp.IncomeRankView;

public class IncomeRankFragment extends BaseMvpFragment<IncomeRankPresenter> implements IncomeRankView {

    @BindView(R.id.iv_game_icon)
    ImageView ivGameIcon;
    @BindView(R.id.iv_rank_1)
    ImageView ivRank1;
    @BindView(R.id.iv_rank_2)
    ImageView ivRank2;
    @BindView(R.id.iv_rank_3)
    ImageView ivRank3;
    @BindView(R.id.tv_name_1)
    TextView tvName1;
    @BindView(R.id.tv_name_2)
    TextView tvName2;
    @BindView(R.id.tv_name_3)
    TextView tvName3;
    @BindView(R.id.iv_gift_1)
    ImageView ivGift1;
    @BindView(R.id.iv_gift_2)
    ImageView ivGift2;
    @BindView(R.id.iv_gift_3)
    ImageView ivGift3;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    YesterdayRankAdapter adapter;

    /**
     * The list is cast to Serializable for the Bundle, so it must be a serializable list such as
     * ArrayList; a type of 0, 1 or 2 selects the header image.
     */
    public static IncomeRankFragment newInstance(List<YesterdayIncomeRankBean> list, int type) {
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) list);
        args.putInt("type", type);
        IncomeRankFragment fragment = new IncomeRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected IncomeRankPresenter createPresenter() {
        return new IncomeRankPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_income_rank;
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);

        List<YesterdayIncomeRankBean> list = (List<YesterdayIncomeRankBean>) getArguments().getSerializable("list");
        int type = getArguments().getInt("type", 0);
        // 0 礼物榜  1  语音通话榜 2 聊天互动榜
        switch (type) {
            case 0:
                ivGameIcon.setImageResource(R.mipmap.club_bg_dynamic_rankinglist_gift);
                break;
            case 1:
                ivGameIcon.setImageResource(R.mipmap.club_bg_dynamic_rankinglist_call);
                break;
            case 2:
                ivGameIcon.setImageResource(R.mipmap.club_bg_dynamic_rankinglist_text);
                break;
        }
        // 空位以待
        setEmptySlot(ivRank1, tvName1, ivGift1);
        setEmptySlot(ivRank2, tvName2, ivGift2);
        setEmptySlot(ivRank3, tvName3, ivGift3);

        // A missing list is treated as empty, which leaves three placeholders and an empty list.
        if (list == null) {
            list = new ArrayList<>();
        }
        List<YesterdayIncomeRankBean> dataList = new ArrayList<>();
        // Indices 0 to 2 go to the podium and the rest go to the adapter. A list of five fills all
        // three slots and two rows; a list of two leaves slot three as a placeholder.
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                switch (i) {
                    case 0:
                        bindRankItem(ivRank1, tvName1, ivGift1, list.get(i));
                        break;
                    case 1:
                        bindRankItem(ivRank2, tvName2, ivGift2, list.get(i));
                        break;
                    case 2:
                        bindRankItem(ivRank3, tvName3, ivGift3, list.get(i));
                        break;
                }
            } else {
                dataList.add(list.get(i));
            }
        }
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new YesterdayRankAdapter();
        recycleView.setAdapter(adapter);
        adapter.setNewData(dataList);

        // Avatar and nickname taps open the homepage, and the gift icon uses the same flow as the
        // podium.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                YesterdayIncomeRankBean rankBean = (YesterdayIncomeRankBean) adapter.getItem(position);
                if (rankBean == null)
                    return;
                switch (view.getId()) {
                    case R.id.iv_rank_avatar:
                    case R.id.tv_rank_nickname:
                        UserHomepageActivity.launchFromFragment(IncomeRankFragment.this, rankBean.getUserId(), 6);
                        break;
                    case R.id.iv_gift_item:
                        showGiftDialog(rankBean);
                        break;
                }
            }
        });
    }

    /**
     * Refuses a gift to oneself and any gift while certification is needed. A sender with sex 1
     * and no VIP gets the recharge hint instead. The receiver id is also passed as the content id.
     */
    private void showGiftDialog(YesterdayIncomeRankBean rankBean) {
        if (MyApplication.getInstance().getUserInfo2().getUserId().equals(rankBean.getUserId())) {
            showToast("\u4e0d\u80fd\u5bf9\u81ea\u5df1\u9001\u793c");
            return;
        }
        if (MyApplication.getInstance().needsCertification()) {
            showToast("\u4eba\u8138\u8ba4\u8bc1\u548c\u5b9e\u540d\u8ba4\u8bc1\u5ba1\u6838\u901a\u8fc7\u540e\uff0c\u89e3\u9501\u5168\u90e8\u529f\u80fd");
            return;
        }
        String receiverId = rankBean.getUserId();
        String contentId = receiverId;
        boolean isSameProfessional;
        // Set only from the sender's own sex: true when it is 2.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            isSameProfessional = true;
        } else {
            isSameProfessional = false;
        }
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && MyApplication.getInstance().getUserInfo2().getVip() == 0) {
            new RechargeHintDialog(getActivity(), this::showRechargeDialog).show();
            return;
        }

        GiftDialogFragment fragment = GiftDialogFragment.newInstanceFrom(receiverId, contentId, 1, isSameProfessional, true, 6);
        // Copied into a final local because the anonymous listener can capture only effectively
        // final variables, and isSameProfessional is assigned in two branches.
        boolean finalIsSameProfessional = isSameProfessional;
        fragment.setListener(new GiftDialogFragment.GiftDialogListener() {
            @Override
            public void onClose() {
                RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
            }

            @Override
            public void onSendGift(GiftTemplateData giftTemplateData, int giftCount, GiftSendData giftSendData) {
                showToast("\u9001\u793c\u6210\u529f");
                EventBus.getDefault().post(new GiftSentEvent());
                // For a sender whose sex isn't 2, a member record for the receiver is cached with
                // sex 2 and the last two fields as 0, unless a record with a nickname already
                // exists.
                if (!finalIsSameProfessional) {
                    MemberData memberData = ChatHelper.getInstance().getMemberCache().get(rankBean.getUserId());
                    if (memberData == null || TextUtils.isEmpty(memberData.getNickname())) {
                        MemberData member = new MemberData(rankBean.getUserId(), rankBean.getNickname(),
                                rankBean.getAvatar(), 2,
                                0, 0);
                        ChatHelper.getInstance().saveMember(member);
                    }
                }
            }
        });
        fragment.show(getChildFragmentManager(), "GiftDialogFragment");
    }


    /**
     * Shows the placeholder avatar and text, and removes any gift click.
     */
    private void setEmptySlot(ImageView ivRank1, TextView tvName1, ImageView ivGift1) {
        ivRank1.setImageResource(R.mipmap.club_bg_dynamic_goddesslist_atavar_null);
        tvName1.setText("\u865a\u4f4d\u4ee5\u5f85");
        ivGift1.setOnClickListener(null);
    }

    /**
     * Loads the avatar with the placeholder as fallback and shows the nickname. The avatar and
     * name open the homepage, and the gift icon calls showGiftDialog.
     */
    private void bindRankItem(ImageView ivRank, TextView tvName, ImageView ivGift, YesterdayIncomeRankBean incomeRankBean) {
        ImageLoader.loadImageWithPlaceholder(ivRank, incomeRankBean.getAvatar(), R.mipmap.club_bg_dynamic_goddesslist_atavar_null);
        tvName.setText(incomeRankBean.getNickname());
        ivRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomepageActivity.launchFromFragment(IncomeRankFragment.this, incomeRankBean.getUserId(), 6);
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomepageActivity.launchFromFragment(IncomeRankFragment.this, incomeRankBean.getUserId(), 6);
            }
        });
        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog(incomeRankBean);
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void showRechargeDialog() {
        RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    /**
     * Empty: this screen builds its content from the arguments in initViews.
     */
    @Override
    public void showYesterdayRank(YesterdayRankData yesterdayRankData) {

    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initViews; the check makes it a no-op when not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CallShowEvent event) {
        // Shows a notice dialog whose text is the event's value.
        new NoticeDialog(activity, String.valueOf(event.getValue())).show();
    }
}
