/*
 * Shows a filtered and ordered list of chat conversations taken from the EMClient chat manager,
 * with pull-to-refresh, pinning and deletion. Every trigger (swipe, resume, becoming visible, a
 * gift event, a delete or a pin toggle) goes through refreshConversations, which queues handler
 * message 2. The handler reloads the list at most once per refreshDelay, toggles the empty-state
 * view and posts PubInviteEvent. getSortedConversations drops several kinds of conversation,
 * deletes the ones whose last sender's sex matches the current user's, caches sender profiles from
 * messages, and returns pinned conversations first, each group newest first.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.easemob.widget.EaseConversationList;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.view.club.activity.PubChatActivity;
import com.norviza.clubprogram.view.club.activity.SystemNotificationActivity;
import com.tempi.pecktb.R;

import app.chat.ChatHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.event.PubInviteEvent;
import event.GiftSentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import presenter.FriendListPresenter;
import presenter.FriendListView;

public class PubMessageFragment extends BaseMvpFragment<FriendListPresenter> implements FriendListView {
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.pub_list)
    EaseConversationList pubConversationListView;
    @BindView(R.id.layout_no_data)
    LinearLayout layoutNoData;

    /**
     * Time of the last real reload in milliseconds; starting at 0 lets the first message 2 reload
     * at once.
     */
    private long lastRefreshTime = 0;
    /**
     * Minimum gap in milliseconds between reloads, and also the delay used when a reload is
     * deferred.
     */
    private long refreshDelay = 500;
    /**
     * Throttles reloads. For example, with the last reload at 1000 and a message arriving at 1300,
     * 1300 < 1500, so message 2 is queued again 500 ms later and reloads at about 1800. The
     * no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 视图已解绑时不处理
            if (pubConversationListView == null) {
                return;
            }
            // Message 2 is the only message this handler acts on.
            if (msg.what == 2) {
                long currentTime = System.currentTimeMillis();
                // 判断距上次刷新是否已超过刷新间隔
                if (currentTime >= lastRefreshTime + refreshDelay) {
                    lastRefreshTime = currentTime;
                    reloadData();
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    // The list is built again here, separately from reloadData, to count visible
                    // entries and pick the empty-state view.
                    if (pubConversationListView.countVisible(getSortedConversations()) == 0) {
                        layoutNoData.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoData.setVisibility(View.GONE);
                    }
                    // Posted only after a real reload, not when a reload is deferred.
                    EventBus.getDefault().post(new PubInviteEvent());
                } else {
                    // 未到刷新间隔，延迟发送刷新消息
                    if (!handler.hasMessages(2)) {
                        // The hasMessages check keeps repeated early triggers down to one pending
                        // deferred reload.
                        handler.sendEmptyMessageDelayed(2, refreshDelay);
                    }
                }
            }
        }
    };
    /**
     * Latest map from the chat manager; getSortedConversations locks on it while iterating, and
     * onDestroy drops the reference.
     */
    private Map<String, EMConversation> conversations;
    /**
     * Last value passed to onHiddenChanged; it starts false, so onResume refreshes until the
     * fragment has been hidden.
     */
    private boolean hidden;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PubMessageFragment newInstance() {
        Bundle args = new Bundle();
        PubMessageFragment fragment = new PubMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void reloadData() {
        pubConversationListView.refresh(getSortedConversations());
    }


    /**
     * Sorts newest first by the Long key. For keys 100 and 200, compare(100, 200) returns 1, so
     * 200 comes first. Equal times return 0, and since Collections.sort is stable, those keep
     * their insertion order.
     */
    private void sortConversations(List<Pair<Long, EMConversation>> pLi) {
        Collections.sort(pLi, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first.longValue() > con1.first.longValue()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Marks every message read before deleting the conversation and its messages, then queues a
     * refresh; any exception is printed and swallowed.
     */
    private void deleteGroupConversation(String conversationId) {
        try {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            conversation.markAllMessagesAsRead();
            EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
            refreshConversations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the member cache only for one-to-one chats. The user id is the conversation id with
     * "co.user." removed, so "co.user.42" becomes "42". It acts only when that id has no cached
     * entry or an empty nickname, and never for "admin".
     */
    private void ensureUserInfo(EMConversation conversation) {
        if (conversation.getType() == EMConversation.EMConversationType.Chat) {
            // 从历史消息缓存用户昵称、头像等信息
            String userId = conversation.conversationId().replace("co.user.", "");
            if ((ChatHelper.getInstance().getMemberCache().get(userId) == null
                    || TextUtils.isEmpty(ChatHelper.getInstance().getMemberCache().get(userId).getNickname()))
                    && !conversation.conversationId().equals("admin")) {
                EMMessage conversationLastMessage = conversation.getLastMessage();
                if (conversationLastMessage != null) {
                    cacheSenderInfo(conversationLastMessage);
                }
            }
        }
    }

    /**
     * Ignores messages the current user sent. A missing message_type attribute throws and is
     * treated as "text". For ETM_SendManyUsers and ETM_SendPm the profile JSON sits inside content
     * as MessageBean's message_userinfo; for every other type it is read directly from the
     * message_userinfo attribute. The result is saved as a MemberData keyed by the sender id
     * without its prefix.
     */
    private void cacheSenderInfo(EMMessage message) {
        if (message.direct() != EMMessage.Direct.RECEIVE) {
            return;
        }
        String messageType;
        try {
            messageType = message.getStringAttribute("message_type");
        } catch (HyphenateException e) {
            e.printStackTrace();
            messageType = "text";
        }
        if (messageType.equals("ETM_SendManyUsers") ||
                messageType.equals("ETM_SendPm")) {
            try {
                String msg_content = message.getStringAttribute("content");

                String sendId = message.getFrom().replace("co.user.", "");
                String msg_userinfo = new Gson().fromJson(msg_content, MessageBean.class).getMessage_userinfo();
                EaseUser userInfo = new Gson().fromJson(msg_userinfo, EaseUser.class);

                MemberData member = new MemberData(sendId, userInfo.getNickname(), userInfo.getAvatar()
                        , Integer.parseInt(userInfo.getSex()), Integer.parseInt(userInfo.getCharmLevel()), Integer.parseInt(userInfo.getVip()));
                ChatHelper.getInstance().saveMember(member);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        } else {
            try {
                String userinfo = message.getStringAttribute("message_userinfo");
                String userId = message.getFrom().replace("co.user.", "");

                EaseUser userInfo = new Gson().fromJson(userinfo, EaseUser.class);
                MemberData member = new MemberData(userId, userInfo.getNickname(), userInfo.getAvatar()
                        , Integer.parseInt(userInfo.getSex()), Integer.parseInt(userInfo.getCharmLevel()), Integer.parseInt(userInfo.getVip()));
                ChatHelper.getInstance().saveMember(member);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "0" for messages the current user sent. Otherwise it prefers the cached member when
     * that member has a non-empty nickname, falls back to the sex in the message_userinfo JSON,
     * and returns "0" if that attribute is missing.
     */
    private String getSenderSex(EMMessage message) {
        if (message.direct() != EMMessage.Direct.RECEIVE) {
            return "0";
        }
        String sendId = message.getFrom().replace("co.user.", "");
        MemberData member = ChatHelper.getInstance().getMemberCache().get(sendId);
        if (member != null && !TextUtils.isEmpty(member.getNickname())) {
            return String.valueOf(member.getSex());
        }
        try {
            String userinfo = message.getStringAttribute("message_userinfo");
            EaseUser userInfo = new Gson().fromJson(userinfo, EaseUser.class);
            return userInfo.getSex();
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 获取排序后的会话列表
     *
     * @return 会话列表
     */
    protected List<EMConversation> getSortedConversations() {
        // When not logged in, it schedules a reload after refreshDelay and returns an empty list,
        // so the view keeps retrying until login completes.
        if (!EMClient.getInstance().isLoggedIn()) {
            handler.sendEmptyMessageDelayed(2, refreshDelay);
            return new ArrayList<>();
        }
        conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        List<Pair<Long, EMConversation>> topSortList = new ArrayList<Pair<Long, EMConversation>>();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Skips one-to-one chats with no loaded messages, and below that the ids
                // "co.user.3" and "admin".
                if (conversation.getType() == EMConversation.EMConversationType.Chat && conversation.getAllMessages().size() == 0) {
                    continue;
                }
                if ("co.user.3".equals(conversation.conversationId())) {
                    continue;
                }
                if ("admin".equals(conversation.conversationId())) {
                    continue;
                }
                EMMessage conversationLastMessage = conversation.getLastMessage();
                // 当前用户不是账号 3 时，删除与同性别发送者之间的会话
                if (!"3".equals(MyApplication.getInstance().getUserInfo2().getUserId())) {
                    // Compares as strings: if the current user's sex is 2 and getSenderSex returns
                    // "2", the conversation is deleted and left out of the list.
                    if (conversationLastMessage != null && getSenderSex(conversationLastMessage).equals(String.valueOf(MyApplication.getInstance().getUserInfo2().getSex()))) {
                        deleteGroupConversation(conversation.conversationId());
                        continue;
                    }
                }
                // Keeps only ids that are 1 to 18 digits after removing the prefix and whose value
                // exceeds 18,900,000,000. "co.user.18900000001" passes, while "co.user.1234" and
                // "co.user.abc" are skipped. The regex runs first, so Long.valueOf only sees digit
                // strings short enough to fit in a long.
                if (!conversation.conversationId().replace("co.user.", "").matches("\\d{1,18}") || Long.valueOf(conversation.conversationId().replace("co.user.", "")) <= 18_900_000_000L) {
                    continue;
                }
                // 从历史消息缓存用户昵称、头像等信息
                ensureUserInfo(conversation);
                // A conversation with no last message keeps time 0 and sorts to the end of its
                // group.
                long msgTime = 0;
                if (conversationLastMessage != null) {
                    try {
                        msgTime = conversationLastMessage.getMsgTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An extField of exactly "is_top" marks a pinned conversation; any other value,
                // including "no_top", is unpinned.
                if (TextUtils.equals("is_top", conversation.getExtField())) {
                    topSortList.add(new Pair<Long, EMConversation>(msgTime, conversation));
                } else {
                    sortList.add(new Pair<Long, EMConversation>(msgTime, conversation));
                }
            }
        }
        // If sorting throws, the error is printed and the lists are used in their current order.
        try {
            sortConversations(topSortList);
            sortConversations(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pinned conversations come before all others.
        for (int i = 0; i < topSortList.size(); i++) {
            list.add(topSortList.get(i).second);
        }
        for (int i = 0; i < sortList.size(); i++) {
            list.add(sortList.get(i).second);
        }
        return list;
    }

    @Override
    public void showError(String msg) {

    }

    /**
     * Sends message 2 only when none is pending, which merges bursts of triggers into one; the
     * handler still enforces refreshDelay.
     */
    public void refreshConversations() {
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pub_message;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registers for GiftSentEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 注册上下文菜单
        registerForContextMenu(pubConversationListView);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshConversations();
            }
        });
        pubConversationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With firstVisibleItem equal to 0, this is the first child. A null child (an
                // empty list) or a top edge at 0 counts as being at the top, and swipe is enabled
                // only there, so a pull gesture mid-list scrolls the list instead of refreshing.
                View childView = view.getChildAt(firstVisibleItem);
                if (firstVisibleItem == 0 && (childView == null || childView.getTop() == 0)) { //刚好显示在第一页
                    swipeLayout.setEnabled(true);
                } else {// 只有滑动到第一行才允许刷新
                    swipeLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected FriendListPresenter createPresenter() {
        return new FriendListPresenter();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item selections reach every fragment in the activity, so menus that did not come
        // from this list return false and are left to other handlers.
        final AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (contextMenuInfo == null || contextMenuInfo.targetView.getParent() != pubConversationListView) return false;
        EMConversation tobeDeleteCons = pubConversationListView.getConversation(contextMenuInfo.position);
        if (tobeDeleteCons == null) {
            // A position with no conversation is consumed without taking any action.
            return true;
        }
        if (item.getItemId() == R.id.delete_conversation) {
            try {
                // 删除此会话
                EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), true);
                refreshConversations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any item other than delete toggles the pin; unpinning writes "no_top" rather than
            // clearing the field.
            if ("is_top".equals(tobeDeleteCons.getExtField())) {
                tobeDeleteCons.setExtField("no_top");
            } else {
                tobeDeleteCons.setExtField("is_top");
            }
            // 刷新列表以更新置顶状态
            refreshConversations();
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Pinned conversations inflate delete_message, all others top_delete_message. menuInfo is
        // cast directly, which relies on this list being the only view registered for a context
        // menu here.
        if ("is_top".equals(pubConversationListView.getConversation(((AdapterView.AdapterContextMenuInfo) menuInfo).position).getExtField())) {
            getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
        } else {
            getActivity().getMenuInflater().inflate(R.menu.top_delete_message, menu);
        }
    }

    @Override
    protected void initData() {
        // The list must be initialised before it can hand back conversations by position.
        pubConversationListView.init();
        pubConversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one-to-one chats react: "admin" opens system notifications, and any other
                // id opens PubChatActivity unless it is the logged-in user's own id.
                EMConversation conversation = pubConversationListView.getConversation(position);
                String username = conversation.conversationId();
                // 消息列表 点击会话
                if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    // 系统通知
                    if (username.equals("admin")) {
                        startActivity(new Intent(getActivity(), SystemNotificationActivity.class));
                        // 私聊
                    } else {
                        if (!username.equals(EMClient.getInstance().getCurrentUser())) {
                            PubChatActivity.start(activity, username);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the conversation map and unregisters from EventBus only if still registered, so a
        // fragment that never ran initViews does not throw.
        if (null != conversations) {
            conversations = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(GiftSentEvent event) {
        refreshConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refreshConversations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refreshConversations();
        }
    }

    @Override
    public void showFriendIds(List<String> friendIds) {

    }
}
