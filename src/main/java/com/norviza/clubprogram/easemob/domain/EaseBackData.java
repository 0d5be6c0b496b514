/*
 * Read-only record of eight string fields exposed through getters. There are no setters and no
 * constructor arguments, so the fields are filled by code that writes them directly, or they stay
 * null.
 */
package com.norviza.clubprogram.easemob.domain;

public class EaseBackData {

    private String avatar;
    private String clubName;
    private String createdDate;
    private String dynamicContent;
    private String nickname;
    private String targetUserId;
    private String userId;
    /**
     * The amount is kept as text; callers parse it if they need a number.
     */
    private String withdrawMoney;

    public String getAvatar() {
        return avatar;
    }

    public String getClubName() {
        return clubName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWithdrawMoney() {
        return withdrawMoney;
    }
}
