/*
 * Groups the account-level data held for one user: certification, club, face and profile objects,
 * a list of DynamicData posts, invite details, and a set of int flags and counters named for the
 * current day. Every field has a plain getter and setter with no conversion, null handling or
 * cross-field check. Values therefore come out exactly as they were stored, and an unset field
 * reads 0 or null.
 */
package com.norviza.clubprogram.entiy.login;

import com.norviza.clubprogram.entiy.club.ClubData;
import com.norviza.clubprogram.entiy.community.SkillStatus;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.face.FaceData;
import com.norviza.clubprogram.entiy.my.CertificationData;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, an instance can only be written with Java serialization if
 * its object fields' classes are serializable too. DynamicData, used in dynamicList, is.
 */
public class UserData implements Serializable {
    private CertificationData certification;
    private ClubData club;
    /**
     * Its elements are DynamicData, whose getNickname consults the chat helper at read time, so
     * names read from this list can differ from the ones that were set.
     */
    private List<DynamicData> dynamicList;
    /**
     * Reached through getFaceData and setFaceData rather than accessors named after the field, so
     * bean-style introspection reports a property named faceData, not face.
     */
    private FaceData face;
    private UserInfo userInfo;

    private String usedInviteCode;
    /**
     * 累计邀请的认证用户数量
     */
    private int inviteCertifiedUserCount;

    /**
     * 是否存在
     */
    private String isUserExist;

    /**
     * isUserExist above is a String, while isSucPay and the flags that follow are ints. Text is
     * compared by content and ints by value, and an unset int reads 0.
     */
    private int isSucPay;

    /**
     * 是否第一次提现
     */
    private int isFirstWithdraw;

    private int isSucBeauty;

    private int lastBeauty;

    private int hasSendToTarget;

    private int inDeleteRelationBlock;

    /**
     * The accost values (this one, the total, todayHasAccosted and todayRemainAccostCount further
     * down) are stored independently. Nothing computes the remaining count from the total and the
     * used count, so each must be set on its own.
     */
    private int todayAccostCount;

    private int todayTotalAccostCount;

    private int todayHasAccosted;

    /**
     * The chat and pub reply counters come in total and remaining pairs, again with no code tying
     * the remaining value to the total.
     */
    private int todayTotalReplyChatOrderCount;

    private int todayRemainReplyChatOrderCount;

    private int todayTotalReplyPubOrderCount;

    private int todayRemainReplyPubOrderCount;

    private int hasChatAwardOfTwentyFive;

    private int todayRemainAccostCount;

    /**
     * Null until set, and getSkillCheck returns it as is, so callers must handle null.
     */
    private SkillStatus skillCheck;

    private int showFirstPayPromo;

    public CertificationData getCertification() {
        return certification;
    }

    public void setCertification(CertificationData certification) {
        this.certification = certification;
    }

    public ClubData getClub() {
        return club;
    }

    public void setClub(ClubData club) {
        this.club = club;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<DynamicData> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<DynamicData> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public FaceData getFaceData() {
        return face;
    }

    public void setFaceData(FaceData face) {
        this.face = face;
    }

    public String getIsUserExist() {
        return isUserExist;
    }

    public void setIsUserExist(String isUserExist) {
        this.isUserExist = isUserExist;
    }

    public int getIsSucPay() {
        return isSucPay;
    }

    public void setIsSucPay(int isSucPay) {
        this.isSucPay = isSucPay;
    }

    public int getIsFirstWithdraw() {
        return isFirstWithdraw;
    }

    public void setIsFirstWithdraw(int isFirstWithdraw) {
        this.isFirstWithdraw = isFirstWithdraw;
    }

    public int getIsSucBeauty() {
        return isSucBeauty;
    }

    public void setIsSucBeauty(int isSucBeauty) {
        this.isSucBeauty = isSucBeauty;
    }

    public int getLastBeauty() {
        return lastBeauty;
    }

    public void setLastBeauty(int lastBeauty) {
        this.lastBeauty = lastBeauty;
    }

    public int getHasSendToTarget() {
        return hasSendToTarget;
    }

    public void setHasSendToTarget(int hasSendToTarget) {
        this.hasSendToTarget = hasSendToTarget;
    }

    public int getInDeleteRelationBlock() {
        return inDeleteRelationBlock;
    }

    public void setInDeleteRelationBlock(int inDeleteRelationBlock) {
        this.inDeleteRelationBlock = inDeleteRelationBlock;
    }

    public int getTodayAccostCount() {
        return todayAccostCount;
    }

    public void setTodayAccostCount(int todayAccostCount) {
        this.todayAccostCount = todayAccostCount;
    }

    public int getTodayTotalAccostCount() {
        return todayTotalAccostCount;
    }

    public void setTodayTotalAccostCount(int todayTotalAccostCount) {
        this.todayTotalAccostCount = todayTotalAccostCount;
    }

    public int getTodayHasAccosted() {
        return todayHasAccosted;
    }

    public void setTodayHasAccosted(int todayHasAccosted) {
        this.todayHasAccosted = todayHasAccosted;
    }

    /**
     * Returns what was stored rather than total minus used; see the note on the accost fields.
     */
    public int getTodayRemainAccostCount() {
        return todayRemainAccostCount;
    }

    public void setTodayRemainAccostCount(int todayRemainAccostCount) {
        this.todayRemainAccostCount = todayRemainAccostCount;
    }

    /**
     * Unlike DynamicData.getUserBox, this makes no substitute and returns null when no UserInfo
     * was set.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getHasChatAwardOfTwentyFive() {
        return hasChatAwardOfTwentyFive;
    }

    public void setHasChatAwardOfTwentyFive(int hasChatAwardOfTwentyFive) {
        this.hasChatAwardOfTwentyFive = hasChatAwardOfTwentyFive;
    }

    public int getTodayTotalReplyChatOrderCount() {
        return todayTotalReplyChatOrderCount;
    }

    public void setTodayTotalReplyChatOrderCount(int todayTotalReplyChatOrderCount) {
        this.todayTotalReplyChatOrderCount = todayTotalReplyChatOrderCount;
    }

    public int getTodayRemainReplyChatOrderCount() {
        return todayRemainReplyChatOrderCount;
    }

    public void setTodayRemainReplyChatOrderCount(int todayRemainReplyChatOrderCount) {
        this.todayRemainReplyChatOrderCount = todayRemainReplyChatOrderCount;
    }

    public int getTodayTotalReplyPubOrderCount() {
        return todayTotalReplyPubOrderCount;
    }

    public void setTodayTotalReplyPubOrderCount(int todayTotalReplyPubOrderCount) {
        this.todayTotalReplyPubOrderCount = todayTotalReplyPubOrderCount;
    }

    public int getTodayRemainReplyPubOrderCount() {
        return todayRemainReplyPubOrderCount;
    }

    public void setTodayRemainReplyPubOrderCount(int todayRemainReplyPubOrderCount) {
        this.todayRemainReplyPubOrderCount = todayRemainReplyPubOrderCount;
    }

    public String getUsedInviteCode() {
        return usedInviteCode;
    }

    public void setUsedInviteCode(String usedInviteCode) {
        this.usedInviteCode = usedInviteCode;
    }

    public int getInviteCertifiedUserCount() {
        return inviteCertifiedUserCount;
    }

    public void setInviteCertifiedUserCount(int inviteCertifiedUserCount) {
        this.inviteCertifiedUserCount = inviteCertifiedUserCount;
    }

    public SkillStatus getSkillCheck() {
        return skillCheck;
    }

    public void setSkillCheck(SkillStatus skillCheck) {
        this.skillCheck = skillCheck;
    }

    public int getShowFirstPayPromo() {
        return showFirstPayPromo;
    }

    public void setShowFirstPayPromo(int showFirstPayPromo) {
        this.showFirstPayPromo = showFirstPayPromo;
    }
}
