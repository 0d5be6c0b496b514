/*
 * Shows a paged list of diamond detail records in a RecyclerView, fetching each page through
 * DiamondDetailPresenter and receiving results through the MyAccountView callbacks. Both initData
 * and the adapter's load-more listener call onLoadMoreRequested, so the first page and later pages
 * share one path. An empty page ends paging, an error marks the load-more footer as failed, and a
 * non-empty page is appended. The title bar gains a right-side action that opens CashOutActivity
 * only when the stored user's getSex() returns 2.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.account.DiamondDetailPresenter;
import app.account.MyAccountView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;
import com.norviza.clubprogram.view.club.adapter.MyAccountAdapter;
import com.norviza.clubprogram.view.my.activity.CashOutActivity;
import com.tempi.pecktb.R;

import app.util.TitleBar;

import widget.ContactLoadMoreView;

import java.util.List;

public class MyAccountActivity extends BaseMvpActivity<DiamondDetailPresenter> implements MyAccountView,
        BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.rv_my_account)
    RecyclerView rvMyAccount;
    private MyAccountAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的账户");
        // Only for the value 2 is the right title text set and a click listener attached; for any
        // other value the right slot keeps whatever TitleBar gives it.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            titleBar.getRightTextView().setText("提现");
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MyAccountActivity.this, CashOutActivity.class));
                }
            });
        }

        adapter = new MyAccountAdapter(R.layout.item_my_account);
        rvMyAccount.setLayoutManager(new LinearLayoutManager(this));
        rvMyAccount.setAdapter(adapter);
        // The empty view appears while the adapter holds no rows, so a first page with zero
        // records leaves this layout on screen.
        adapter.setEmptyView(R.layout.layout_data, rvMyAccount);
        adapter.setLoadMoreView(new ContactLoadMoreView());
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the load-more
        // footer comes into view.
        adapter.setOnLoadMoreListener(this, rvMyAccount);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // The first page is fetched through the same load-more path, so every page goes through
        // onDiamondDetailsLoaded or onDiamondDetailsError.
        onLoadMoreRequested();
    }

    @Override
    public void onLoadMoreRequested() {
        // With no presenter attached the request is dropped and no callback follows.
        if (presenter != null) {
            presenter.loadDiamondDetails();
        }
    }

    @Override
    public void onDiamondDetailsError(String msg) {
        showToast(msg);
        // Rows already shown stay in place; only the footer switches to its failure state.
        adapter.loadMoreFail();
    }

    @Override
    public void onDiamondDetailsLoaded(List<DiamondDetailListData> details) {
        // The list must not be null. An empty list is taken as the end of the data, so the footer
        // shows its end state and paging stops.
        if (details.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            // addData appends, so each call must carry only records not yet shown; a repeated page
            // would show duplicate rows.
            adapter.addData(details);
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected DiamondDetailPresenter createPresenter() {
        return new DiamondDetailPresenter();
    }
}
