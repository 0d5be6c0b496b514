// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

import java.util.HashMap;
import java.util.Map;

public class EaseCallKitConfig {
    private String agoraAppId;
    private boolean enableRTCToken;
    /** Milliseconds a call rings before it is given up. */
    private long callTimeOut = 30 * 1000;
    private final Map<String, EaseCallUserInfo> userInfoMap = new HashMap<>();

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public void setAgoraAppId(String agoraAppId) {
        this.agoraAppId = agoraAppId;
    }

    public boolean isEnableRTCToken() {
        return enableRTCToken;
    }

    public void setEnableRTCToken(boolean enableRTCToken) {
        this.enableRTCToken = enableRTCToken;
    }

    public long getCallTimeOut() {
        return callTimeOut;
    }

    public void setCallTimeOut(long callTimeOut) {
        this.callTimeOut = callTimeOut;
    }

    public synchronized void setUserInfo(String userName, EaseCallUserInfo info) {
        userInfoMap.put(userName, info);
    }

    public synchronized EaseCallUserInfo getUserInfo(String userName) {
        return userInfoMap.get(userName);
    }
}
