/*
 * Six read-only int values that VersionData carries as its intimacyConfig. Their names cover
 * becoming a friend or close friend, unlocking image, voice and video messages, and an
 * overrideMinVip value that this class doesn't interpret.
 */
package com.norviza.clubprogram.entiy;

public class IntimacyConfig {

    private int becomeCloseFriendValue;
    private int becomeFriendValue;
    private int imageMsgUnlockValue;
    private int overrideMinVip;
    private int videoMsgUnlockValue;
    private int voiceMsgUnlockValue;

    public int getBecomeCloseFriendValue() {
        return becomeCloseFriendValue;
    }

    public int getBecomeFriendValue() {
        return becomeFriendValue;
    }

    public int getImageMsgUnlockValue() {
        return imageMsgUnlockValue;
    }

    public int getOverrideMinVip() {
        return overrideMinVip;
    }

    public int getVideoMsgUnlockValue() {
        return videoMsgUnlockValue;
    }

    public int getVoiceMsgUnlockValue() {
        return voiceMsgUnlockValue;
    }
}
