// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

/** Name and avatar shown for a call peer. */
public class EaseCallUserInfo {
    private final String userId;
    private final String nickName;
    private final String headImage;

    public EaseCallUserInfo(String userId, String nickName, String headImage) {
        this.userId = userId;
        this.nickName = nickName;
        this.headImage = headImage;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }
}
