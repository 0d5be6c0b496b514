/*
 * Lets the user search contacts by keyword, then opens a chat or a homepage for the tapped result.
 * initView builds the list adapter, wires the back, clear and confirm buttons and the keyword
 * watcher, and then asks the presenter to load contacts. The confirm button passes the typed text
 * to presenter.search. Results come back through onSearchResults, which replaces the list
 * contents. Taps reach onItemClick because the activity registers itself as the adapter's click
 * listener.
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

import app.account.ContactListView;
import app.account.ContactPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.contact.model.SortAdapter;
import com.norviza.clubprogram.entiy.ContactMemberData;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;
import com.tempi.pecktb.R;

import java.util.ArrayList;
import java.util.List;

import widget.ContactLoadMoreView;

public class ContactSearchActivity extends BaseMvpActivity<ContactPresenter> implements ContactListView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tv_left)
    TextView backTv;
    @BindView(R.id.img_clear)
    ImageView clearImg;
    @BindView(R.id.rv_invite_record_list)
    RecyclerView contactList;
    @BindView(R.id.tv_confirm)
    TextView confirmTv;
    @BindView(R.id.et_keyword)
    EditText keywordEd;
    /**
     * Created in initView. onSearchResults and onItemClick both work through it, so it must exist
     * before the presenter reports any results.
     */
    private SortAdapter sortAdapter;


    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        ContactMemberData contactMemberData = (ContactMemberData) baseQuickAdapter.getItem(position);
        // Guards against getItem yielding no item for the tapped position.
        if (contactMemberData != null) {
            // Ids above this bound open a chat, all others open the user's homepage
            if (contactMemberData.getUserId() > 18900000000L) {
                // For example, id 18900000001 passes "co.user.18900000001" to PubChatActivity. An
                // id exactly equal to the bound goes to the homepage branch as its decimal string.
                PubChatActivity.start(this, "co.user." + contactMemberData.getUserId());
            }else {
                UserHomepageActivity.launch(this, String.valueOf(contactMemberData.getUserId()));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onContactsError(String message) {

    }

    @Override
    public void onSearchResults(List<ContactMemberData> contactMemberDataList) {
        // The no-data layout is attached only when the first results arrive, so the empty list
        // shown before any search does not display it.
        if (sortAdapter.getEmptyView() == null) {
            sortAdapter.setEmptyView(R.layout.layout_contact_no_data,contactList);
        }
        // Replaces the whole list rather than appending to it; an empty result list brings up the
        // no-data layout set just above.
        sortAdapter.setNewData(contactMemberDataList);
    }

    @Override
    protected void initView() {
        super.initView();
        sortAdapter = new SortAdapter(new ArrayList<>());
        // Paging stays off, since each result set arrives whole through onSearchResults.
        sortAdapter.setEnableLoadMore(false);
        sortAdapter.setLoadMoreView(new ContactLoadMoreView());
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactList.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(this);
        // Starts dimmed to match the empty keyword field; afterTextChanged then switches between
        // 0.3 and full opacity.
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
                // The dimmed look does not disable the button, so this check is what keeps an
                // empty keyword from reaching presenter.search.
                if (TextUtils.isEmpty(keywordEd.getText())) {
                    return;
                }
                presenter.search(keywordEd.getText().toString());
            }
        });
        keywordEd.setHint("搜索ID/昵称/备注");
        keywordEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Any non-empty text, even a single space, counts as a keyword here and also passes
               // the isEmpty check in the confirm handler.
               if (s.toString().length() > 0) {
                   confirmTv.setAlpha(1F);
                   clearImg.setVisibility(View.VISIBLE);
               }else {
                   confirmTv.setAlpha(0.3F);
                   clearImg.setVisibility(View.GONE);
               }
            }
        });
        // Runs last so the adapter and listeners are in place before any presenter callback
        // arrives.
        presenter.loadContacts();
    }
}
