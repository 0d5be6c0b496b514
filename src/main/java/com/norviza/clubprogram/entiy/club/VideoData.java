/*
 * Holds one video's values. The isHot, isLike and likeCount fields have setters so callers can
 * update them in place, while the ids, type and redDiamond stay read-only.
 */
package com.norviza.clubprogram.entiy.club;

public class VideoData {

    private String clubId;
    private int isBuy;
    private int isHot;
    private int isLike;
    private int likeCount;
    /**
     * A string rather than a number, so any arithmetic on it needs parsing first.
     */
    private String redDiamond;
    private String starterId;
    private int type;
    private String userId;

    public String getClubId() {
        return clubId;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Set directly; nothing here keeps likeCount in step with isLike.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getRedDiamond() {
        return redDiamond;
    }

    public String getStarterId() {
        return starterId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
