/*
 * Holds the data of one posted item: its text and content type, the author's profile fields,
 * comment, like and reward lists with their counts, topic fields and two tag lists. Almost every
 * accessor passes its field straight through, but three getters do more: getNickname prefers a
 * non-empty name from the ChatHelper singleton keyed by userId, getReceiveDiamond turns null into
 * "0" and otherwise returns AppUtils.truncateToIntString's result, and getUserBox returns a new
 * UserInfo when none is stored. The only constructor sets just dynamicId, so every other field
 * keeps Java's default of 0 or null until its setter runs.
 */
package com.norviza.clubprogram.entiy.dynamic;

import android.text.TextUtils;

import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.LabelData;

import app.util.AppUtils;

import app.chat.ChatHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, writing an instance with Java serialization also writes its
 * CommentData, LabelData and UserInfo fields and list elements. Those classes must be serializable
 * too, or the write fails with NotSerializableException.
 */
public class DynamicData implements Serializable {

    private int age;
    private String avatar;
    private String background;
    private int barId;
    private String barName;
    private int charmLevel;
    private int charmValue;
    private String cityCode;
    private String cityName;
    private int clubId;
    private String clubName;
    /**
     * commentCount is stored apart from commentList and hotCommentList, and nothing here derives
     * it from a list size. A caller that adds a comment must update the count itself to keep them
     * in step.
     */
    private int commentCount;
    private List<CommentData> commentList;
    private String content;
    private int contentType;
    /**
     * diamond is kept and returned as raw text, unlike receiveDiamond, whose getter converts it
     * and replaces null with "0".
     */
    private String diamond;
    private String dynamicId;
    private String gmtCreate;
    private List<CommentData> hotCommentList;
    private String inputCityName;
    private List<LabelData> interestTagList;
    private String ipLocationName;
    /**
     * The is* values from here on are plain ints. An unset one reads 0, and no range or allowed
     * set is checked, so whatever int a setter receives is returned unchanged.
     */
    private int isCheck;
    private int isHideIdentity;
    private int isLike;
    private int isRecommend;
    private int isReward;
    private int isSendGift;
    private int isTop;
    /**
     * likeCount and likeList are stored independently, like the comment pair above, so the count
     * is not the list size.
     */
    private int likeCount;
    private List<UserInfo> likeList;
    private String loginTimestamp;
    private String nickname;
    private String photo;
    private String profession;
    private String receiveDiamond;
    private int redpacketCount;
    private String redpacketId;
    /**
     * rewardCount is likewise stored apart from rewardList.
     */
    private int rewardCount;
    private List<UserInfo> rewardList;
    private List<LabelData> selfTagList;
    private int sex;
    private String summonType;
    private String topTimestamp;
    private String topicContent;
    private String topicId;
    private String topicTitle;
    private int type;
    /**
     * Null until setUserBox runs; getUserBox hides that null from readers.
     */
    private UserInfo userBox;
    /**
     * getNickname passes this value to the chat helper lookup, so the name it returns depends on
     * this being set.
     */
    private String userId;

    /**
     * There is no no-argument constructor, so code that creates an instance with new must supply
     * the id. The id can still be replaced later through setDynamicId.
     */
    public DynamicData(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    /**
     * Declared after the constructor but still an ordinary instance field, so it starts at 0 like
     * the others.
     */
    private int vip;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getBarId() {
        return barId;
    }

    public void setBarId(int barId) {
        this.barId = barId;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getCharmValue() {
        return this.charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the stored list itself, or null if none was set, so adding to it changes this
     * object's comments.
     */
    public List<CommentData> getCommentList() {
        return commentList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getCommentList.
     */
    public void setCommentList(List<CommentData> commentList) {
        this.commentList = commentList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public List<CommentData> getHotCommentList() {
        return hotCommentList;
    }

    public void setHotCommentList(List<CommentData> hotCommentList) {
        this.hotCommentList = hotCommentList;
    }

    public String getInputCityName() {
        return inputCityName;
    }

    public void setInputCityName(String inputCityName) {
        this.inputCityName = inputCityName;
    }

    public List<LabelData> getInterestTagList() {
        return interestTagList;
    }

    public void setInterestTagList(List<LabelData> interestTagList) {
        this.interestTagList = interestTagList;
    }

    public String getIpLocationName() {
        return ipLocationName;
    }

    public void setIpLocationName(String ipLocationName) {
        this.ipLocationName = ipLocationName;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getIsHideIdentity() {
        return isHideIdentity;
    }

    public void setIsHideIdentity(int isHideIdentity) {
        this.isHideIdentity = isHideIdentity;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    public int getIsSendGift() {
        return isSendGift;
    }

    public void setIsSendGift(int isSendGift) {
        this.isSendGift = isSendGift;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public List<UserInfo> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<UserInfo> likeList) {
        this.likeList = likeList;
    }

    public String getLoginTimestamp() {
        return loginTimestamp;
    }

    public void setLoginTimestamp(String loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }

    /**
     * A name from the chat layer takes priority over the stored nickname. With a stored "Ann", a
     * lookup result of "A.K." is returned, while a null or empty result falls back to "Ann".
     */
    public String getNickname() {
        // The name is looked up again on every call, so the result can change between calls
        // without any setter running.
        String name = ChatHelper.getInstance().getUserAttribute(userId);
        if (!TextUtils.isEmpty(name))
            return name;
        // May be null when neither the lookup nor setNickname supplied a name.
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * The value is converted on read rather than on write: the raw text given to setReceiveDiamond
     * stays in the field, and each call converts it again.
     */
    public String getReceiveDiamond() {
        if(receiveDiamond != null){
            return AppUtils.truncateToIntString(receiveDiamond);
        }
        // A missing value reads as the text "0", so callers get a string here even when the field
        // is null.
        return "0";
    }

    public void setReceiveDiamond(String receiveDiamond) {
        this.receiveDiamond = receiveDiamond;
    }

    public int getRedpacketCount() {
        return redpacketCount;
    }

    public void setRedpacketCount(int redpacketCount) {
        this.redpacketCount = redpacketCount;
    }

    public String getRedpacketId() {
        return redpacketId;
    }

    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public List<UserInfo> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<UserInfo> rewardList) {
        this.rewardList = rewardList;
    }

    public List<LabelData> getSelfTagList() {
        return selfTagList;
    }

    public void setSelfTagList(List<LabelData> selfTagList) {
        this.selfTagList = selfTagList;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSummonType() {
        return summonType;
    }

    public void setSummonType(String summonType) {
        this.summonType = summonType;
    }

    public String getTopTimestamp() {
        return topTimestamp;
    }

    public void setTopTimestamp(String topTimestamp) {
        this.topTimestamp = topTimestamp;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never returns null, because it builds a fresh UserInfo when none was set.
     */
    public UserInfo getUserBox() {
        if (userBox == null) {
            // The new object is not stored, so two calls return different instances and changes
            // made to the returned one are lost. A null check on the result also cannot tell
            // whether a box was set.
            return new UserInfo();
        }
        return userBox;
    }

    public void setUserBox(UserInfo userBox) {
        this.userBox = userBox;
    }

    /**
     * Null until set; getNickname passes this value to the chat helper as is.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
