// Stand-in for the Easemob IM SDK push manager: not the real SDK (no IM server can be had here).
// The "server" side is a per-user settings map in memory; getPushConfigs returns the copy last
// fetched or changed, null before that.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMPushManager {
    private final Map<String, EMPushConfigs> server = new HashMap<>();
    EMPushConfigs configs;

    EMPushManager() {
    }

    private EMPushConfigs serverConfigs() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException("User is not logged in");
        }
        EMPushConfigs stored = server.get(user);
        if (stored == null) {
            stored = new EMPushConfigs();
            server.put(user, stored);
        }
        return stored;
    }

    private EMPushConfigs copy(EMPushConfigs from) {
        EMPushConfigs copy = new EMPushConfigs();
        copy.nickname = from.nickname;
        copy.noDisturbOn = from.noDisturbOn;
        configs = copy;
        return copy;
    }

    public synchronized EMPushConfigs getPushConfigs() {
        return configs;
    }

    public synchronized EMPushConfigs getPushConfigsFromServer() throws HyphenateException {
        return copy(serverConfigs());
    }

    public synchronized void enableOfflinePush() throws HyphenateException {
        EMPushConfigs stored = serverConfigs();
        stored.noDisturbOn = false;
        copy(stored);
    }

    public synchronized void disableOfflinePush(int startHour, int endHour) throws HyphenateException {
        if (startHour < 0 || startHour > 24 || endHour < 0 || endHour > 24) {
            throw new HyphenateException("Invalid no-disturb hours");
        }
        EMPushConfigs stored = serverConfigs();
        stored.noDisturbOn = true;
        copy(stored);
    }

    public synchronized boolean updatePushNickname(String nickname) throws HyphenateException {
        EMPushConfigs stored = serverConfigs();
        stored.nickname = nickname;
        copy(stored);
        return true;
    }
}
