/*
 * Builds the message tab from the chat SDK's local conversations and from two counters kept in
 * shared preferences. initViews subscribes to incoming chat messages and EventBus events and
 * attaches the long-press menu. initData wires row clicks and runs the first refresh. refresh
 * rebuilds the list, the badges and the notice. Incoming messages, gift events, swipes, resume,
 * unhide and menu actions all call it. Message and event callbacks post one shared Runnable to the
 * main looper, and onDestroyView takes the listener, the subscription and any pending post away
 * again.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.easemob.widget.EaseConversationList;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.view.club.activity.SystemNotificationActivity;
import com.norviza.clubprogram.view.community.activity.InteractActivity;
import com.tempi.pecktb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.presenter.BasePresenter;
import app.util.AppUtils;
import app.util.SharedPrefsUtils;
import event.GiftSentEvent;

/**
 * Message tab: the notification notice, the order / 互动 / system / service rows with unread
 * badges, and the one-to-one conversations (pinned first, then newest) that open ChatActivity.
 * Pub peers (ids above 18900000000), "admin" and the service account "co.user.3" are left out.
 */
public class ClubMessageFragment extends BaseMvpFragment<BasePresenter> implements EMMessageListener {
    // The notice, once closed, stays hidden this long.
    private static final long NOTICE_HIDE_MS = 7 * 24 * 3600 * 1000L;

    /**
     * These views are filled by the ButterKnife binding when the layout is inflated, so they are
     * null until then.
     */
    @BindView(R.id.tv_open_notice)
    TextView tvOpenNotice;
    @BindView(R.id.im_notice_hide)
    ImageView imNoticeHide;
    @BindView(R.id.layout_open_notice)
    LinearLayout layoutOpenNotice;
    @BindView(R.id.list)
    EaseConversationList conversationListView;
    @BindView(R.id.tv_order_unread_number)
    TextView tvOrderUnreadNumber;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    @BindView(R.id.layout_order)
    RelativeLayout layoutOrder;
    @BindView(R.id.tv_interact_unread_number)
    TextView tvInteractUnreadNumber;
    @BindView(R.id.tv_system_unread_number)
    TextView tvSystemUnreadNumber;
    @BindView(R.id.tv_service_unread_number)
    TextView tvServiceUnreadNumber;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.iv_order)
    ImageView ivOrder;
    @BindView(R.id.layout_interact)
    RelativeLayout layoutInteract;
    @BindView(R.id.layout_no_data)
    LinearLayout layoutNoData;
    @BindView(R.id.layout_service)
    RelativeLayout layoutService;

    /**
     * Callbacks post to this main-looper handler, so refresh touches the views on the UI thread
     * whichever thread the callback came in on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable lets removeCallbacks in onDestroyView cancel every pending post; a new
     * method reference per post could not be matched and removed.
     */
    private final Runnable refreshTask = this::refresh;
    /**
     * Set by onHiddenChanged so that onResume skips the refresh while another tab covers this one.
     */
    private boolean hidden;

    public static ClubMessageFragment newInstance() {
        return new ClubMessageFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The tab has no presenter; all its data comes from the chat SDK and preferences.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_club_message;
    }

    @Override
    protected void initViews() {
        // Each registration here is undone in onDestroyView; EventBus throws on a second register
        // of the same subscriber, so the pair must stay tied to the view's lifecycle.
        EventBus.getDefault().register(this);
        EMClient.getInstance().chatManager().addMessageListener(this);
        // With this call, a long press on a row reaches onCreateContextMenu with the list as the
        // view.
        registerForContextMenu(conversationListView);
        swipeLayout.setOnRefreshListener(this::refresh);
        // Summon orders reach women only.
        layoutOrder.setVisibility(MyApplication.getInstance().getUserInfo2().getSex() == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        conversationListView.init();
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A conversation whose id is the logged-in user's own is not opened.
                String username = conversationListView.getConversation(position).conversationId();
                if (!username.equals(EMClient.getInstance().getCurrentUser())) {
                    ChatActivity.start(activity, username);
                }
            }
        });
        // The first fill happens here, after init and the click listener are in place.
        refresh();
    }

    private void refresh() {
        if (conversationListView == null) {
            // Returns early while the views are unbound, so a late call does nothing.
            return;
        }
        List<EMConversation> list = getSortedConversations();
        conversationListView.refresh(list);
        // The empty placeholder replaces the list when no conversation passes the filter.
        layoutNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // Stops the swipe spinner whether the refresh came from a swipe or not.
        swipeLayout.setRefreshing(false);
        // These counters live in preferences and are set to 0 when their rows are tapped; the
        // badges only change on the next refresh.
        showBadge(tvOrderUnreadNumber, SharedPrefsUtils.getIntPref("OrderUnreadCount"));
        showBadge(tvInteractUnreadNumber, SharedPrefsUtils.getIntPref("InteractUnreadCount"));
        // The system and service conversations are kept out of the list, so their unread counts
        // show as badges on the fixed rows instead.
        showBadge(tvSystemUnreadNumber, unreadCount("admin"));
        showBadge(tvServiceUnreadNumber, unreadCount("co.user.3"));
        // The notice counts as closed for seven days after the hide tap; e.g. a hide 3 days ago
        // gives 259,200,000 ms, which is under 604,800,000, so the notice stays hidden.
        boolean noticeClosed = System.currentTimeMillis() - SharedPrefsUtils.getLongPref("pushNoticeHideTime") < NOTICE_HIDE_MS;
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // The notice shows only when notifications are off and it was not closed in the last seven
        // days.
        layoutOpenNotice.setVisibility(enabled || noticeClosed ? View.GONE : View.VISIBLE);
    }

    private void showBadge(TextView badge, int count) {
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Example: 0 hides the badge, 5 shows "5", 150 shows "99+".
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    private int unreadCount(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // When the SDK has no conversation for the id, the count is 0.
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    private List<EMConversation> getSortedConversations() {
        List<EMConversation> list = new ArrayList<>();
        if (!EMClient.getInstance().isLoggedIn()) {
            // Logged out, the list is empty, so refresh shows the placeholder.
            return list;
        }
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            String id = conversation.conversationId();
            // && binds tighter than ||, so this skips a one-to-one chat with no messages, and it
            // always skips the system and service conversations.
            if (conversation.getType() == EMConversation.EMConversationType.Chat && conversation.getAllMessages().isEmpty()
                    || "admin".equals(id) || "co.user.3".equals(id)) {
                continue;
            }
            String userId = id.replace("co.user.", "");
            // After the prefix is stripped, ids of 1 to 18 digits are compared; 18 digits keeps
            // parseLong inside the long range. E.g. "co.user.18900000001" is skipped, while
            // "co.user.12345" and non-numeric ids are kept.
            if (userId.matches("\\d{1,18}") && Long.parseLong(userId) > 18_900_000_000L) {
                continue;
            }
            list.add(conversation);
        }
        // Pinned conversations come first; within each group the newest last message leads, and a
        // conversation without messages counts as time 0 and goes last.
        Collections.sort(list, (a, b) -> {
            boolean topA = "is_top".equals(a.getExtField());
            boolean topB = "is_top".equals(b.getExtField());
            if (topA != topB) {
                return topA ? -1 : 1;
            }
            return Long.compare(lastTime(b), lastTime(a));
        });
        return list;
    }

    private static long lastTime(EMConversation conversation) {
        EMMessage message = conversation.getLastMessage();
        return message == null ? 0 : message.getMsgTime();
    }

    @OnClick({R.id.tv_open_notice, R.id.im_notice_hide, R.id.layout_order, R.id.layout_interact, R.id.tv_service, R.id.tv_system})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_open_notice) {
            AppUtils.openAppSettings(activity);
        } else if (id == R.id.im_notice_hide) {
            // refresh compares against this stored time to keep the notice hidden.
            SharedPrefsUtils.putLongPref("pushNoticeHideTime", System.currentTimeMillis());
            layoutOpenNotice.setVisibility(View.GONE);
        } else if (id == R.id.layout_order) {
            SharedPrefsUtils.putIntPref("OrderUnreadCount", 0);
            // Orders are shown on the main screen's call tab.
            View callTab = activity.findViewById(R.id.tab_call);
            if (callTab != null) {
                // The call tab exists only in the main screen's layout; in any other host activity
                // the lookup is null and nothing happens.
                callTab.performClick();
            }
        } else if (id == R.id.layout_interact) {
            SharedPrefsUtils.putIntPref("InteractUnreadCount", 0);
            startActivity(new Intent(activity, InteractActivity.class));
        } else if (id == R.id.tv_system) {
            startActivity(new Intent(activity, SystemNotificationActivity.class));
        } else if (id == R.id.tv_service) {
            // The service conversation opens directly, since the list never shows it.
            ChatActivity.start(activity, "co.user.3");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v != conversationListView) {
            return;
        }
        EMConversation conversation = conversationListView.getConversation(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        // A pinned row gets the delete-only menu; an unpinned one gets the pin-and-delete menu.
        activity.getMenuInflater().inflate("is_top".equals(conversation.getExtField())
                ? R.menu.delete_message : R.menu.top_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Menus of the other lists in this activity are not ours.
        if (info == null || info.targetView.getParent() != conversationListView) {
            return false;
        }
        EMConversation conversation = conversationListView.getConversation(info.position);
        if (conversation == null) {
            return true;
        }
        // Any item other than delete toggles the pin mark kept in the conversation's ext field.
        if (item.getItemId() == R.id.delete_conversation) {
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
        } else {
            conversation.setExtField("is_top".equals(conversation.getExtField()) ? "no_top" : "is_top");
        }
        // Refreshes so a deleted row disappears and a pinned row moves to its new place.
        refresh();
        return true;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Posting instead of refreshing here keeps view work on the main thread.
        handler.post(refreshTask);
    }

    @Subscribe
    public void onEvent(GiftSentEvent event) {
        handler.post(refreshTask);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            // Coming back into view refreshes, because messages may have arrived while hidden.
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            // A hidden tab skips the refresh; onHiddenChanged refreshes it later.
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener and the subscription go first, so no new post can arrive after
        // removeCallbacks clears the queue.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(refreshTask);
        super.onDestroyView();
    }
}
