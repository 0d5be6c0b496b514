/*
 * Serializable rank row with a user's avatar, nickname and userId, all Strings exposed only
 * through getters.
 */
package com.norviza.clubprogram.entiy.community;

import java.io.Serializable;

public class YesterdayIncomeRankBean implements Serializable {

    private String avatar;
    private String nickname;
    private String userId;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }
}
