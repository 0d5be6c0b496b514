/*
 * Holds one user's profile as plain fields: identity and token, age and sex, charm and diamond
 * figures, voice settings, two tag lists and an optional joined club. No method derives or checks
 * anything. Each getter returns the field as stored, and each setter overwrites it without
 * validation. Because the class is Serializable, Java serialization will try to write the whole
 * object graph, including the LabelData lists and the ClubData, whenever an instance is
 * serialized.
 */
package com.norviza.clubprogram.entiy.login;

import com.norviza.clubprogram.entiy.club.ClubData;
import com.norviza.clubprogram.entiy.my.LabelData;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    private int age;
    /**
     * Diamond amounts and prices (assetDiamond here, newCharmValue, totalConsumeDiamond,
     * voicePrice) are kept as Strings, so any comparison or sum needs parsing first, and a field
     * never set stays null.
     */
    private String assetDiamond;
    private String avatar;
    /**
     * Int fields such as these start at 0 on a new instance, so 0 cannot be told apart from a
     * value that was never set.
     */
    private int charmLevel;
    private int charmValue;
    private String cityName;
    private int freeTalkCardCount;
    private String gmtCreate;
    /**
     * interestTagIds and interestTagList are separate fields. Each setter changes only its own
     * field, so code that edits interest tags must update both to keep them in step.
     */
    private String interestTagIds;
    private List<LabelData> interestTagList;
    private int intimacy;
    private String inviteCode;
    private String ipLocationName;
    private int isAvi;
    private int isAvmi;
    private int isCommunityCertification;
    private int isHideBeauty;
    private int isHidePush;
    private int isIdCardCertification;
    private int isTalkRelation;
    private int isVoiceChampion;
    private int isVoiceMatchOpen;
    private int isVoiceOpen;
    /**
     * Null until set; callers must check it before reading the club's own fields.
     */
    private ClubData joinOpenClub;
    private String mobile;
    private String newCharmValue;
    private String nickname;
    private String profileCover;
    private String remark;
    /**
     * Like the interest tags, selfTagIds and selfTagList are independent, and neither setter
     * updates the other.
     */
    private String selfTagIds;
    private List<LabelData> selfTagList;
    private int sex;
    private String teenModePassword;
    private int todayVoiceOrderMinutes;
    /**
     * Stored and returned as given by setToken; nothing here clears or checks it.
     */
    private String token;
    private String totalConsumeDiamond;
    private int type;
    private String uniqueCode;
    private String userId;
    private int vip;
    private String voiceIntroduce;
    private String voicePrice;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAssetDiamond() {
        return assetDiamond;
    }

    public void setAssetDiamond(String assetDiamond) {
        this.assetDiamond = assetDiamond;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public String getCityName() {
        return cityName;
    }

    public void setFreeTalkCardCount(int freeTalkCardCount) {
        this.freeTalkCardCount = freeTalkCardCount;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setInterestTagIds(String interestTagIds) {
        this.interestTagIds = interestTagIds;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this object; the result may be null.
     */
    public List<LabelData> getInterestTagList() {
        return interestTagList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change this object.
     */
    public void setInterestTagList(List<LabelData> interestTagList) {
        this.interestTagList = interestTagList;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getIpLocationName() {
        return ipLocationName;
    }

    public int getIsAvi() {
        return isAvi;
    }

    public void setIsAvi(int isAvi) {
        this.isAvi = isAvi;
    }

    public int getIsAvmi() {
        return isAvmi;
    }

    public void setIsAvmi(int isAvmi) {
        this.isAvmi = isAvmi;
    }

    public int getIsCommunityCertification() {
        return isCommunityCertification;
    }

    public void setIsCommunityCertification(int isCommunityCertification) {
        this.isCommunityCertification = isCommunityCertification;
    }

    public int getIsHideBeauty() {
        return isHideBeauty;
    }

    public void setIsHideBeauty(int isHideBeauty) {
        this.isHideBeauty = isHideBeauty;
    }

    public int getIsHidePush() {
        return isHidePush;
    }

    public void setIsHidePush(int isHidePush) {
        this.isHidePush = isHidePush;
    }

    public int getIsIdCardCertification() {
        return isIdCardCertification;
    }

    public int getIsTalkRelation() {
        return isTalkRelation;
    }

    public void setIsTalkRelation(int isTalkRelation) {
        this.isTalkRelation = isTalkRelation;
    }

    public int getIsVoiceChampion() {
        return isVoiceChampion;
    }

    public int getIsVoiceMatchOpen() {
        return isVoiceMatchOpen;
    }

    public void setIsVoiceMatchOpen(int isVoiceMatchOpen) {
        this.isVoiceMatchOpen = isVoiceMatchOpen;
    }

    public int getIsVoiceOpen() {
        return isVoiceOpen;
    }

    public void setIsVoiceOpen(int isVoiceOpen) {
        this.isVoiceOpen = isVoiceOpen;
    }

    public ClubData getJoinOpenClub() {
        return joinOpenClub;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNewCharmValue() {
        return newCharmValue;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfileCover() {
        return profileCover;
    }

    // No field of its own: the stored nickname.
    public String getRealNickName() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelfTagIds(String selfTagIds) {
        this.selfTagIds = selfTagIds;
    }

    /**
     * Same as the interest list: the stored reference comes back as is and may be null.
     */
    public List<LabelData> getSelfTagList() {
        return selfTagList;
    }

    public void setSelfTagList(List<LabelData> selfTagList) {
        this.selfTagList = selfTagList;
    }

    public int getSex() {
        return sex;
    }

    public String getTeenModePassword() {
        return teenModePassword;
    }

    public int getTodayVoiceOrderMinutes() {
        return todayVoiceOrderMinutes;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTotalConsumeDiamond() {
        return totalConsumeDiamond;
    }

    public int getType() {
        return type;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVip() {
        return vip;
    }

    public String getVoiceIntroduce() {
        return voiceIntroduce;
    }

    public void setVoiceIntroduce(String voiceIntroduce) {
        this.voiceIntroduce = voiceIntroduce;
    }

    public String getVoicePrice() {
        return voicePrice;
    }

    public void setVoicePrice(String voicePrice) {
        this.voicePrice = voicePrice;
    }
}
