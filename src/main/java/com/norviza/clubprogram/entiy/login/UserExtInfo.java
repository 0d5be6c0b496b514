/*
 * Holds five numeric values for a user, with plain getters and setters and no checks. Unlike
 * UserData and DynamicData, it does not implement Serializable.
 */
package com.norviza.clubprogram.entiy.login;

public class UserExtInfo {

    /**
     * An int here, while DynamicData stores its userId as a String, so moving ids between the two
     * needs a conversion.
     */
    private int userId;
    private int levelUpCardStatus;
    /**
     * The only long field; no unit or conversion is applied, and it reads 0 until set.
     */
    private long levelUpCardExpiredAt;
    private int levelUpLevel;

    private int inviteRechargeStatus;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLevelUpCardStatus() {
        return levelUpCardStatus;
    }

    public void setLevelUpCardStatus(int levelUpCardStatus) {
        this.levelUpCardStatus = levelUpCardStatus;
    }

    public long getLevelUpCardExpiredAt() {
        return levelUpCardExpiredAt;
    }

    public void setLevelUpCardExpiredAt(long levelUpCardExpiredAt) {
        this.levelUpCardExpiredAt = levelUpCardExpiredAt;
    }

    public int getLevelUpLevel() {
        return levelUpLevel;
    }

    public void setLevelUpLevel(int levelUpLevel) {
        this.levelUpLevel = levelUpLevel;
    }

    public int getInviteRechargeStatus() {
        return inviteRechargeStatus;
    }

    public void setInviteRechargeStatus(int inviteRechargeStatus) {
        this.inviteRechargeStatus = inviteRechargeStatus;
    }
}
