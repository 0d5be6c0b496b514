/*
 * Holds app configuration values and also implements LibraryUpdateEntity, so the same object can
 * be handed to the update library. That library reads the version, apk url, update log and force
 * flag through the overridden methods. Those methods map onto the android-prefixed fields, and
 * getAppVersionCode derives a number from the latest-version string. The remaining fields are
 * read-only settings, two of them nested objects: IntimacyConfig and PromotionConfig.
 */
package com.norviza.clubprogram.entiy;

import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;

public class VersionData implements LibraryUpdateEntity {

    /**
     * Read only through its own getter; getAppVersionCode works from androidLatestVersion instead.
     */
    private String androidAllCheckVersion;
    private String androidApkUrl;
    private String androidLatestVersion;
    private String androidUpdateLog;
    /** 0 optional, 1 forced; hides the update screen's cancel. */
    private int forceUpdateFlag;
    private String chatAwardDiamond;
    private int checkLevel;
    private int deleteRelationBlockHours;
    private int girlVoiceMatchWaitTime;
    private IntimacyConfig intimacyConfig;
    private int isHideParty;
    private int isRankOpen;
    private PromotionConfig promotionConfig;
    private String registerGivingTalkCardCount;
    private int showPubOrderEntrance;
    private String systemNotificationBarContent;
    private int voiceChampionMinutes;
    private String voiceIntroduce;
    private String wechat;

    public String getAndroidAllCheckVersion() {
        return androidAllCheckVersion;
    }

    public String getAndroidLatestVersion() {
        return androidLatestVersion;
    }

    public String getChatAwardDiamond() {
        return chatAwardDiamond;
    }

    public int getCheckLevel() {
        return checkLevel;
    }

    public int getDeleteRelationBlockHours() {
        return deleteRelationBlockHours;
    }

    public int getGirlVoiceMatchWaitTime() {
        return girlVoiceMatchWaitTime;
    }

    public IntimacyConfig getIntimacyConfig() {
        return intimacyConfig;
    }

    public int getIsHideParty() {
        return isHideParty;
    }

    public int getIsRankOpen() {
        return isRankOpen;
    }

    public PromotionConfig getPromotionConfig() {
        return promotionConfig;
    }

    public String getRegisterGivingTalkCardCount() {
        return registerGivingTalkCardCount;
    }

    public int getShowPubOrderEntrance() {
        return showPubOrderEntrance;
    }

    public String getSystemNotificationBarContent() {
        return systemNotificationBarContent;
    }

    public int getVoiceChampionMinutes() {
        return voiceChampionMinutes;
    }

    public String getVoiceIntroduce() {
        return voiceIntroduce;
    }

    public String getWechat() {
        return wechat;
    }

    // The update library's view of this config: androidLatestVersion holds the latest version code.
    @Override
    public int getAppVersionCode() {
        // Parses through double, so "12" gives 12 and "12.7" still gives 12 by truncation.
        try {
            return (int) Double.parseDouble(androidLatestVersion);
        } catch (RuntimeException e) {
            // A NumberFormatException for text like "1.2.3" and a NullPointerException when the
            // field is null both land here, so the version code reads as 0 instead of throwing.
            return 0;
        }
    }

    @Override
    public int forceAppUpdateFlag() {
        return forceUpdateFlag;
    }

    @Override
    public String getAppVersionName() {
        // Returns the same string that getAppVersionCode parses, so the name and the code always
        // come from one field.
        return androidLatestVersion;
    }

    @Override
    public String getAppApkUrls() {
        return androidApkUrl;
    }

    @Override
    public String getAppUpdateLog() {
        return androidUpdateLog;
    }

    @Override
    public String getAppApkSize() {
        // No size, affected-codes value or MD5 is supplied: this method and the two after it
        // return null.
        return null;
    }

    @Override
    public String getAppHasAffectCodes() {
        return null;
    }

    @Override
    public String getFileMd5Check() {
        return null;
    }

    /**
     * Read-only name and url pair nested inside VersionData.
     */
    public static class PromotionConfig {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
