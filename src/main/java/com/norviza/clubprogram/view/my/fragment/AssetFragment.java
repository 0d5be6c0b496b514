/*
 * Shows the account's diamond detail records as a paged list with pull-to-refresh and
 * scroll-to-end loading. The base class builds the presenter from createPresenter; initViews sets
 * up the adapter and listeners, initData asks for the first page, and the presenter answers
 * through the two MyAccountView callbacks. The presenter's page number is the shared state:
 * refresh sets it to 1, and the success callback reads it to choose between replacing and
 * appending rows.
 */
package com.norviza.clubprogram.view.my.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.account.MyAccountView;
import app.account.DiamondDetailPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;
import com.norviza.clubprogram.view.club.adapter.MyAccountAdapter;
import com.tempi.pecktb.R;

import java.util.List;

import widget.ContactLoadMoreView;

/**
 * 说明: 账户资产Fragment
 */
public class AssetFragment extends BaseMvpFragment<DiamondDetailPresenter> implements MyAccountView {
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private MyAccountAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_asset;
    }

    @Override
    protected DiamondDetailPresenter createPresenter() {
        return new DiamondDetailPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each record row is inflated from item_my_account.
        adapter = new MyAccountAdapter(R.layout.item_my_account);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        recycleView.setAdapter(adapter);
        // This layout shows whenever the adapter holds no rows, for example after an empty first
        // page.
        adapter.setEmptyView(R.layout.layout_data, recycleView);
        adapter.setLoadMoreView(new ContactLoadMoreView());
        // Scrolling to the end loads with the presenter's current page, without resetting it as
        // refresh does.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadDiamondDetails();
            }
        }, recycleView);
        // Pull-to-refresh resets the presenter to page 1 before loading, so onDiamondDetailsLoaded
        // replaces the rows instead of appending to them.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.setPage(1);
                presenter.loadDiamondDetails();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.loadDiamondDetails();
    }

    @Override
    public void onDiamondDetailsLoaded(List<DiamondDetailListData> list) {
        // The spinner is stopped on every result, whether it came from refresh, the first load or
        // load-more.
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        // An empty page ends paging; an empty page 1 also clears the current rows.
        if (list.isEmpty()) {
            // Example: an empty page 1 calls setNewData with the empty list, so old rows go and
            // the empty view shows. An empty page 3 keeps the rows already shown and only ends
            // paging.
            if (presenter.getPage() == 1) adapter.setNewData(list);
            adapter.loadMoreEnd();
        } else {
            if (presenter.getPage() == 1) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onDiamondDetailsError(String result) {
        // Errors also stop the spinner and put the load-more footer into its failed state, leaving
        // the current rows in place.
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        showMessage(result);
        adapter.loadMoreFail();
    }
}
