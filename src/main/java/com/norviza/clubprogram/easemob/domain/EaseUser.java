/*
 * Immutable user summary of seven strings, flags such as vip and online included. Every field
 * except online has a getter.
 */
package com.norviza.clubprogram.easemob.domain;

public class EaseUser {

    private String avatar;
    private String charmLevel;
    private String nickname;
    private String online;
    private String sex;
    private String userId;
    private String vip;

    /**
     * The arguments are all Strings in the order userId, nickname, sex, avatar, vip, charmLevel,
     * online; a mixed-up order compiles without error.
     */
    public EaseUser(String userId, String nickname, String sex, String avatar, String vip, String charmLevel, String online) {
        this.userId = userId;
        this.nickname = nickname;
        this.sex = sex;
        this.avatar = avatar;
        this.vip = vip;
        this.charmLevel = charmLevel;
        this.online = online;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCharmLevel() {
        return charmLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public String getVip() {
        return vip;
    }
}
