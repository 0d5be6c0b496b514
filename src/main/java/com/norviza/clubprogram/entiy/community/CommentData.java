package com.norviza.clubprogram.entiy.community;

import com.norviza.clubprogram.entiy.login.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one comment and can nest replies of the same type in secondCommentList, forming a
 * tree. It is Serializable, so writing it with Java serialization needs every value it reaches,
 * including userBox and each nested comment, to be serializable as well. Setters cover gift state,
 * received diamond, the reply list, target nickname and userBox; the rest are read-only.
 */
public class CommentData implements Serializable {

    private String commentId;
    private int commentType;
    private String content;
    private int contentType;
    private int isHideIdentity;
    private int isSendGift;
    private String photo;
    private String receiveDiamond;
    /**
     * May be null or empty, so code walking the tree has to handle both; nesting depth is not
     * limited here.
     */
    private List<CommentData> secondCommentList;
    private int sex;
    private String targetNickname;
    private UserInfo userBox;
    private String userId;
    private int vip;

    public String getCommentId() {
        return commentId;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public int getIsHideIdentity() {
        return isHideIdentity;
    }

    public int getIsSendGift() {
        return isSendGift;
    }

    public void setIsSendGift(int isSendGift) {
        this.isSendGift = isSendGift;
    }

    public String getPhoto() {
        return photo;
    }

    public String getReceiveDiamond() {
        return receiveDiamond;
    }

    public void setReceiveDiamond(String receiveDiamond) {
        this.receiveDiamond = receiveDiamond;
    }

    public List<CommentData> getSecondCommentList() {
        return secondCommentList;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in this comment.
     */
    public void setSecondCommentList(List<CommentData> secondCommentList) {
        this.secondCommentList = secondCommentList;
    }

    public int getSex() {
        return sex;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public UserInfo getUserBox() {
        return userBox;
    }

    public void setUserBox(UserInfo userBox) {
        this.userBox = userBox;
    }

    public String getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }
}
