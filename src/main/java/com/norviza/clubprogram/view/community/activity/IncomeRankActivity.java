/*
 * Shows ranking boards on four tabs. The first three tabs are pages of a pager built only when
 * yesterday's data arrives. The fourth tab hides the pager and shows a game list filled from a
 * second load. Both loads start in initData, and their results come back through showYesterdayRank
 * and showGameRank. selectTab is the one place that sets the tab highlight and chooses between the
 * pager and the game board.
 */
package com.norviza.clubprogram.view.community.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.community.ActivityRankData;
import com.norviza.clubprogram.entiy.community.YesterdayRankData;
import com.norviza.clubprogram.view.community.adapter.CommunityViewPager;
import com.norviza.clubprogram.view.community.adapter.RankItemAdapter;
import com.norviza.clubprogram.view.community.fragment.IncomeRankFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

import mvp.IncomeRankPresenter;
import mvp.IncomeRankView;

/**
 * Yesterday's boards (gift, call, chat: one IncomeRankFragment each) and the game board, one tab
 * each.
 */
public class IncomeRankActivity extends BaseMvpActivity<IncomeRankPresenter> implements IncomeRankView {

    private ViewPager viewPager;
    private View layoutGameRank;
    private TextView tvGameTop;
    private TextView[] tabs;
    /**
     * Holds the game entries from the fourth onward; the first three go into the header line.
     */
    private RankItemAdapter gameAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_rank;
    }

    @Override
    protected IncomeRankPresenter createPresenter() {
        return new IncomeRankPresenter();
    }

    @Override
    protected void initView() {
        new TitleBar(this).setTitle("排行榜");
        viewPager = findViewById(R.id.view_pager);
        layoutGameRank = findViewById(R.id.layout_game_rank);
        tvGameTop = findViewById(R.id.tv_game_top);
        tabs = new TextView[]{findViewById(R.id.tv_tab_gift), findViewById(R.id.tv_tab_call),
                findViewById(R.id.tv_tab_chat), findViewById(R.id.tv_tab_game)};
        RecyclerView recyclerGame = findViewById(R.id.recycler_game);
        recyclerGame.setLayoutManager(new LinearLayoutManager(this));
        gameAdapter = new RankItemAdapter();
        recyclerGame.setAdapter(gameAdapter);
        gameAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ActivityRankData.GameRankListBean item = gameAdapter.getItem(position);
            // A row without a user id opens nothing; otherwise it opens that user's homepage with
            // source 6.
            if (item != null && item.getUserId() != null) {
                UserHomepageActivity.launchWithSource(this, item.getUserId(), 6);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            // Tab taps call selectTab directly, which also moves the pager for tabs 0 to 2.
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // This runs before any adapter is set, which is why selectTab checks for one before moving
        // the pager.
        selectTab(0);
    }

    @Override
    protected void initData() {
        // Both loads start together; the two boards fill in whatever order their results arrive.
        presenter.loadYesterdayRank();
        presenter.loadGameRank();
    }

    @Override
    protected void initListener() {
    }

    // Tabs 0-2 are the pager's pages; tab 3 shows the game board instead of the pager.
    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
        }
        boolean game = index == 3;
        layoutGameRank.setVisibility(game ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(game ? View.GONE : View.VISIBLE);
        // Skipping setCurrentItem when the pager is already on the index stops the loop between
        // onPageSelected and selectTab, and it does nothing before the adapter exists.
        if (!game && viewPager.getAdapter() != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void showYesterdayRank(YesterdayRankData yesterdayRankData) {
        List<Fragment> fragments = new ArrayList<>();
        // 0 礼物榜  1 语音通话榜  2 聊天互动榜
        fragments.add(IncomeRankFragment.newInstance(yesterdayRankData.getGiftRankList(), 0));
        fragments.add(IncomeRankFragment.newInstance(yesterdayRankData.getCallRankList(), 1));
        fragments.add(IncomeRankFragment.newInstance(yesterdayRankData.getChatRankList(), 2));
        // The pager has no adapter until this data arrives, so the three pages appear only after
        // the load.
        viewPager.setAdapter(new CommunityViewPager(getSupportFragmentManager(), 1, fragments));
        // A limit of 2 keeps all three pages alive while any one is shown.
        viewPager.setOffscreenPageLimit(2);
        // If tab 1 or 2 was picked before the data came, the new adapter jumps to it; tab 0 is the
        // default, and with tab 3 the pager stays hidden.
        for (int i = 1; i < 3; i++) {
            if (tabs[i].isSelected()) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    /**
     * The first three entries are named in the header line ("虚位以待" when missing); the list
     * numbers the rest from 04.
     */
    @Override
    public void showGameRank(ActivityRankData activityRankData) {
        List<ActivityRankData.GameRankListBean> list = activityRankData.getGameRankList();
        if (list == null) {
            list = new ArrayList<>();
        }
        StringBuilder top = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // An entry counts only if it exists and has a user id. E.g. two valid entries give "01
            // A   02 B   03 虚位以待".
            String name = i < list.size() && list.get(i).getUserId() != null ? list.get(i).getNickname() : "虚位以待";
            top.append(i == 0 ? "" : "   ").append(String.format("%02d %s", i + 1, name));
        }
        tvGameTop.setText(top);
        // The list starts at the fourth entry; with 5 entries it gets entries 4 and 5, and with 3
        // or fewer it gets an empty list. subList is copied into a new list.
        gameAdapter.setNewData(list.size() > 3 ? new ArrayList<>(list.subList(3, list.size())) : new ArrayList<>());
    }
}
