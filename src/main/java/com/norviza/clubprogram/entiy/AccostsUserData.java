/*
 * Describes one user in an AccostsListData list through strings and int codes. Only hasAccost has
 * a setter, so it is the one value callers can change on an existing object.
 */
package com.norviza.clubprogram.entiy;

public class AccostsUserData {

    private String avatar;
    /**
     * An int code rather than a boolean; this class doesn't say which values count as set, so the
     * callers decide.
     */
    private int hasAccost;
    private int hasChatAwardOfTwentyFive;
    private String ipLocationName;
    private String nickname;
    private String userId;
    private int vip;

    public String getAvatar() {
        return avatar;
    }

    public int getHasAccost() {
        return hasAccost;
    }

    public void setHasAccost(int hasAccost) {
        this.hasAccost = hasAccost;
    }

    public int getHasChatAwardOfTwentyFive() {
        return hasChatAwardOfTwentyFive;
    }

    public String getIpLocationName() {
        return ipLocationName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }
}
