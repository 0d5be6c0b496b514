/*
 * Holds one member's profile values. Both constructors fill userId, nickname, avatar, sex,
 * charmValue and vip, and only the seven-argument one also sets intimacy.
 */
package com.norviza.clubprogram.entiy.club;

public class MemberData {

    private String avatar;
    private int charmValue;
    private int intimacy;
    private String nickname;
    private int sex;
    /**
     * Neither constructor nor any setter assigns type, so within this class it keeps its default
     * of 0.
     */
    private int type;
    private String userId;
    private int vip;

    public MemberData(String userId, String nickname, String avatar, int sex, int charmValue, int vip, int intimacy) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.charmValue = charmValue;
        this.vip = vip;
        this.intimacy = intimacy;
    }

    /**
     * Leaves intimacy at 0 until setIntimacy is called.
     */
    public MemberData(String userId, String nickname, String avatar, int sex, int charmValue, int vip) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.charmValue = charmValue;
        this.vip = vip;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public int getIntimacy() {
        return intimacy;
    }

    /**
     * The only setter, so intimacy is the one value that changes after construction.
     */
    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }
}
