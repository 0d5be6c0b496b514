/*
 * Shows a paged list of withdrawal records with pull-to-refresh and load-more. The page number
 * lives in the presenter: initData loads the first batch, reaching the list's end asks the
 * presenter to load again, and a pull resets the page to 1 before loading. Each result arrives in
 * onWithdrawsLoaded, which replaces the rows on page 1 and appends them otherwise.
 */
package com.norviza.clubprogram.view.my.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.account.WithdrawPresenter;
import app.account.WithdrawView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.my.WithdrawData;
import com.norviza.clubprogram.view.my.adapter.WithdrawAdapter;
import com.tempi.pecktb.R;

import java.util.List;

import widget.ContactLoadMoreView;

public class WithdrawFragment extends BaseMvpFragment<WithdrawPresenter> implements WithdrawView {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    private WithdrawAdapter withdrawAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    protected WithdrawPresenter createPresenter() {
        return new WithdrawPresenter();
    }

    @Override
    public void onWithdrawsLoaded(List<WithdrawData> withdraws) {
        // Stops a pull-refresh spinner once data arrives; load-more results also pass here, when
        // it is not spinning.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // An empty page ends paging. An empty page 1 clears the list; otherwise the rows stay.
        if (withdraws.isEmpty()) {
            if (presenter.getPage() == 1) {
                withdrawAdapter.setNewData(withdraws);
            }
            withdrawAdapter.loadMoreEnd();
            return;
        }

        // Page 1 means a first load or a refresh, so it replaces the rows; any later page appends
        // after the current rows.
        if (presenter.getPage() == 1) {
            withdrawAdapter.setNewData(withdraws);
        } else {
            withdrawAdapter.addData(withdraws);
        }
        withdrawAdapter.loadMoreComplete();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Errors reach this view only as a toast; the request's end still stops the spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initViews() {
        super.initViews();

        withdrawAdapter = new WithdrawAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        recycleView.setAdapter(withdrawAdapter);
        // The empty view shows while the adapter has no rows, e.g. after an empty first page.
        withdrawAdapter.setEmptyView(R.layout.layout_data, recycleView);
        withdrawAdapter.setLoadMoreView(new ContactLoadMoreView());
        withdrawAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadWithdrawals();
            }
        }, recycleView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page first makes the result land in the replace branch of
                // onWithdrawsLoaded.
                presenter.setPage(1);
                presenter.loadWithdrawals();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.loadWithdrawals();
    }

}
