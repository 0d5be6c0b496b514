/*
 * Shows the entries of a loaded accost list whose hasAccost flag is 0, and from each row opens a
 * user page or a reply dialog. The presenter's result arrives in showAccosts and is kept as
 * accostsData, and updateList filters it into unaccostedUsers for the adapter. A successful reply
 * or an AccostEvent marks the matching users and filters again. An expired result, or one whose
 * entries are all marked, starts a new load with type 0; the first load and user refreshes use
 * type 1.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import presenter.chat.AccostsPresenter;
import presenter.chat.AccostsView;

import dialog.UserActionDialog;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.AccostsListData;
import com.norviza.clubprogram.entiy.AccostsUserData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.microphone.adapter.StartChatAdapter;
import com.norviza.clubprogram.view.microphone.dialog.AccostsReplyDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.tempi.pecktb.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import event.AccostEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//发起聊天
public class StartChatFragment extends BaseMvpFragment<AccostsPresenter> implements AccostsView {

    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;
    @BindView(R.id.tv_accost_time)
    TextView tvAccostTime;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.img_refresh)
    ImageView refreshImg;

    private StartChatAdapter adapter;
    /**
     * Filtered copy of accostsData's entries, rebuilt by filterUnaccosted; it is cleared and
     * refilled in place rather than replaced.
     */
    private List<AccostsUserData> unaccostedUsers = new ArrayList<>();
    /**
     * Latest presenter result; it stays null until the first showAccosts, which is why the click
     * handlers and onEvent check it.
     */
    private AccostsListData accostsData;
    /**
     * Set only by the two user refresh actions, so only their answer shows the success toast;
     * either result callback clears it.
     */
    private boolean refreshRequested = false;

    /**
     * Sets hasAccost to 1 on every entry with this user id, duplicates included, so the next
     * filter drops them. accostsData must be non-null.
     */
    private void markAccosted(String userId) {
        for (AccostsUserData item : accostsData.getList()) {
            if (item.getUserId().equals(userId)) {
                item.setHasAccost(1);
            }
        }
    }

    /**
     * Filters again, shows the rows from the top and ends the adapter's load-more state. If
     * filtering started a new load, an empty list shows until that load returns.
     */
    private void updateList() {
        filterUnaccosted();
        adapter.setNewData(unaccostedUsers);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        adapter.loadMoreComplete();
    }

    private void filterUnaccosted() {
        unaccostedUsers.clear();
        for (AccostsUserData item : accostsData.getList()) {
            if (item.getHasAccost() == 0) {
                unaccostedUsers.add(item);
            }
        }

        // When a non-empty list is all accosted, a fresh batch is requested with type 0. An empty
        // list shows the empty view instead of asking again.
        if (unaccostedUsers.size() == 0 && accostsData.getList().size() > 0) {
            requestAccosts(0);
        }
    }

    /**
     * A result expires once its client expiry timestamp is earlier than now: with expiry 1000 and
     * now 1500 it reloads, with now 900 it does nothing. Before the first result it does nothing,
     * unlike the click handlers, which load when accostsData is null.
     */
    public void refreshIfExpired() {
        if (accostsData != null && accostsData.getResultExpireClientTimestamp() < System.currentTimeMillis()) {
            requestAccosts(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_chat;
    }

    public void requestAccosts(int requestType) {
        updateAccostCount();
        presenter.loadAccosts(requestType);
    }

    @Override
    public void showAccosts(AccostsListData accosts) {
        // Attached on the first result only, so the list shows no empty-state layout before
        // anything has loaded.
        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(R.layout.layout_no_accosts, recyclerView);
        }

        swipeLayout.setRefreshing(false);
        dismissLoading();
        // Cleared before updateList, so a type 0 load that filtering may start shows no toast when
        // it returns.
        if(refreshRequested) {
            refreshRequested = false;
            showToast("刷新成功");
        }

        accostsData = accosts;
        updateList();
    }

    /**
     * Keeps the previous result on screen. Clearing the flag stops a later, unrelated success from
     * showing the refresh toast.
     */
    @Override
    public void showAccostsError(String msg) {
        swipeLayout.setRefreshing(false);
        refreshRequested = false;
        showToast(msg);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Paired with the unregister in onDestroyView, so a recreated view registers once again.
        EventBus.getDefault().register(this);
        int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        layoutTitle.setLayoutParams(layoutParams);

        adapter = new StartChatAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final AccostsUserData item  = (AccostsUserData) adapter.getItem(position);
                if(item == null) {
                    return;
                }

                // A missing or expired result reloads with type 0 instead of opening the page; the
                // user must tap again.
                if(accostsData == null ||
                        accostsData.getResultExpireClientTimestamp() < System.currentTimeMillis()) {
                    requestAccosts(0);
                    return;
                }
                UserHomepageActivity.launchAsAccost(activity, item.getUserId(), true);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final AccostsUserData item = (AccostsUserData) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.img_redbag:
                        UserActionDialog dialog = new UserActionDialog(activity, item.getNickname());
                        dialog.show();
                        break;
                    case R.id.iv_chat_icon:
                        // Users whose sex value is 2 and whose community certification flag is 0
                        // are stopped here before any accost is made.
                        if(MyApplication.getInstance().getUserInfo2().getSex() == 2
                                && MyApplication.getInstance().getUserInfo2().getIsCommunityCertification() == 0) {
                            showToast("请先完成认证");
                            return;
                        }
                        if(accostsData == null ||
                                accostsData.getResultExpireClientTimestamp() < System.currentTimeMillis()) {
                            requestAccosts(0);
                            return;
                        }

                        AccostsReplyDialogFragment fragment = AccostsReplyDialogFragment.newInstance(
                                item.getUserId(),
                                item.getAvatar(),
                                item.getNickname(),
                                AppUtils.formatIpLocation(item.getIpLocationName()),
                                item.getVip());
                        fragment.show(getChildFragmentManager(), "SummonReplyDialogFragment");
                        // With cancel disabled, the dialog closes only through its own controls;
                        // onCancel leaves the list as it was.
                        fragment.setCancelable(false);
                        fragment.setListener(new AccostsReplyDialogFragment.Listener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSuccess() {
                                // item is the row captured at click time, so the mark reaches that
                                // user even if a reload replaced accostsData meanwhile.
                                updateAccostCount();
                                markAccosted(item.getUserId());
                                updateList();
                            }
                        });
                        break;
                }
            }
        });
        // Pull-to-refresh and the refresh icon run the same steps: clear the shown rows, flag the
        // toast, load with type 1.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetState();
                refreshRequested = true;
                requestAccosts(1);
            }
        });
        refreshImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetState();
                refreshRequested = true;
                requestAccosts(1);
            }
        });
        updateAccostCount();
        requestAccosts(1);
    }

    /**
     * Empties the shown list before a user refresh. The last result stays, so accost marks that
     * arrive meanwhile still find it.
     */
    private void resetState() {
        unaccostedUsers.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected AccostsPresenter createPresenter() {
        return new AccostsPresenter();
    }

    /**
     * Returns early when the label is null, which is its state before binding and after unbind.
     */
    public void updateAccostCount() {
        if(tvAccostTime == null) {
            return;
        }
        UserData userData = MyApplication.getInstance().getUserData();
        tvAccostTime.setText(String.valueOf(userData.getTodayRemainAccostCount()));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The count is redrawn even before the first result. Marking waits until accostsData exists,
     * so an earlier event never reaches the list.
     */
    @Subscribe
    public void onEvent(AccostEvent event) {
        updateAccostCount();
        if (accostsData == null) {
            return;
        }
        markAccosted(event.getUserId());
        updateList();
    }
}
