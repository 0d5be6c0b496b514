/*
 * Lets the user edit two tag sets, self tags and interest tags, each shown as a wrapping grid
 * built from catalogs cached in MyApplication. If the catalogs are not cached, initData asks
 * LabelPresenter for them. requestLabelList leads to onInterestTagsLoaded, which stores that list
 * and requests special labels, and onOwnTagsLoaded then stores those and builds both grids. The
 * current choices come from the cached user info. A click toggles a label's choose flag and
 * rebuilds the chosen list from the flags. Saving joins the template ids with commas and sends
 * them to the presenter, and onSaveSuccess writes them back into the cached user data.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import account.ILabelView;
import account.LabelPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.norviza.clubprogram.view.my.adapter.LabelUserAdapter;
import com.tempi.pecktb.R;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseMvpActivity<LabelPresenter> implements ILabelView {
    @BindView(R.id.rl_btn_back)
    LinearLayout rlBtnBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_own_label)
    RecyclerView rvOwnLabel;
    @BindView(R.id.rv_interest_label)
    RecyclerView rvInterestLabel;

    /**
     * Hold the labels currently chosen. They start as the cached user's lists and, after the first
     * toggle, are replaced by new lists of catalog entries whose flag is set.
     */
    private List<LabelData> selfTagList, interestTagList;
    private LabelUserAdapter selfTagAdapter, interestTagAdapter;
    /**
     * Built only in the save click handler and read in onSaveSuccess, so a successful save relies
     * on that click having filled them first.
     */
    StringBuilder selfTagIds, interestTagIds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label;
    }

    @Override
    protected void initListener() {
        rlBtnBack.setOnClickListener(this::onBackClick);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins template ids with commas, adding a comma only after the first id. For
                // example, ids 4 and 9 give "4,9". It is rebuilt on every click so earlier
                // attempts leave nothing behind.
                selfTagIds = new StringBuilder();
                //自我标签数据
                for (int i = 0; i < selfTagList.size(); i++) {
                    if (selfTagIds.length() > 0) {
                        selfTagIds.append(",");
                    }
                    selfTagIds.append(selfTagList.get(i).getTagTemplateId());
                }


                interestTagIds = new StringBuilder();
                //兴趣标签数据
                for (int i = 0; i < interestTagList.size(); i++) {
                    if (interestTagIds.length() > 0) {
                        interestTagIds.append(",");
                    }
                    interestTagIds.append(interestTagList.get(i).getTagTemplateId());
                }

                String interestTemp = interestTagIds.toString();
                //兴趣标签没有选择的话，传null
                if (interestTagIds.length() == 0) {
                    interestTemp = "null";
                }

                // This check runs after both strings are built. With no self tag chosen, a message
                // is shown and nothing is sent to the presenter.
                if (selfTagIds.length() == 0) {
                    showMessage("最少选择一个个人标签");
                    return;
                }

                presenter.saveLabels(selfTagIds.toString(), interestTemp);
            }
        });
    }

    @Override
    public void onOwnTagsLoaded(List<LabelData> dataLabelList) {
        MyApplication.getInstance().setSpecialLabels(dataLabelList);
        loadLabelLists();
    }

    @Override
    public void onInterestTagsLoaded(List<LabelData> labelList) {
        MyApplication.getInstance().setLabelList(labelList);
        presenter.requestSpecialLabels();
    }

    @Override
    protected void initData() {
        // Only the special labels are checked, because they are the list stored last in the load
        // chain.
        if (MyApplication.getInstance().getSpecialLabels() != null) {
            loadLabelLists();
        } else {
            presenter.requestLabelList();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected LabelPresenter createPresenter() {
        return new LabelPresenter();
    }

    @Override
    public void onSaveSuccess() {
        // Copies the chosen lists and id strings into the cached user info and pushes them through
        // updateUserData. RESULT_OK then tells the calling page that the labels changed.
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setSelfTagList(selfTagList);
        userData.getUserInfo().setSelfTagIds(selfTagIds.toString());
        userData.getUserInfo().setInterestTagList(interestTagList);
        userData.getUserInfo().setInterestTagIds(interestTagIds.toString());
        MyApplication.getInstance().updateUserData(userData);

        showMessage("修改成功");
        //结果回传给上一页
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void hideLoading() {

    }

    /**
     * 给自己标签的标签列表赋值
     */
    public void loadLabelLists() {
        // The self-tag grid uses the getLabelList catalog and the interest grid uses
        // getSpecialLabels. setupLabelList creates its own adapter, and the adapter fields passed
        // in are only parameters there and are not reassigned.
        UserInfo cacheUserInfo2 = MyApplication.getInstance().getUserInfo2();
        selfTagList = cacheUserInfo2.getSelfTagList();
        List<LabelData> labelList = MyApplication.getInstance().getLabelList();
        setupLabelList(selfTagList, labelList, rvOwnLabel, selfTagAdapter, 1);


        interestTagList = cacheUserInfo2.getInterestTagList();
        List<LabelData> specialLabels = MyApplication.getInstance().getSpecialLabels();
        setupLabelList(interestTagList, specialLabels, rvInterestLabel, interestTagAdapter, 2);
    }

    /**
     * Flags entries by matching template id. Flags already set on allLabels are cleared first.
     */
    private void markChosenLabels(List<LabelData> chosenLabels, List<LabelData> allLabels) {
        // Every catalog entry is first reset, then flagged if any chosen label has the same
        // template id, so flags from an earlier pass do not remain. For example, chosen ids {2, 5}
        // against catalog ids 1, 2, 3 flag only id 2.
        for (LabelData labelData : allLabels) {
            labelData.setChoose(false);
            for (LabelData chosen : chosenLabels) {
                if (chosen.getTagTemplateId() == labelData.getTagTemplateId()) {
                    labelData.setChoose(true);
                }
            }
        }
    }

    private void setupLabelList(List<LabelData> chosenLabels, List<LabelData> allLabels, RecyclerView recyclerView, LabelUserAdapter adapter, int type) {
        markChosenLabels(chosenLabels, allLabels);

        // 设置布局管理可变高度
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            // Always returns true, so the wrapping grid can scroll vertically.
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        recyclerView.setLayoutManager(flexboxLayoutManager);
        adapter = new LabelUserAdapter(allLabels, type);
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LabelData labelData = (LabelData) adapter.getItem(position);
                // Limits are checked against the current list size before toggling: self tags must
                // stay between 1 and 3, and interest tags may number at most 10. With 3 self tags
                // chosen, picking an unchosen one is refused, but unchoosing is allowed. With 1
                // chosen, unchoosing it is refused.
                if (type == 1 && selfTagList.size() == 1 && labelData.isChoose()) {
                    showMessage("最少选择1个");
                    return;
                }

                if (type == 1 && selfTagList.size() == 3 && !labelData.isChoose()) {
                    showMessage("最多不能超过3个");
                    return;
                }
                if (type == 2 && interestTagList.size() == 10 && !labelData.isChoose()) {
                    showMessage("最多不能超过10个");
                    return;
                }
                labelData.setChoose(!labelData.isChoose());

                adapter.notifyItemChanged(position);

                // The chosen list is rebuilt from the catalog flags in catalog order rather than
                // edited in place, so it always matches what the grid shows.
                if (type == 1) {
                    selfTagList = new ArrayList<>();
                    for (LabelData item : allLabels) {
                        if (item.isChoose())
                            selfTagList.add(item);
                    }
                } else {
                    interestTagList = new ArrayList<>();
                    for (LabelData item : allLabels) {
                        if (item.isChoose())
                            interestTagList.add(item);
                    }
                }
            }
        });
    }
}
