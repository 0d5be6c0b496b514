/*
 * Searches invite records by keyword. The confirm button passes the typed text to
 * InviteSearchPresenter.searchInviteRecord, and the presenter's answer arrives in
 * showSearchResult, which fills the RecyclerView. A text watcher dims the confirm button and hides
 * the clear icon while the field is empty. Each result replaces the list and is marked as the last
 * page, so one search supplies everything shown.
 */
package com.norviza.clubprogram.view.my.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import account.IInviteSearchView;
import account.InviteSearchPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.my.InviteSummaryItemBean;
import com.norviza.clubprogram.view.my.adapter.InviteRecordListAdapter;
import com.tempi.pecktb.R;

import java.util.List;

import widget.ContactLoadMoreView;

public class InviteRecordSearchActivity extends BaseMvpActivity<InviteSearchPresenter> implements IInviteSearchView, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_left)
    TextView backTv;
    @BindView(R.id.rv_invite_record_list)
    RecyclerView rvInviteRecordList;
    @BindView(R.id.tv_confirm)
    TextView confirmTv;
    @BindView(R.id.et_keyword)
    EditText keywordEd;
    @BindView(R.id.img_clear)
    ImageView clearImg;
    private InviteRecordListAdapter listAdapter;

    @Override
    protected InviteSearchPresenter createPresenter() {
        return new InviteSearchPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void showSearchResult(List<InviteSummaryItemBean> list) {
        // No empty view exists before the first result. The no-data layout can therefore only
        // appear after a search returns, and later results reuse the same view.
        if (listAdapter.getEmptyView() == null) {
            listAdapter.setEmptyView(R.layout.layout_search_invite_no_data, rvInviteRecordList);
        }
        // setNewData replaces any earlier result. loadMoreEnd then marks the list as finished, so
        // scrolling to the bottom asks for nothing more.
        listAdapter.setNewData(list);
        listAdapter.loadMoreEnd();
    }

    @Override
    protected void initView() {
        super.initView();
        listAdapter = new InviteRecordListAdapter();
        listAdapter.setLoadMoreView(new ContactLoadMoreView());
        rvInviteRecordList.setLayoutManager(new LinearLayoutManager(this));
        rvInviteRecordList.setAdapter(listAdapter);
        listAdapter.setOnLoadMoreListener(this, rvInviteRecordList);
        // Starts dimmed to match the empty keyword field. Only the text watcher changes it
        // afterwards.
        confirmTv.setAlpha(0.3f);
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordEd.setText("");
            }
        });
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dimming does not disable the button, so this check is what keeps an empty
                // keyword from reaching the presenter.
                if (TextUtils.isEmpty(keywordEd.getText()))
                    return;
                presenter.searchInviteRecord(keywordEd.getText().toString());
            }
        });
        keywordEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text gives full opacity and shows the clear icon. Emptying the field, for
                // example through clearImg setting "", brings back 0.3 opacity and hides the icon.
                if (s.toString().length() > 0) {
                    confirmTv.setAlpha(1.0f);
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    confirmTv.setAlpha(0.3f);
                    clearImg.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void onLoadMoreRequested() {
    }
}
