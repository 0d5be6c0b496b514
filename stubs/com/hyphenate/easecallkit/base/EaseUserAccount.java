// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

/** Maps an RTC uid to a chat user name. */
public class EaseUserAccount {
    private final int uid;
    private final String userName;

    public EaseUserAccount(int uid, String userName) {
        this.uid = uid;
        this.userName = userName;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }
}
