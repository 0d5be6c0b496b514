/*
 * Shows invite records in one of two modes, with a summary header above a list that grows page by
 * page. newInstance stores the mode in the arguments, and initViews reads it to set up the header.
 * The first load and every later one both go through onLoadMoreRequested with that mode. The
 * presenter replies through showSummary, which updates the header and appends rows, or through
 * onRequestError. There is no refresh, so rows are only ever added. Tapping a row opens that
 * user's homepage.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import account.InviteRecordView;
import account.InviteRecordPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.my.InviteSummaryData;
import com.norviza.clubprogram.entiy.my.InviteSummaryItemBean;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.adapter.InviteRecordListAdapter;
import com.tempi.pecktb.R;

import widget.ContactLoadMoreView;

/**
 * 说明: 邀请列表
 */
public class InviteRecordFragment extends BaseMvpFragment<InviteRecordPresenter> implements InviteRecordView, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_all_person_num_title)
    TextView tvAllPersonNumTitle;
    @BindView(R.id.tv_all_person_num)
    TextView tvAllPersonNum;
    @BindView(R.id.tv_all_income_title)
    TextView tvAllIncomeTitle;
    @BindView(R.id.tv_all_income)
    TextView tvAllIncome;
    @BindView(R.id.rv_invite_record_list)
    RecyclerView rvInviteRecordList;

    private InviteRecordListAdapter adapter;
    /**
     * The mode read from the "type" argument. Value 1 means yesterday's income only, and any other
     * value means cumulative figures.
     */
    private int inviteType;

    public static InviteRecordFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        InviteRecordFragment fragment = new InviteRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_record_list;
    }

    @Override
    protected InviteRecordPresenter createPresenter() {
        return new InviteRecordPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The mode defaults to 1 when the "type" key is absent. Mode 1 hides the person-count
        // pair, while other values show it and change both titles.
        inviteType = getArguments().getInt("type", 1);
        if (inviteType == 1) {
            tvAllPersonNumTitle.setVisibility(View.GONE);
            tvAllPersonNum.setVisibility(View.GONE);
            tvAllIncomeTitle.setText("昨日邀请收入：");
        } else {
            tvAllPersonNumTitle.setVisibility(View.VISIBLE);
            tvAllPersonNum.setVisibility(View.VISIBLE);
            tvAllPersonNumTitle.setText("累计邀请：");
            tvAllIncomeTitle.setText("累计邀请收入：");
        }
        adapter = new InviteRecordListAdapter();
        adapter.setLoadMoreView(new ContactLoadMoreView());
        rvInviteRecordList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInviteRecordList.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_data, rvInviteRecordList);
        adapter.setOnLoadMoreListener(this, rvInviteRecordList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast expects every adapter item to be an InviteSummaryItemBean, and the id
                // goes to the homepage as a string.
                InviteSummaryItemBean data = (InviteSummaryItemBean) adapter.getItem(position);
                int userId = data.getUserId();
                UserHomepageActivity.launch(getActivity(), String.valueOf(userId));
            }
        });
    }

    @Override
    protected void initData() {
        // The first request takes the same path as load-more, so both reach the presenter with the
        // same mode.
        onLoadMoreRequested();
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadInviteRecords(inviteType);
    }

    @Override
    public void showSummary(InviteSummaryData data) {
        // The count is written only for type 2, as the number followed by "人".
        if (inviteType == 2)
            tvAllPersonNum.setText(data.getInviteUserCount() + "人");
        tvAllIncome.setText(data.getInviteTotalIncome());
        // The header is rewritten on every response, while the rows are appended. An empty list
        // ends paging, so an empty first response leaves the empty view showing.
        if (data.getList().isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(data.getList());
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onRequestError() {
        // A failure only switches the load-more footer to its failed state, and the header and
        // existing rows stay unchanged.
        adapter.loadMoreFail();
    }
}
