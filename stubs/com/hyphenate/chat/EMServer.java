// Stand-in for the Easemob IM server's side: not the real service (no IM server can be had here).
// The backend stand-in and the start command's other phone send through it, as another account.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMServer {
    private static final Map<String, EMMessageListener> devices = new ConcurrentHashMap<>();

    /** Delivers a message that the account named by its from sends to the account named by its to. */
    public static void send(EMMessage message) {
        EMClient.getInstance().chatManager().receive(message);
    }

    /** Another phone on which this account is logged in: what is sent to the account reaches it. */
    public static void addDevice(String account, EMMessageListener device) {
        devices.put(account, device);
    }

    public static void removeDevice(String account) {
        devices.remove(account);
    }

    /** A message this phone's user sent to another account. */
    static void post(EMMessage message) {
        EMMessageListener device = message.getTo() == null ? null : devices.get(message.getTo());
        if (device != null) {
            List<EMMessage> list = Collections.singletonList(message);
            if (message.getType() == EMMessage.Type.CMD) {
                device.onCmdMessageReceived(list);
            } else {
                device.onMessageReceived(list);
            }
        }
    }
}
