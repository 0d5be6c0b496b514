// Stand-in for the Easemob IM SDK push settings: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

public class EMPushConfigs {
    String nickname;
    boolean noDisturbOn;

    public boolean isNoDisturbOn() {
        return noDisturbOn;
    }
}
