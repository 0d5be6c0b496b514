/*
 * Holds values about one target user and an open invite, as strings, ints and long codes. Only
 * openInviteStatus, talkCount and targetUserRemark have setters, so these three are the values
 * callers can change on an existing object. Everything else is read-only through this class.
 */
package com.norviza.clubprogram.entiy;

public class PubUserInfoBean {

    /**
     * A long code, like openInviteStatus and targetVoiceOpen; this class interprets none of them.
     */
    private long deleted;
    /**
     * Named for seconds, but nothing here counts it down, so the value stays as it was set.
     */
    private int openInviteAcceptLeftSeconds;
    private String openInviteGiftImage;
    private String openInviteGiftName;
    /**
     * Prices are strings here and in targetVoicePrice, so any arithmetic needs the caller to parse
     * them first.
     */
    private String openInviteGiftPrice;
    private long openInviteStatus;
    private int openInviteTalkCount;
    private int talkCount;
    private int targetSex;
    private String targetUserAvatar;
    /**
     * Separate from targetUserRealId; the two longs are held independently and nothing here links
     * them.
     */
    private long targetUserId;
    private String targetUserNickname;
    private long targetUserRealId;
    private String targetUserRemark;
    private long targetVoiceOpen;
    private String targetVoicePrice;
    private String userAvtar;

    public long getDeleted() {
        return deleted;
    }

    public int getOpenInviteAcceptLeftSeconds() {
        return openInviteAcceptLeftSeconds;
    }

    public String getOpenInviteGiftImage() {
        return openInviteGiftImage;
    }

    public String getOpenInviteGiftName() {
        return openInviteGiftName;
    }

    public String getOpenInviteGiftPrice() {
        return openInviteGiftPrice;
    }

    public long getOpenInviteStatus() {
        return openInviteStatus;
    }

    public void setOpenInviteStatus(long openInviteStatus) {
        this.openInviteStatus = openInviteStatus;
    }

    public int getOpenInviteTalkCount() {
        return openInviteTalkCount;
    }

    public int getTalkCount() {
        return talkCount;
    }

    public void setTalkCount(int talkCount) {
        this.talkCount = talkCount;
    }

    public int getTargetSex() {
        return targetSex;
    }

    public String getTargetUserAvatar() {
        return targetUserAvatar;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public String getTargetUserNickname() {
        return targetUserNickname;
    }

    public long getTargetUserRealId() {
        return targetUserRealId;
    }

    public String getTargetUserRemark() {
        return targetUserRemark;
    }

    public void setTargetUserRemark(String targetUserRemark) {
        this.targetUserRemark = targetUserRemark;
    }

    public long getTargetVoiceOpen() {
        return targetVoiceOpen;
    }

    public String getTargetVoicePrice() {
        return targetVoicePrice;
    }

    public String getUserAvtar() {
        return userAvtar;
    }
}
