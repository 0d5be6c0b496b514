// Stand-in for the Easemob IM SDK chat manager: not the real SDK (no IM server can be had here).
// Conversations live in memory, one set per account that logged in on this phone. What is sent
// goes through EMServer, which hands received messages back through receive.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations are kept in in-memory maps, one per account and keyed by the current user name
 * (the empty key while nobody is logged in), so nothing outlives the process, unlike the SDK's
 * local database; sends go through EMServer and received messages come back through receive.
 */
public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = stores.get(user == null ? "" : user);
        if (map == null) {
            map = new LinkedHashMap<>();
            stores.put(user == null ? "" : user, map);
        }
        return map;
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations().get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            conversations().put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        loadAllConversations();
        return new LinkedHashMap<>(conversations());
    }

    public synchronized void loadAllConversations() {
        for (EMConversation conversation : conversations().values()) {
            conversation.loadLatest();
        }
    }

    /**
     * The deleteMessages flag is ignored here: the conversation and all its messages are dropped
     * from memory either way.
     */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations().remove(id) != null;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage message = conversation.find(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void saveMessage(EMMessage message) {
        store(message);
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            store(message);
        }
    }

    /**
     * Unlike the SDK, which sends in the background and reports later, this sets SUCCESS and
     * progress 100 and calls onSuccess at once on the caller's thread, before handing the message
     * to EMServer.
     */
    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.callback != null) {
                message.callback.onError(201, "User is not logged in");
            }
            return;
        }
        // Command messages are signals, not history: they are never stored. One to oneself is
        // stored as the server hands it back.
        if (message.getType() != EMMessage.Type.CMD && !me.equals(message.getTo())) {
            store(message);
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.progress = 100;
        if (message.callback != null) {
            message.callback.onSuccess();
        }
        EMServer.post(message);
    }

    /**
     * Messages the IM server hands to the logged-in account: stored unread under their sender
     * (an attachment fetched into the app's files), then reported.
     */
    void receive(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.getType() != EMMessage.Type.CMD) {
                store(message);
            }
            if (message.getBody() instanceof EMFileMessageBody) {
                ((EMFileMessageBody) message.getBody()).download(new java.io.File(EMClient.getInstance().getContext().getFilesDir(), "im"));
            }
        }
        for (EMMessageListener listener : listeners) {
            dispatch(listener, messages);
        }
    }

    /** A login: the memory window starts over from the store (loadAllConversations brings in the latest). */
    synchronized void loggedIn() {
        for (EMConversation conversation : conversations().values()) {
            conversation.clear();
        }
    }

    static void dispatch(EMMessageListener listener, List<EMMessage> messages) {
        List<EMMessage> commands = new ArrayList<>();
        List<EMMessage> others = new ArrayList<>();
        for (EMMessage message : messages) {
            (message.getType() == EMMessage.Type.CMD ? commands : others).add(message);
        }
        if (!others.isEmpty()) {
            listener.onMessageReceived(others);
        }
        if (!commands.isEmpty()) {
            listener.onCmdMessageReceived(commands);
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private synchronized void store(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat
                : message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
        getConversation(message.conversationId(), type, true).insert(message);
    }
}
