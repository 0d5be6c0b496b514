package com.norviza.clubprogram.easemob.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.norviza.clubprogram.easemob.widget.chatrow.EaseChatRow;
import com.norviza.clubprogram.easemob.widget.chatrow.EaseChatRowFile;
import com.norviza.clubprogram.easemob.widget.chatrow.EaseChatRowText;
import com.norviza.clubprogram.easemob.widget.chatrow.EaseChatRowVoice;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.tempi.pecktb.R;

import java.util.ArrayList;
import java.util.List;

import extension.ChatExtension;

/**
 * The chat screen's message list: the conversation's loaded messages, oldest first, one row per
 * message, under a pull-to-refresh for older pages. refresh* may be called from any thread; the
 * list is redrawn on the main thread.
 */
public class EaseChatMessageList extends RelativeLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MessageAdapter adapter = new MessageAdapter();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private EMConversation conversation;
    private List<MemberData> members;
    private String myPubAvatar;
    private boolean showUserNick;
    private ChatMessageActions itemClickListener;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout);
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onMessageClick(adapter.getItem(position));
            }
        });
    }

    /**
     * Opens the conversation with toChatUsername (chatType 1 single, 2 group, 3 room) and shows
     * it. members names the group senders; myPubAvatar, when set, replaces the own avatar.
     */
    public void init(String toChatUsername, int chatType, ChatExtension extension, List<MemberData> members) {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        this.members = members;
        refreshSelectLast();
    }

    public void init(String toChatUsername, int chatType, ChatExtension extension, List<MemberData> members, String myPubAvatar) {
        this.myPubAvatar = myPubAvatar;
        init(toChatUsername, chatType, extension, members);
    }

    public void setShowUserNick(boolean show) {
        showUserNick = show;
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setItemClickListener(ChatMessageActions listener) {
        itemClickListener = listener;
    }

    public void refresh() {
        mainHandler.post(() -> adapter.reload());
    }

    public void refreshSelectLast() {
        mainHandler.post(() -> {
            adapter.reload();
            if (adapter.getCount() > 0) {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    // Shows the list from position on, e.g. the first older message after a page was loaded.
    public void refreshSeekTo(int position) {
        mainHandler.post(() -> {
            adapter.reload();
            listView.setSelection(position);
        });
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private class MessageAdapter extends BaseAdapter {

        private List<EMMessage> messages = new ArrayList<>();

        // The rows' own fallback actions: none beyond what the screen's listener does.
        private final EaseChatRow.RowActionListener rowActions = new EaseChatRow.RowActionListener() {
            @Override
            public void onResendClick(EMMessage message) {
            }

            @Override
            public void onBubbleClick(EMMessage message) {
            }

            @Override
            public void onDetachedFromWindow() {
            }
        };

        void reload() {
            messages = conversation == null ? new ArrayList<>() : new ArrayList<>(conversation.getAllMessages());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 6;
        }

        // Text, voice or file row, each sent or received (a row keeps the side it was built for).
        @Override
        public int getItemViewType(int position) {
            EMMessage message = messages.get(position);
            // File messages get the file row; everything else the text row, which shows unknown kinds.
            int kind = message.getType() == EMMessage.Type.VOICE ? 1 : message.getType() == EMMessage.Type.FILE ? 2 : 0;
            return kind * 2 + (message.direct() == EMMessage.Direct.SEND ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null) {
                switch (getItemViewType(position) / 2) {
                    case 0:
                        row = new EaseChatRowText(getContext(), message, position, this, members);
                        break;
                    case 1:
                        row = new EaseChatRowVoice(getContext(), message, position, this, members);
                        break;
                    default:
                        row = new EaseChatRowFile(getContext(), message, position, this, members);
                        break;
                }
                row.setMyPubAvatar(myPubAvatar);
            }
            if (itemClickListener != null && (message.status() == EMMessage.Status.INPROGRESS
                    || message.status() == EMMessage.Status.CREATE)) {
                itemClickListener.onMessageInProgress(message);
            }
            row.bindMessage(message, position, itemClickListener, rowActions, null);
            row.updateStatusOnUi(message);
            View nick = row.findViewById(R.id.tv_userid);
            if (nick != null) {
                nick.setVisibility(showUserNick ? View.VISIBLE : View.GONE);
            }
            return row;
        }
    }

    /**
     * What the chat screen does when a row is used. Boolean answers mean "handled": the row then
     * skips its own action.
     */
    public interface ChatMessageActions {

        boolean onResendClick(EMMessage message);

        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        // The message is still being sent; the screen may follow its status.
        void onMessageInProgress(EMMessage message);

        // A tap on the row outside its bubble.
        void onMessageClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(MemberData member);

        void onRechargeClick();

        // "call again" under a finished call.
        void onCallClick();

        // The welcome link in a greeting row.
        default void onWelcomeClick(EMMessage message) {
        }
    }
}
