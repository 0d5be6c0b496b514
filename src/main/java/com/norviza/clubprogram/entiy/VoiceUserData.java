/*
 * Describes one user with voice-related fields. Playing is the only field with a setter, so
 * callers flip it in place while everything else stays read-only.
 */
package com.norviza.clubprogram.entiy;

public class VoiceUserData {

    private String avatar;
    private int charmLevel;
    private String nickname;
    private boolean playing;
    /**
     * An int id, unlike the String userId in MemberData and AccostsUserData.
     */
    private int userId;
    private String voiceIntroduce;
    private String voicePrice;
    private int voiceStatus;

    public String getAvatar() {
        return avatar;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getUserId() {
        return userId;
    }

    public String getVoiceIntroduce() {
        return voiceIntroduce;
    }

    public String getVoicePrice() {
        return voicePrice;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }
}
