/*
 * Carries one row of an invite summary: the invited user's id, profile fields, invite income and
 * invite time, all filled through setters. Only getNickname computes anything; it prefers a name
 * the chat layer stores for that user id over the raw nickname.
 */
package com.norviza.clubprogram.entiy.my;

import android.text.TextUtils;

import app.chat.ChatHelper;

public class InviteSummaryItemBean {

    private String avatar;
    private int charmLevel;
    private String inviteIncome;
    private String inviteTime;
    private String nickname;
    private int rechargeOrVerified;
    private int sex;
    private int userId;
    private int vip;

    public String getAvatar() {
        return avatar;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getInviteIncome() {
        return inviteIncome;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public String getNickname() {
        // Looks up a per-user attribute from the chat helper, keyed by the decimal text of userId,
        // so userId 57 queries "57". The lookup runs on every call and is not cached.
        String emMarkName = ChatHelper.getInstance().getUserAttribute(String.valueOf(userId));
        // A null or empty result falls back to the stored nickname. That value is itself null if
        // setNickname was never called.
        if (!TextUtils.isEmpty(emMarkName)) {
            return emMarkName;
        }
        return nickname;
    }

    public int getRechargeOrVerified() {
        return rechargeOrVerified;
    }

    public int getSex() {
        return sex;
    }

    public int getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setInviteIncome(String inviteIncome) {
        this.inviteIncome = inviteIncome;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRechargeOrVerified(int rechargeOrVerified) {
        this.rechargeOrVerified = rechargeOrVerified;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
