// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's account, profile and wallet handlers: own data, certification, face
 * card, labels, invites, the diamond ledger, income, withdrawals, reports, content
 * checks and recharge orders. No payment service answers here, so orders stay unpaid.
 */
class AccountEndpoints {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    // Ledger reasons counted as income, by MyIncomeBean field; "连麦不满30秒" takes voice income back.
    private static final Map<String, String> INCOME = new HashMap<>();

    static {
        for (String r : new String[]{"私信", "小酒馆私信", "互动游戏", "小酒馆互动游戏"}) {
            INCOME.put(r, "talkIncome");
        }
        INCOME.put("礼物", "giftIncome");
        INCOME.put("小酒馆邀请礼物", "giftIncome");
        INCOME.put("语音连麦", "voiceIncome");
        INCOME.put("连麦不满30秒", "voiceIncome");
        INCOME.put("幸运盒子", "luckBoxIncome");
        INCOME.put("排行奖励", "rankIncome");
        INCOME.put("邀请收入", "inviteIncome");
        INCOME.put("新人聊天奖励", "newerTalkReward");
        INCOME.put("系统奖励", "systemReward");
    }

    /** Per-user account data by user id (certification, face, skillCheck, withdraws, orders). */
    private static Map<String, JsonObject> accounts = new HashMap<>();

    static void register(StubServer server) {
        State state = server.state;
        accounts = new HashMap<>();
        List<JsonObject> reports = new ArrayList<>();

        server.route("GET", "users/basicInfo", r -> profile(state.caller(r)).deepCopy());

        // A woman holds one level-up card until she uses it; it then runs for a day.
        server.route("GET", "users/getExtInfo", r -> {
            JsonObject me = state.caller(r);
            JsonObject ext = new JsonObject();
            ext.addProperty("userId", Integer.parseInt(id(me)));
            ext.addProperty("levelUpCardStatus", levelUpCardStatus(me));
            ext.add("levelUpCardExpiredAt", account(me).get("levelUpCardExpiredAt"));
            return ext;
        });

        server.route("POST", "users/useLevelUpCard", r -> {
            JsonObject me = state.caller(r);
            if (levelUpCardStatus(me) != 1) {
                throw new StubServer.ApiError("暂无可用的升级体验卡");
            }
            account(me).addProperty("levelUpCardExpiredAt", System.currentTimeMillis() + DAY);
            return null;
        });

        // type 1: today, 2: all time.
        server.route("GET", "users/incomeSummary", r -> {
            JsonObject me = state.caller(r);
            Map<String, BigDecimal> income = income(state, id(me), "1".equals(r.get("type")) ? today() : 0, Long.MAX_VALUE);
            JsonObject bean = new JsonObject();
            BigDecimal total = BigDecimal.ZERO;
            for (String field : new java.util.TreeSet<>(INCOME.values())) {
                BigDecimal value = income.getOrDefault(field, BigDecimal.ZERO);
                bean.addProperty(field, value.toPlainString());
                total = total.add(value);
            }
            bean.addProperty("totalIncome", total.toPlainString());
            return bean;
        });

        // Today's income and, per kind, today's earners (highest first, 10 at most).
        server.route("GET", "users/todayIncome", r -> {
            JsonObject me = state.caller(r);
            Map<String, Map<String, BigDecimal>> all = new LinkedHashMap<>();
            for (String userId : state.ledger.keySet()) {
                all.put(userId, income(state, userId, today(), Long.MAX_VALUE));
            }
            Map<String, BigDecimal> mine = all.getOrDefault(id(me), Collections.emptyMap());
            JsonObject bean = new JsonObject();
            BigDecimal total = BigDecimal.ZERO;
            for (BigDecimal value : mine.values()) {
                total = total.add(value);
            }
            bean.addProperty("todayIncome", total.toPlainString());
            for (String kind : new String[]{"gift", "talk", "voice"}) {
                String field = kind + "Income";
                bean.addProperty("today" + Character.toUpperCase(kind.charAt(0)) + field.substring(1),
                        mine.getOrDefault(field, BigDecimal.ZERO).toPlainString());
                List<Map.Entry<String, Map<String, BigDecimal>>> earners = new ArrayList<>();
                for (Map.Entry<String, Map<String, BigDecimal>> e : all.entrySet()) {
                    if (e.getValue().getOrDefault(field, BigDecimal.ZERO).signum() > 0) {
                        earners.add(e);
                    }
                }
                earners.sort((a, b) -> b.getValue().get(field).compareTo(a.getValue().get(field)));
                JsonArray rank = new JsonArray();
                for (int i = 0; i < earners.size() && i < 10; i++) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", earners.get(i).getKey());
                    row.addProperty("todayIncome", earners.get(i).getValue().get(field).toPlainString());
                    rank.add(row);
                }
                bean.add(kind + "IncomeRankList", rank);
            }
            return bean;
        });

        // Account deletion with the code sent to the account's mobile.
        server.route("PUT", "users/deleteWithVercode", r -> {
            JsonObject me = state.caller(r);
            String mobile = me.get("mobile").getAsString();
            state.checkCode(mobile, r.get("vercode"));
            state.smsCodes.remove(mobile);
            state.faces.remove(mobile);
            state.users.remove(id(me));
            state.ledger.remove(id(me));
            accounts.remove(id(me));
            return null;
        });

        server.route("POST", "verfications/verifyCode", r -> {
            JsonObject me = state.caller(r);
            state.checkCode(me.get("mobile").getAsString(), r.get("vercode"));
            return null;
        });

        // Compares a photo with the face the mobile registered (see sameFace): "1" match, "0" not.
        server.route("GET", "faces", r -> {
            String registered = state.faces.get(r.need("mobile"));
            if (registered == null) {
                throw new StubServer.ApiError("请先完成真人认证");
            }
            return sameFace(file(server, des(registered)), file(server, des(r.need("faceUrl")))) ? "1" : "0";
        });

        server.route("GET", "beauties", r -> face(state.caller(r)));

        // A new face card waits for review (status 1); no reviewer works here.
        server.route("POST", "beauties", r -> {
            JsonObject me = state.caller(r);
            String cover = r.get("beautyCover");
            JsonObject face = face(me);
            face.addProperty("beautyVideo", des(r.need("beautyVideo")));
            face.addProperty("beautyCover", cover == null || cover.isEmpty() ? null : des(cover));
            face.addProperty("status", 1);
            account(me).add("face", face);
            return "提交成功";
        });

        // Real name + ID number, or the Alipay account that withdrawals go to.
        server.route("POST", "certifications", r -> {
            JsonObject me = state.caller(r);
            JsonObject cert = obj(account(me), "certification");
            String alipay = r.get("alipayAccount");
            if (alipay != null && !alipay.isEmpty()) {
                cert.addProperty("alipayAccount", alipay);
                return null;
            }
            String cardNo = r.need("cardNo").toUpperCase();
            String realName = r.need("realName");
            if (!cardNo.matches("\\d{17}[\\dX]|\\d{15}")) {
                throw new StubServer.ApiError("身份证号格式错误");
            }
            cert.addProperty("cardNo", cardNo);
            cert.addProperty("realName", realName);
            me.addProperty("isIdCardCertification", 1);
            return new JsonObject();
        });

        server.route("GET", "tagTemplates/self", r -> Seed.selfTags());
        server.route("GET", "tagTemplates/interest", r -> Seed.interestTags());

        // The users who registered with the caller's invite code; type 1: yesterday's, 2: all.
        server.route("GET", "invites/summary", r -> {
            JsonObject me = state.caller(r);
            boolean yesterday = !"2".equals(r.get("type"));
            String day = new SimpleDateFormat("yyyy-MM-dd").format(today() - DAY);
            List<JsonObject> invitees = invitees(state, me);
            JsonArray list = new JsonArray();
            for (JsonObject u : invitees) {
                if (!yesterday || str(u, "gmtCreate").startsWith(day)) {
                    list.add(invitee(u));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("inviteUserCount", invitees.size());
            Map<String, BigDecimal> income = income(state, id(me), yesterday ? today() - DAY : 0, yesterday ? today() : Long.MAX_VALUE);
            data.addProperty("inviteTotalIncome", income.getOrDefault("inviteIncome", BigDecimal.ZERO).toPlainString());
            data.add("list", page(list, r.get("page"), 20));
            return data;
        });

        server.route("GET", "invites/search", r -> {
            JsonObject me = state.caller(r);
            String keyword = r.need("search");
            JsonArray list = new JsonArray();
            for (JsonObject u : invitees(state, me)) {
                if (str(u, "nickname").contains(keyword) || str(u, "uniqueCode").equals(keyword)) {
                    list.add(invitee(u));
                }
            }
            return list;
        });

        server.route("GET", "diamondDetails", r -> {
            JsonObject me = state.caller(r);
            JsonArray rows = new JsonArray();
            for (JsonObject row : state.ledger.getOrDefault(id(me), Collections.emptyList())) {
                rows.add(row);
            }
            return page(rows, r.get("page"), r.get("rows") == null ? 20 : Integer.parseInt(r.get("rows")));
        });

        server.route("GET", "withdraws", r -> {
            JsonObject me = state.caller(r);
            JsonArray newestFirst = new JsonArray();
            JsonArray withdraws = arr(account(me), "withdraws");
            for (int i = withdraws.size() - 1; i >= 0; i--) {
                newestFirst.add(withdraws.get(i));
            }
            return page(newestFirst, r.get("page"), 20);
        });

        server.route("POST", "withdraws", r -> withdraw(state, state.caller(r), r.need("withdrawDiamond"), false));
        server.route("POST", "withdraws/v2", r -> withdraw(state, state.caller(r), r.need("withdrawDiamond"), true));

        server.route("POST", "skillChecks", r -> {
            JsonObject me = state.caller(r);
            String url = r.need("videoUrl");
            JsonObject check = skillCheck(me);
            int status = check.get("skillCheckStatus").getAsInt();
            if (status == 2 || status == 3) {
                throw new StubServer.ApiError(status == 2 ? "审核中" : "已通过认证");
            }
            check.addProperty("skillCheckStatus", 2);
            check.addProperty("videoUrl", url);
            account(me).add("skillCheck", check);
            return null;
        });

        server.route("GET", "reportTemplates", r -> Seed.reportTemplates());

        server.route("POST", "reports", r -> {
            JsonObject me = state.caller(r);
            // a pub id (as the pub chat's menu sends it) reports the user behind it
            String target = ChatEndpoints.behind(me, r.need("targetUserId"));
            int templateId = Integer.parseInt(r.need("reportTemplateId"));
            if (!state.users.containsKey(target)) {
                throw new StubServer.ApiError("用户不存在");
            }
            if (templateId < 1 || templateId > Seed.reportTemplates().size()) {
                throw new StubServer.ApiError("请选择举报原因");
            }
            JsonObject report = new JsonObject();
            report.addProperty("userId", id(me));
            for (String key : new String[]{"targetUserId", "reportTemplateId", "photo", "remark", "targetId", "type"}) {
                report.addProperty(key, r.get(key));
            }
            report.addProperty("targetUserId", target);
            reports.add(report);
            return null;
        });

        server.route("GET", "payTemplates/summary", r -> paySummary(state.caller(r)));

        // Creates an order that stays unpaid: no payment service can confirm it here.
        server.route("POST", "orders/v2", r -> {
            JsonObject me = state.caller(r);
            String templateId = r.need("payTemplateId");
            JsonObject summary = paySummary(me);
            JsonObject template = null;
            for (JsonElement t : summary.getAsJsonArray("list")) {
                if (str(t.getAsJsonObject(), "payTemplateId").equals(templateId)) {
                    template = t.getAsJsonObject();
                }
            }
            for (String offer : new String[]{"firstPay", "invitePrivilegePay"}) {
                if (summary.has(offer) && str(summary.getAsJsonObject(offer), "payTemplateId").equals(templateId)) {
                    template = summary.getAsJsonObject(offer);
                }
            }
            if (template == null) {
                throw new StubServer.ApiError("充值套餐不存在");
            }
            int diamonds = template.get("diamond").getAsInt() + template.get("plusDiamond").getAsInt();
            JsonObject order = new JsonObject();
            order.addProperty("orderNum", System.currentTimeMillis() + id(me));
            order.addProperty("payTemplateId", templateId);
            order.addProperty("payType", r.need("payType"));
            order.addProperty("money", str(template, "money"));
            order.addProperty("diamond", diamonds);
            order.addProperty("status", 0);
            order.addProperty("gmtCreate", now());
            arr(account(me), "orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("aliPayOrderStr", "out_trade_no=" + str(order, "orderNum") + "&total_amount=" + str(order, "money")
                    + "&subject=" + diamonds + "钻石");
            return data;
        });
    }

    /**
     * users/v6: the user's account data (certification: own only); a userInfo copy already in
     * data is kept and completed.
     */
    /**
     * An operator's change of a review or payment state, kept where the app reads it, with the IM
     * message the app handles for it (the field reason: a rejection's text). False for a plain field.
     */
    static boolean operate(JsonObject user, String key, String value, Map<String, String> fields) {
        boolean passed = !"0".equals(value);
        String reason = fields.containsKey("reason") ? fields.get("reason") : "审核未通过";
        switch (key) {
            case "notice": {
                // an announcement from the admin console: a notice type the app knows (ETM_...),
                // else its text (HTML), made a link to the field link when one is given
                boolean typed = value.startsWith("ETM_");
                String text = fields.containsKey("link") ? "<a href=\"" + fields.get("link") + "\">" + value + "</a>" : value;
                Im.notice(id(user), typed ? value : "text", typed ? "" : text, new JsonObject());
                return true;
            }
            case "isCommunityCertification":
                State.put(user, key, value);
                Im.notice(id(user), passed ? "ETM_CommunityCertificationSuccess" : "ETM_CommunityCertificationFail",
                        passed ? "您的人脸认证已通过" : reason, new JsonObject());
                return true;
            case "isSucBeauty": {
                JsonObject face = face(user);
                face.addProperty("status", passed ? 2 : 3);
                account(user).add("face", face);
                Im.notice(id(user), passed ? "ETM_BeautyCertificationSuccess" : "ETM_BeautyCertificationFail",
                        passed ? "您的颜值卡已通过" : reason, new JsonObject());
                return true;
            }
            case "skillCheckStatus": {
                // 3 passed, 1 failed (SkillStatus); the voice functions open with a pass
                JsonObject check = skillCheck(user);
                check.addProperty("skillCheckStatus", Integer.parseInt(value));
                account(user).add("skillCheck", check);
                passed = "3".equals(value);
                for (String open : passed ? new String[]{"isVoiceOpen", "isAvmi", "isVoiceMatchOpen"} : new String[]{"isVoiceOpen"}) {
                    user.addProperty(open, passed ? 1 : 0);
                }
                Im.notice(id(user), passed ? "ETM_VoiceCheckSuccess" : "ETM_VoiceCheckFail",
                        passed ? "语音认证成功" : reason, new JsonObject());
                return true;
            }
            case "isAvmi":
                if (passed) {
                    return false;
                }
                // the voice intro was rejected: voice matching closes
                user.addProperty("isAvmi", 0);
                user.addProperty("isVoiceMatchOpen", 0);
                Im.notice(id(user), "ETM_VoiceIntroFail", reason, new JsonObject());
                return true;
            case "charmLevel":
                if (!"3".equals(value) || !"2".equals(str(user, "charmLevel"))) {
                    return false;
                }
                State.put(user, key, value);
                Im.notice(id(user), "ETM_CharmAdvance2To3", "恭喜升级魅力3", new JsonObject());
                return true;
            case "assetDiamond":
                // a completed payment
                State.put(user, key, value);
                Im.command(Im.ADMIN, user, "ETM_rechargeSuccess", new JsonObject());
                return true;
            default:
                return false;
        }
    }

    static void fill(JsonObject me, JsonObject user, JsonObject data) {
        if (me != user && !data.has("userInfo")) {
            ChatEndpoints.withRelation(me, user, data);
        }
        JsonObject account = account(user);
        JsonObject face = face(user);
        JsonObject info = data.has("userInfo") ? profile(data.getAsJsonObject("userInfo")) : profile(user).deepCopy();
        // no remark travels as "null", as the app reads it
        if (str(info, "remark").isEmpty()) {
            info.addProperty("remark", "null");
        }
        data.add("userInfo", info);
        if (me == user) {
            data.add("certification", account.get("certification"));
            // today's quotas: total, remaining = total - used
            JsonObject quotas = Seed.dailyQuotas();
            for (String kind : quotas.keySet()) {
                int total = quotas.get(kind).getAsInt();
                data.addProperty("todayTotal" + kind + "Count", total);
                data.addProperty("todayRemain" + kind + "Count", Math.max(0, total - ChatEndpoints.usedToday(user, kind)));
            }
            data.addProperty("todayAccostCount", ChatEndpoints.usedToday(user, "Accost"));
        }
        data.add("face", face);
        data.addProperty("isSucBeauty", face.get("status").getAsInt() == 2 ? 1 : 0);
        data.add("skillCheck", skillCheck(user));
        data.addProperty("isFirstWithdraw", arr(account, "withdraws").size() == 0 ? 1 : 0);
        // The promo runs for a day from gmtCreate, which the app then parses.
        data.addProperty("showFirstPayPromo", user.get("sex").getAsInt() == 1 && !paid(user) && user.has("gmtCreate") ? 1 : 0);
    }

    /**
     * Brings a user record (or copy) up to date: tag lists from the tag ids, "null" for no voice
     * intro, a woman's call price the app's default 24 until she sets one.
     */
    private static JsonObject profile(JsonObject user) {
        if (user.get("sex").getAsInt() == 2 && str(user, "voicePrice").isEmpty()) {
            user.addProperty("voicePrice", "24");
        }
        user.add("selfTagList", chosen(Seed.selfTags(), str(user, "selfTagIds")));
        user.add("interestTagList", chosen(Seed.interestTags(), str(user, "interestTagIds")));
        if (str(user, "voiceIntroduce").isEmpty()) {
            user.addProperty("voiceIntroduce", "null");
        }
        return user;
    }

    private static JsonArray chosen(JsonArray catalogue, String ids) {
        List<String> wanted = java.util.Arrays.asList(ids.split(","));
        JsonArray list = new JsonArray();
        for (JsonElement tag : catalogue) {
            if (wanted.contains(str(tag.getAsJsonObject(), "tagTemplateId"))) {
                list.add(tag);
            }
        }
        return list;
    }

    private static Object withdraw(State state, JsonObject me, String amount, boolean club) throws StubServer.ApiError {
        JsonObject cert = obj(account(me), "certification");
        if (!cert.has("cardNo")) {
            throw new StubServer.ApiError("请先完成实名认证");
        }
        if (!cert.has("alipayAccount")) {
            throw new StubServer.ApiError("请先绑定支付宝账号");
        }
        if (!amount.matches("\\d{1,9}")) {
            throw new StubServer.ApiError("提现钻石数有误");
        }
        long diamonds = Long.parseLong(amount);
        JsonArray withdraws = arr(account(me), "withdraws");
        int step = withdraws.size() == 0 ? 600 : 1200;
        if (diamonds < step) {
            throw new StubServer.ApiError(step == 600 ? "首次提现至少需要600钻石" : "提现至少需要1200钻石");
        }
        if (diamonds % step != 0) {
            throw new StubServer.ApiError("提现钻石数须为" + step + "的整数倍");
        }
        // Men withdraw their club income, everyone else the diamond balance.
        JsonObject clubData = club && me.has("joinOpenClub") ? me.getAsJsonObject("joinOpenClub") : new JsonObject();
        BigDecimal balance = new BigDecimal(club ? (clubData.has("incomeDiamond") ? str(clubData, "incomeDiamond") : "0") : str(me, "assetDiamond"));
        if (balance.compareTo(BigDecimal.valueOf(diamonds)) < 0) {
            throw new StubServer.ApiError("余额不足");
        }
        if (club) {
            clubData.addProperty("incomeDiamond", balance.subtract(BigDecimal.valueOf(diamonds)).toPlainString());
        } else {
            state.moveDiamonds(me, -diamonds, "提现");
        }
        // Under review (status 0) from here on: no payout service runs here.
        JsonObject w = new JsonObject();
        w.addProperty("gmtCreate", now());
        w.addProperty("withdrawDiamond", String.valueOf(diamonds));
        w.addProperty("status", 0);
        withdraws.add(w);
        return new JsonObject();
    }

    /** Income by MyIncomeBean field from the user's ledger rows in [from, to). */
    private static Map<String, BigDecimal> income(State state, String userId, long from, long to) {
        Map<String, BigDecimal> income = new HashMap<>();
        for (JsonObject row : state.ledger.getOrDefault(userId, Collections.emptyList())) {
            String field = INCOME.get(str(row, "remark"));
            long time = row.get("time").getAsLong();
            boolean gain = row.get("status").getAsInt() == 1;
            if (field != null && time >= from && time < to && (gain || str(row, "remark").equals("连麦不满30秒"))) {
                BigDecimal value = new BigDecimal(str(row, "diamond"));
                income.merge(field, gain ? value : value.negate(), BigDecimal::add);
            }
        }
        return income;
    }

    private static List<JsonObject> invitees(State state, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : state.users.values()) {
            if (id(me).equals(str(u, "inviterId"))) {
                list.add(u);
            }
        }
        return list;
    }

    private static JsonObject invitee(JsonObject u) {
        JsonObject item = new JsonObject();
        item.addProperty("userId", Integer.parseInt(id(u)));
        for (String key : new String[]{"avatar", "nickname", "sex", "vip", "charmLevel"}) {
            item.add(key, u.get(key));
        }
        item.addProperty("inviteTime", str(u, "gmtCreate"));
        // Invite rewards come from an invitee's recharges, and none completes here.
        item.addProperty("inviteIncome", "0");
        boolean man = u.get("sex").getAsInt() == 1;
        item.addProperty("rechargeOrVerified", (man ? paid(u) : obj(account(u), "certification").has("cardNo")) ? 1 : 0);
        return item;
    }

    private static JsonObject paySummary(JsonObject me) {
        JsonObject summary = Seed.paySummary();
        if (paid(me)) {
            summary.remove("firstPay");
        }
        if (paid(me) || str(me, "inviterId").isEmpty()) {
            summary.remove("invitePrivilegePay");
        }
        return summary;
    }

    private static boolean paid(JsonObject user) {
        for (JsonElement order : arr(account(user), "orders")) {
            if (order.getAsJsonObject().get("status").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    private static int levelUpCardStatus(JsonObject user) {
        JsonElement expiredAt = account(user).get("levelUpCardExpiredAt");
        if (expiredAt == null) {
            return user.get("sex").getAsInt() == 2 ? 1 : 0;
        }
        return expiredAt.getAsLong() > System.currentTimeMillis() ? 2 : 3;
    }

    /** FaceData: beautyVideo "null" while none was uploaded, status 0 none, 1 review, 2 passed, 3 failed. */
    private static JsonObject face(JsonObject user) {
        JsonObject face = account(user).getAsJsonObject("face");
        if (face != null) {
            return face.deepCopy();
        }
        face = new JsonObject();
        face.addProperty("beautyVideo", "null");
        face.add("beautyCover", null);
        face.addProperty("status", 0);
        return face;
    }

    /** SkillStatus: 0 none, 1 failed, 2 in review, 3 passed. */
    private static JsonObject skillCheck(JsonObject user) {
        JsonObject check = account(user).getAsJsonObject("skillCheck");
        if (check != null) {
            return check.deepCopy();
        }
        check = new JsonObject();
        check.addProperty("skillCheckStatus", 0);
        check.add("summonTypeListOnShelves", new JsonArray());
        return check;
    }

    /**
     * The same picture, as far as a stand-in without a face engine can tell: the 8x8
     * average-brightness hashes of the two images differ in at most 10 of 64 bits.
     */
    private static boolean sameFace(byte[] a, byte[] b) {
        Long ha = hash(a);
        Long hb = hash(b);
        return ha != null && hb != null && Long.bitCount(ha ^ hb) <= 10;
    }

    private static Long hash(byte[] file) {
        BufferedImage image;
        try {
            image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return null;
        }
        double[] sum = new double[64];
        int[] count = new int[64];
        int w = image.getWidth();
        int h = image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                int cell = y * 8 / h * 8 + x * 8 / w;
                sum[cell] += ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3.0;
                count[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < 64; i++) {
            sum[i] /= Math.max(1, count[i]);
            mean += sum[i] / 64;
        }
        long bits = 0;
        for (int i = 0; i < 64; i++) {
            bits = bits << 1 | (sum[i] > mean ? 1 : 0);
        }
        return bits;
    }

    /** The bytes of a file this server stores, by its URL (query ignored), or null. */
    static byte[] file(StubServer server, String url) {
        String prefix = server.baseUrl() + "files/";
        if (!url.startsWith(prefix)) {
            return null;
        }
        String name = url.substring(prefix.length()).split("\\?")[0];
        return server.state.files.get(name);
    }

    /** A value the app sends DES-encrypted (AppUtils.encryptDes), in plain text. */
    static String des(String encrypted) throws StubServer.ApiError {
        String plain;
        try {
            plain = app.util.AppUtils.decryptDes(encrypted);
        } catch (IllegalArgumentException e) {
            plain = null;
        }
        if (plain == null) {
            throw new StubServer.ApiError("链接无效");
        }
        return plain;
    }

    private static JsonArray page(JsonArray all, String page, int rows) {
        int from = ((page == null ? 1 : Integer.parseInt(page)) - 1) * rows;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + rows; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static JsonObject account(JsonObject user) {
        return accounts.computeIfAbsent(id(user), k -> new JsonObject());
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
