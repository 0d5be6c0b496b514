// Stand-in for the Easemob IM server's side: not the real service (no IM server can be had here).
// The backend stand-in and the start command's other phone send through it, as another account.
// A message reaches its recipient as a received, unread copy: at once when the recipient is
// logged in on this phone or on another phone (a device), else it waits in the recipient's
// mailbox until the account next logs in here (offline delivery).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMServer {
    private static final Map<String, EMMessageListener> devices = new ConcurrentHashMap<>();
    private static final Map<String, List<EMMessage>> mailboxes = new HashMap<>();

    /** Delivers a message that the account named by its from sends to the account named by its to. */
    public static void send(EMMessage message) {
        post(message);
    }

    /** Another phone on which this account is logged in: what is sent to the account reaches it. */
    public static void addDevice(String account, EMMessageListener device) {
        devices.put(account, device);
    }

    public static void removeDevice(String account) {
        devices.remove(account);
    }

    /** A message sent to another account, by this phone's user or through send. */
    static void post(EMMessage sent) {
        String to = sent.getTo();
        if (to == null) {
            return;
        }
        EMMessage message = sent.received();
        EMClient client = EMClient.getInstance();
        EMMessageListener device;
        boolean here;
        synchronized (EMServer.class) {
            here = to.equals(client.getCurrentUser());
            device = devices.get(to);
            boolean onlineOnly = message.getBody() instanceof EMCmdMessageBody
                    && ((EMCmdMessageBody) message.getBody()).deliverOnlineOnly;
            if (!here && device == null && !onlineOnly) {
                mailboxes.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
            }
        }
        List<EMMessage> list = Collections.singletonList(message);
        if (here) {
            client.chatManager().receive(list);
        } else if (device != null) {
            EMChatManager.dispatch(device, list);
        }
    }

    /** What waited for this account, handed over when it logs in. */
    static synchronized List<EMMessage> collect(String account) {
        List<EMMessage> waiting = mailboxes.remove(account);
        return waiting == null ? new ArrayList<>() : waiting;
    }
}
