package stubserver;

import com.google.gson.JsonObject;

/**
 * Catalogue data that a real server holds (version switches, templates): the one place for it.
 */
public class Seed {

    public static JsonObject version() {
        JsonObject v = new JsonObject();
        v.addProperty("androidLatestVersion", "1.0.0");
        // the store-review version: the app hides paid features when its own version equals it
        v.addProperty("androidAllCheckVersion", "{\"yingyongbaoVersion\":\"0.9\"}");
        v.addProperty("androidUpdateLog", "");
        v.addProperty("androidApkUrl", "");
        v.addProperty("checkLevel", 0);
        v.addProperty("isHideParty", 0);
        v.addProperty("isRankOpen", 1);
        v.addProperty("showPubOrderEntrance", 1);
        v.addProperty("deleteRelationBlockHours", 72);
        v.addProperty("girlVoiceMatchWaitTime", 15);
        v.addProperty("voiceChampionMinutes", 60);
        v.addProperty("chatAwardDiamond", "25");
        v.addProperty("registerGivingTalkCardCount", "3");
        v.addProperty("voiceIntroduce", "");
        v.addProperty("wechat", "advisor_wx01");
        v.addProperty("systemNotificationBarContent", "{\"isPmSystemNotificationOpen\":0,\"isDynamicSystemNotificationOpen\":0}");
        return v;
    }
}
