// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Catalogue data that a real server holds (version switches, templates): the one place for it.
 */
public class Seed {

    public static JsonObject version() {
        JsonObject v = new JsonObject();
        // a version code: AppUtils.needsUpdate compares it with the app's versionCode (1, the
        // default); the system property latest.version (mvn -Dlatest.version=N) sets a newer one
        v.addProperty("androidLatestVersion", System.getProperty("latest.version", "1"));
        v.addProperty("forceUpdateFlag", 0);
        // the store-review version: the app hides paid features when its own version equals it
        v.addProperty("androidAllCheckVersion", "{\"yingyongbaoVersion\":\"0.9\"}");
        v.addProperty("androidUpdateLog", "");
        // the published package of that version, when one is given (mvn -Dlatest.apk=FILE), served from /files/update.apk
        v.addProperty("androidApkUrl", System.getProperty("latest.apk") == null ? "" : System.getProperty("api.base.url", "") + "files/update.apk");
        v.addProperty("checkLevel", 0);
        v.addProperty("isHideParty", 0);
        v.addProperty("isRankOpen", 1);
        v.addProperty("showPubOrderEntrance", 1);
        v.addProperty("deleteRelationBlockHours", 72);
        v.addProperty("girlVoiceMatchWaitTime", 15);
        v.addProperty("voiceChampionMinutes", 60);
        v.addProperty("chatAwardDiamond", "25");
        v.addProperty("registerGivingTalkCardCount", "3");
        // suggested lines for a recorded voice introduction, ";" between them
        v.addProperty("voiceIntroduce", "嗨，很高兴认识你，我喜欢听音乐和看电影，希望能和你聊得来;"
                + "你好呀，我是一个爱笑的人，平时喜欢旅行和美食，想听听你的故事吗;"
                + "晚上好，今天过得怎么样？如果累了，就来和我说说话吧");
        v.addProperty("wechat", "advisor_wx01");
        // the chat's and the community's system bars: off; an unset title image or URL is "null"
        v.addProperty("systemNotificationBarContent", "{\"isPmSystemNotificationOpen\":0,\"pmSystemNotificationTitle\":\"null\","
                + "\"pmSystemNotificationUrl\":\"null\",\"isDynamicSystemNotificationOpen\":0,\"dynamicSystemNotificationTitle\":\"null\","
                + "\"dynamicSystemNotificationUrl\":\"null\"}");
        v.add("intimacyConfig", intimacyConfig());
        return v;
    }

    /** A user's uses a day, by kind (UserData's todayTotal<kind>Count). */
    public static JsonObject dailyQuotas() {
        JsonObject q = new JsonObject();
        q.addProperty("ReplyChatOrder", 10);
        q.addProperty("ReplyPubOrder", 5);
        q.addProperty("Accost", 20);
        return q;
    }

    /** Intimacy (°C) at which a talk unlocks voice, image and video messages and friend levels. */
    public static JsonObject intimacyConfig() {
        JsonObject c = new JsonObject();
        c.addProperty("voiceMsgUnlockValue", 5);
        c.addProperty("imageMsgUnlockValue", 10);
        c.addProperty("videoMsgUnlockValue", 20);
        c.addProperty("becomeFriendValue", 10);
        c.addProperty("becomeCloseFriendValue", 100);
        c.addProperty("overrideMinVip", 3);
        return c;
    }

    /** The gift catalogue; the lucky box comes first, the open-invite gift last. */
    public static JsonArray giftTemplates() {
        JsonArray list = new JsonArray();
        Object[][] gifts = {{1, "幸运盒子", 10, 1}, {2, "棒棒糖", 2, 0}, {3, "玫瑰", 6, 0}, {4, "咖啡", 12, 0}, {5, "冰淇淋", 20, 0},
                {6, "香水", 66, 0}, {7, "钻戒", 188, 0}, {8, "跑车", 520, 0}, {9, "城堡", 1314, 0}, {10, "花束", 66, 0}};
        for (Object[] g : gifts) {
            JsonObject gift = new JsonObject();
            gift.addProperty("giftTemplateId", (Integer) g[0]);
            gift.addProperty("name", (String) g[1]);
            gift.addProperty("giftName", (String) g[1]);
            gift.addProperty("diamond", (Integer) g[2]);
            gift.addProperty("isLuck", (Integer) g[3]);
            gift.addProperty("giftCount", 1);
            gift.addProperty("logo", "");
            gift.addProperty("cartoonUrl", "");
            gift.addProperty("labelUrl", "");
            list.add(gift);
        }
        return list;
    }

    public static JsonArray chatTypes() {
        JsonArray list = new JsonArray();
        String[] names = {"陪聊", "情感", "游戏"};
        for (int i = 0; i < names.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("chatTypeId", String.valueOf(i + 1));
            type.addProperty("chatTypeName", names[i]);
            list.add(type);
        }
        return list;
    }

    /** Chat games by skill template id → diamonds: 5 dice, 7 finger guess. */
    public static JsonObject skillTemplates() {
        JsonObject skills = new JsonObject();
        skills.addProperty("5", 2);
        skills.addProperty("7", 2);
        return skills;
    }

    /** Label catalogues (LabelData): self tags from id 1, interest tags from id 101. */
    public static JsonArray selfTags() {
        return tags(1, "温柔", "活泼", "可爱", "成熟", "幽默", "高冷", "文艺", "阳光", "吃货", "宅", "知性", "御姐");
    }

    public static JsonArray interestTags() {
        return tags(101, "电影", "音乐", "游戏", "旅行", "美食", "健身", "读书", "摄影", "宠物", "动漫", "K歌", "追剧");
    }

    private static JsonArray tags(int firstId, String... names) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagTemplateId", firstId + i);
            tag.addProperty("name", names[i]);
            list.add(tag);
        }
        return list;
    }

    /** Recharge packages (RechargeTemplate): the grid, the first-charge offer, the invitee offer. */
    public static JsonObject paySummary() {
        JsonArray list = new JsonArray();
        Object[][] packs = {{"1", 60, "6", 0}, {"2", 300, "30", 0}, {"3", 980, "98", 20}, {"4", 1980, "198", 60},
                {"5", 5180, "518", 200}, {"6", 9980, "998", 500}};
        for (Object[] p : packs) {
            list.add(payTemplate((String) p[0], (Integer) p[1], (String) p[2], (Integer) p[3], null));
        }
        JsonObject summary = new JsonObject();
        summary.add("list", list);
        summary.add("firstPay", payTemplate("101", 120, "6", 0, "12"));
        summary.add("invitePrivilegePay", payTemplate("102", 600, "30", 0, "60"));
        return summary;
    }

    private static JsonObject payTemplate(String id, int diamond, String money, int plusDiamond, String underlinedPrice) {
        JsonObject t = new JsonObject();
        t.addProperty("payTemplateId", id);
        t.addProperty("diamond", diamond);
        t.addProperty("money", money);
        t.addProperty("plusDiamond", plusDiamond);
        t.addProperty("underlinedPrice", underlinedPrice);
        return t;
    }

    /** Report reasons (ReportTemlateData). */
    public static JsonArray reportTemplates() {
        JsonArray list = new JsonArray();
        String[] reasons = {"色情低俗", "政治敏感", "诈骗广告", "辱骂骚扰", "虚假资料", "其他"};
        for (int i = 0; i < reasons.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("reportTemplateId", i + 1);
            t.addProperty("content", reasons[i]);
            list.add(t);
        }
        return list;
    }
}
