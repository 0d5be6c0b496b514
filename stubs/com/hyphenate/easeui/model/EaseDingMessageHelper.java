// Stand-in for the Easemob EaseUI group read-receipt helper: not the real SDK (no IM server can be had here).
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseDingMessageHelper {
    public interface IAckUserUpdateListener {
        void onUpdate(List<String> list);
    }

    private static final EaseDingMessageHelper INSTANCE = new EaseDingMessageHelper();
    private final Map<String, List<String>> ackUsers = new HashMap<>();
    private final Map<String, IAckUserUpdateListener> listeners = new HashMap<>();

    public static EaseDingMessageHelper get() {
        return INSTANCE;
    }

    // A ding message is a group message that asks its readers for a read receipt.
    public boolean isDingMessage(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat && message.isNeedGroupAck();
    }

    public synchronized void setUserUpdateListener(EMMessage message, IAckUserUpdateListener listener) {
        listeners.put(message.getMsgId(), listener);
    }

    public void handleGroupReadAck(EMGroupReadAck ack) {
        List<String> users;
        IAckUserUpdateListener listener;
        synchronized (this) {
            users = ackUsers.get(ack.getMsgId());
            if (users == null) {
                users = new ArrayList<>();
                ackUsers.put(ack.getMsgId(), users);
            }
            if (!users.contains(ack.getFrom())) {
                users.add(ack.getFrom());
            }
            users = new ArrayList<>(users);
            listener = listeners.get(ack.getMsgId());
        }
        EMMessage message = EMClient.getInstance().chatManager().getMessage(ack.getMsgId());
        if (message != null) {
            message.setGroupAckCount(users.size());
        }
        if (listener != null) {
            listener.onUpdate(users);
        }
    }
}
