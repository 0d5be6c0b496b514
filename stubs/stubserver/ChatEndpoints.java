// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in's chat family: talks and friends, private and pub messages, dice and
 * finger games, gifts, chat orders and replies, accosts, the pub's open invites, voice calls and
 * their billing. A man pays for what he sends; the woman earns a share (messages, games) or all of
 * it (gifts, calls). The app delivers the chat messages itself; the server charges and answers.
 */
class ChatEndpoints {

    private static final long MESSAGE_PRICE = 2;
    private static final long SUMMON_PRICE = 6;
    private static final int INVITE_TALK_COUNT = 10;
    private static final int INVITE_SECONDS = 300;
    private static final long ORDER_MINUTES = 10;
    private static final long FAKE_ID_BASE = 18900000000L;
    private static final String DEFAULT_VOICE_PRICE = "24";

    // Per server (one a process): register() starts them over with the server's new state.
    private static final Map<String, JsonObject> talks = new LinkedHashMap<>();
    private static final Map<String, String> remarks = new LinkedHashMap<>();
    private static final Map<Long, JsonObject> pubs = new LinkedHashMap<>();
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<String, JsonObject> calls = new LinkedHashMap<>();
    private static final Map<String, Integer> used = new LinkedHashMap<>();
    // Men whose 25-message award was given.
    private static final java.util.Set<String> awarded = new java.util.HashSet<>();
    private static Random lucky;
    private static long nextId;

    static void register(StubServer server) {
        State state = server.state;
        // A message sent through the IM to a pub's shown id reaches the user behind it, from the id that user sees.
        EMServer.setRouter((EMMessage m) -> {
            synchronized (state) {
                String to = m.getTo().replace("co.user.", "");
                String from = m.getFrom() == null ? "" : m.getFrom().replace("co.user.", "");
                JsonObject p = to.matches("\\d{11}") ? pubs.get(Long.parseLong(to)) : null;
                if (p != null && (p.get("man").getAsString().equals(from) || p.get("woman").getAsString().equals(from))
                        && fakeSeenBy(p, from) == Long.parseLong(to)) {
                    m.setTo(Im.account(otherOf(p, from)));
                    m.setFrom(Im.account(String.valueOf(fakeSeenBy(p, otherOf(p, from)))));
                }
            }
            return m;
        });
        talks.clear();
        remarks.clear();
        pubs.clear();
        orders.clear();
        calls.clear();
        used.clear();
        awarded.clear();
        lucky = new Random(20240601L);
        nextId = 1;

        server.route("GET", "talks/friendList", r -> {
            JsonObject me = state.caller(r);
            JsonArray normal = new JsonArray();
            JsonArray close = new JsonArray();
            JsonArray temp = new JsonArray();
            JsonArray pub = new JsonArray();
            String id = id(me);
            for (JsonObject t : talks.values()) {
                String peer = peerOf(t, id);
                if (peer == null || state.users.get(peer) == null || t.has("removedAt")) {
                    continue;
                }
                JsonObject member = member(state.users.get(peer), Long.parseLong(peer), remarks.get(id + ":" + peer));
                if (!friends(t)) {
                    temp.add(member);
                } else if (t.get("intimacy").getAsDouble() >= Seed.intimacyConfig().get("becomeCloseFriendValue").getAsInt()) {
                    close.add(member);
                } else {
                    normal.add(member);
                }
            }
            for (Map.Entry<Long, JsonObject> e : pubs.entrySet()) {
                JsonObject p = e.getValue();
                if ((p.get("man").getAsString().equals(id) || p.get("woman").getAsString().equals(id)) && fakeSeenBy(p, id) == e.getKey()) {
                    long fake = e.getKey();
                    JsonObject member = member(state.users.get(otherOf(p, id)), fake, remarks.get(id + ":" + fake));
                    member.addProperty("pub", true);
                    pub.add(member);
                }
            }
            JsonObject data = new JsonObject();
            data.add("normalFriends", normal);
            data.add("closeFriends", close);
            data.add("tempFriends", temp);
            data.add("pubFriends", pub);
            return data;
        });

        // Removing the relation clears the talk and blocks both sides for deleteRelationBlockHours.
        server.route("DELETE", "talks", r -> {
            JsonObject me = state.caller(r);
            JsonObject t = talks.get(key(id(me), r.need("targetUserId")));
            if (t == null || t.has("removedAt")) {
                throw new StubServer.ApiError("你们还没有建立聊天关系");
            }
            t.addProperty("removedAt", System.currentTimeMillis());
            t.addProperty("intimacy", 0);
            t.remove("sent:" + t.get("a").getAsString());
            t.remove("sent:" + t.get("b").getAsString());
            Im.command(Im.account(id(me)), state.users.get(peerOf(t, id(me))), "remove_friend", new JsonObject());
            return null;
        });

        server.route("POST", "remarks", r -> {
            JsonObject me = state.caller(r);
            String name = r.need("name");
            remarks.put(id(me) + ":" + user(state, r.need("targetUserId")).get("userId").getAsString(), "null".equals(name) ? "" : name);
            return null;
        });

        server.route("POST", "pms/pmAndEasemob", r -> {
            JsonObject me = state.caller(r);
            JsonObject target = user(state, r.need("targetUserId"));
            JsonObject t = openTalk(me, target);
            int useAccost = t.has("sent:" + t.get("a").getAsString()) || t.has("sent:" + t.get("b").getAsString()) ? 0 : 1;
            if (sex(target) == 0) {
                // the service account: no charge
            } else if (sex(me) == 1 && useCard(me, r.get("cardId"), 1)) {
                t.addProperty("intimacy", t.get("intimacy").getAsDouble() + MESSAGE_PRICE / 2.0);
            } else if (sex(me) == 1) {
                spend(state, me, target, t, MESSAGE_PRICE, MESSAGE_PRICE / 2, "私信");
            }
            wrote(t, me, target);
            if (useAccost == 1) {
                countToday(me, "Accost");
            }
            deliver(r, me, target, t, null);
            award(state, me, target, t);
            return result(t, useAccost);
        });

        server.route("POST", "skillTemplates/v4", r -> {
            JsonObject me = state.caller(r);
            JsonObject target = user(state, r.need("targetUserId"));
            long price = skillPrice(r.need("skillTemplateId"));
            JsonObject t = openTalk(me, target);
            if (sex(me) == 1) {
                spend(state, me, target, t, price, price / 2, "互动游戏");
            }
            wrote(t, me, target);
            deliver(r, me, target, t, null);
            return result(t, 0);
        });

        server.route("GET", "giftTemplates", r -> Seed.giftTemplates());

        server.route("GET", "users/asset", r -> {
            JsonObject me = state.caller(r);
            JsonObject data = new JsonObject();
            data.add("userId", me.get("userId"));
            data.add("assetDiamond", me.get("assetDiamond"));
            data.add("vip", me.get("vip"));
            return data;
        });

        server.route("POST", "giftTemplates/v6", r -> {
            JsonObject me = state.caller(r);
            // targetType 1 a user, 2 a dynamic, 3 a comment: the gift goes to its author.
            int type = Integer.parseInt(r.need("targetType"));
            String targetId = r.need("targetId");
            JsonObject target = type == 1 ? user(state, targetId) : CommunityEndpoints.targetOwner(state, type, targetId);
            if (target == me) {
                throw new StubServer.ApiError("不能对自己送礼");
            }
            JsonObject gift = gift(me, target, r);
            int count = Integer.parseInt(r.need("count"));
            JsonObject talk = sex(me) == sex(target) ? null : talk(id(me), id(target), true);
            JsonArray awards = sendGift(state, me, target, talk, gift, count);
            JsonObject comment = CommunityEndpoints.giftSent(state, me, target, gift, count, type, targetId);
            if (talk != null && type == 1) {
                wrote(talk, me, target);
                deliver(r, me, target, talk, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("assetDiamond", me.get("assetDiamond").getAsString());
            data.addProperty("intimacy", talk == null ? 0 : talk.get("intimacy").getAsDouble());
            data.add("luckGiftPondAwardList", awards);
            data.add("comment", comment);
            return data;
        });

        server.route("GET", "chatTypes", r -> Seed.chatTypes());

        // A man's summon: type 0 a word order of a chat type, type 1 a pub order; one of each at a
        // time, 6 diamonds each.
        server.route("POST", "chatOrders", r -> {
            JsonObject me = state.caller(r);
            if (sex(me) != 1) {
                throw new StubServer.ApiError("仅男用户可以发起召唤");
            }
            int type = Integer.parseInt(r.need("type"));
            if (ongoing(id(me), type) != null) {
                throw new StubServer.ApiError("召唤进行中，请稍后再试");
            }
            String typeName = "小酒馆";
            if (type == 0) {
                typeName = null;
                for (JsonElement e : Seed.chatTypes()) {
                    if (e.getAsJsonObject().get("chatTypeId").getAsString().equals(r.get("chatTypeId"))) {
                        typeName = e.getAsJsonObject().get("chatTypeName").getAsString();
                    }
                }
                if (typeName == null) {
                    throw new StubServer.ApiError("聊天类型不存在");
                }
            }
            if (!useCard(me, r.get("cardId"), type == 0 ? 2 : 4)) {
                spend(state, me, null, null, SUMMON_PRICE, 0, "召唤");
            }
            JsonObject order = new JsonObject();
            order.addProperty("chatOrderId", String.valueOf(nextId++));
            order.addProperty("chatTopicName", r.need("chatTopicName"));
            order.addProperty("chatTypeName", typeName);
            order.addProperty("endTime", System.currentTimeMillis() + ORDER_MINUTES * 60000);
            order.addProperty("replyCount", 0);
            order.addProperty("type", type);
            order.addProperty("userId", id(me));
            orders.put(order.get("chatOrderId").getAsString(), order);
            for (JsonObject u : state.users.values()) {
                if (sex(u) == 2) {
                    Im.notice(id(u), "ETM_SendSummonOrder", "有新的召唤：" + order.get("chatTopicName").getAsString(), bean(order));
                }
            }
            return bean(order);
        });

        // The open orders a woman can still take, newest first.
        server.route("GET", "chatOrders", r -> {
            JsonObject me = state.caller(r);
            JsonArray list = new JsonArray();
            List<JsonObject> all = new ArrayList<>(orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i);
                if (sex(me) == 2 && open(o) && !o.has("seen:" + id(me))) {
                    list.add(bean(o));
                }
            }
            return list;
        });

        server.route("GET", "chatOrders/ongoing", r -> {
            JsonObject o = ongoing(id(state.caller(r)), Integer.parseInt(r.need("type")));
            return o == null ? null : bean(o);
        });

        server.route("POST", "chatOrders/ignore", r -> {
            JsonObject me = state.caller(r);
            JsonObject o = order(r.need("chatOrderId"));
            o.addProperty("seen:" + id(me), "ignored");
            return bean(o);
        });

        server.route("POST", "chatOrders/accept", r -> {
            JsonObject me = state.caller(r);
            JsonObject o = order(r.need("chatOrderId"));
            if (sex(me) != 2 || o.has("seen:" + id(me))) {
                throw new StubServer.ApiError("无法接此单");
            }
            if (!open(o)) {
                throw new StubServer.ApiError("来晚了，单子被抢走啦~");
            }
            o.addProperty("seen:" + id(me), "accepted");
            return null;
        });

        // The accepted order's reply opens the talk (word order) or a pub pair (pub order).
        server.route("POST", "chatReplys", r -> {
            JsonObject me = state.caller(r);
            JsonObject o = order(r.need("chatOrderId"));
            if (!"accepted".equals(o.has("seen:" + id(me)) ? o.get("seen:" + id(me)).getAsString() : null)) {
                throw new StubServer.ApiError("请先接单");
            }
            if (!open(o)) {
                throw new StubServer.ApiError("召唤已结束");
            }
            if ((r.get("content") == null || r.get("content").isEmpty()) && r.get("photo") == null && r.get("easemobContent") == null) {
                throw new StubServer.ApiError("请输入回复内容");
            }
            o.addProperty("seen:" + id(me), "replied");
            o.addProperty("replyCount", o.get("replyCount").getAsInt() + 1);
            countToday(me, o.get("type").getAsInt() == 1 ? "ReplyPubOrder" : "ReplyChatOrder");
            String man = o.get("userId").getAsString();
            JsonObject p = null;
            if (o.get("type").getAsInt() == 1) {
                p = new JsonObject();
                p.addProperty("man", man);
                p.addProperty("woman", id(me));
                p.addProperty("manFake", FAKE_ID_BASE + nextId++);
                p.addProperty("womanFake", FAKE_ID_BASE + nextId++);
                p.addProperty("chatOrderId", o.get("chatOrderId").getAsString());
                p.addProperty("talkCount", 1);
                p.addProperty("openInviteStatus", 0);
                pubs.put(p.get("manFake").getAsLong(), p);
                pubs.put(p.get("womanFake").getAsLong(), p);
            } else {
                talk(man, id(me), true).addProperty("sent:" + id(me), true);
            }
            reply(server, state.users.get(man), me, o, p, r);
            return null;
        });

        // Users of the other sex the caller has not written to yet, so a batch is never all
        // accosted.
        server.route("GET", "accosts/list", r -> {
            JsonObject me = state.caller(r);
            long timestamp = Long.parseLong(r.need("timestamp"));
            JsonArray list = new JsonArray();
            List<JsonObject> all = new ArrayList<>(state.users.values());
            for (int i = all.size() - 1; i >= 0 && list.size() < 20; i--) {
                JsonObject u = all.get(i);
                JsonObject t = talks.get(key(id(me), id(u)));
                if (sex(u) != sex(me) && sex(u) != 0 && (t == null || !t.has("sent:" + id(me)))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("userId", id(u));
                    item.addProperty("nickname", u.get("nickname").getAsString());
                    item.addProperty("avatar", str(u, "avatar"));
                    item.addProperty("ipLocationName", str(u, "ipLocationName"));
                    item.addProperty("vip", u.get("vip").getAsInt());
                    item.addProperty("hasAccost", 0);
                    // the 25-message award (see award) is still to be had with this man
                    item.addProperty("hasChatAwardOfTwentyFive", sex(u) == 1 && !awarded.contains(id(u)) ? 1 : 0);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("resultExpireClientTimestamp", timestamp + 30 * 60000);
            return data;
        });

        server.route("GET", "pubs/info", r -> {
            JsonObject me = state.caller(r);
            long fake = Long.parseLong(r.need("targetUserId"));
            JsonObject p = pub(me, fake);
            JsonObject other = state.users.get(otherOf(p, id(me)));
            expireInvite(p);
            JsonObject gift = inviteGift();
            JsonObject data = new JsonObject();
            data.addProperty("deleted", p.has("quit:" + id(other)) ? 1 : 0);
            data.addProperty("openInviteStatus", p.get("openInviteStatus").getAsInt());
            data.addProperty("openInviteAcceptLeftSeconds", p.has("inviteAt")
                    ? Math.max(0, INVITE_SECONDS - (int) ((System.currentTimeMillis() - p.get("inviteAt").getAsLong()) / 1000)) : 0);
            data.addProperty("openInviteGiftName", gift.get("name").getAsString());
            data.addProperty("openInviteGiftImage", gift.get("logo").getAsString());
            data.addProperty("openInviteGiftPrice", gift.get("diamond").getAsString());
            data.addProperty("openInviteTalkCount", INVITE_TALK_COUNT);
            data.addProperty("talkCount", p.get("talkCount").getAsInt());
            data.addProperty("targetSex", sex(other));
            data.addProperty("targetUserId", fake);
            data.addProperty("targetUserRealId", Long.parseLong(id(other)));
            data.addProperty("targetUserNickname", other.get("nickname").getAsString());
            data.addProperty("targetUserAvatar", str(other, "avatar"));
            data.addProperty("targetUserRemark", remarks.containsKey(id(me) + ":" + fake) ? remarks.get(id(me) + ":" + fake) : "");
            data.addProperty("targetVoiceOpen", other.has("isAvi") ? other.get("isAvi").getAsInt() : 0);
            data.addProperty("targetVoicePrice", str(other, "voicePrice"));
            data.addProperty("userAvtar", str(me, "avatar"));
            return data;
        });

        server.route("POST", "pms/pubPmAndEasemob", r -> {
            JsonObject me = state.caller(r);
            JsonObject p = openPub(me, Long.parseLong(r.need("targetUserId")));
            if (sex(me) == 1 && !useCard(me, r.get("cardId"), 1)) {
                spend(state, me, state.users.get(otherOf(p, id(me))), null, MESSAGE_PRICE, MESSAGE_PRICE / 2, "小酒馆私信");
            }
            p.addProperty("talkCount", p.get("talkCount").getAsInt() + 1);
            deliver(r, me, state.users.get(otherOf(p, id(me))), null, p);
            return p.get("talkCount").getAsInt();
        });

        server.route("POST", "skillTemplates/pub", r -> {
            JsonObject me = state.caller(r);
            JsonObject p = openPub(me, Long.parseLong(r.need("targetUserId")));
            long price = skillPrice(r.need("skillTemplateId"));
            if (sex(me) == 1) {
                spend(state, me, state.users.get(otherOf(p, id(me))), null, price, price / 2, "小酒馆互动游戏");
            }
            deliver(r, me, state.users.get(otherOf(p, id(me))), null, p);
            return new JsonObject();
        });

        server.route("POST", "giftTemplates/pub", r -> {
            JsonObject me = state.caller(r);
            JsonObject p = openPub(me, Long.parseLong(r.need("targetId")));
            JsonObject target = state.users.get(otherOf(p, id(me)));
            JsonObject gift = gift(me, target, r);
            int count = Integer.parseInt(r.need("count"));
            JsonArray awards = sendGift(state, me, target, null, gift, count);
            CommunityEndpoints.giftSent(state, me, target, gift, count, 1, null);
            deliver(r, me, target, null, p);
            JsonObject data = new JsonObject();
            data.addProperty("assetDiamond", me.get("assetDiamond").getAsString());
            data.add("luckGiftPondAwardList", awards);
            return data;
        });

        // The man asks the woman to meet outside the pub with the invite gift; she has 300 s.
        server.route("POST", "pubs/sendOpenInvite", r -> {
            JsonObject me = state.caller(r);
            JsonObject p = openPub(me, Long.parseLong(r.need("targetUserId")));
            expireInvite(p);
            if (sex(me) != 1 || p.get("talkCount").getAsInt() < INVITE_TALK_COUNT) {
                throw new StubServer.ApiError("暂时无法邀请");
            }
            int status = p.get("openInviteStatus").getAsInt();
            if (status == 1 || status == 3) {
                throw new StubServer.ApiError("邀请已发出");
            }
            if (balance(me).compareTo(BigDecimal.valueOf(inviteGift().get("diamond").getAsLong())) < 0) {
                throw new StubServer.ApiError("余额不足");
            }
            p.addProperty("openInviteStatus", 1);
            p.addProperty("inviteAt", System.currentTimeMillis());
            JsonObject gift = inviteGift();
            JsonObject invite = new JsonObject();
            invite.addProperty("gift_price", gift.get("diamond").getAsString());
            invite.addProperty("gift_image", gift.get("logo").getAsString());
            invite.addProperty("gift_name", gift.get("name").getAsString());
            invite.addProperty("user_nickname", me.get("nickname").getAsString());
            invite.addProperty("user_avatar", str(me, "avatar"));
            JsonObject woman = state.users.get(otherOf(p, id(me)));
            Im.command(Im.account(String.valueOf(fakeSeenBy(p, id(woman)))), woman, "pub_open_invite", invite);
            return null;
        });

        // type 1 accepts (the gift moves to her and they become a talk), 2 refuses.
        server.route("POST", "pubs/handleOpenInvite", r -> {
            JsonObject me = state.caller(r);
            JsonObject p = pub(me, Long.parseLong(r.need("targetUserId")));
            expireInvite(p);
            if (!p.get("woman").getAsString().equals(id(me)) || p.get("openInviteStatus").getAsInt() != 1) {
                throw new StubServer.ApiError("邀请已失效");
            }
            if ("1".equals(r.need("type"))) {
                JsonObject man = state.users.get(p.get("man").getAsString());
                long price = inviteGift().get("diamond").getAsLong();
                spend(state, man, me, null, price, price, "小酒馆邀请礼物");
                JsonObject t = talk(id(man), id(me), true);
                t.addProperty("sent:" + id(man), true);
                t.addProperty("sent:" + id(me), true);
                p.addProperty("openInviteStatus", 3);
                JsonObject accepted = new JsonObject();
                accepted.addProperty("from_user_id", Long.parseLong(id(me)));
                Im.command(Im.account(String.valueOf(fakeSeenBy(p, id(man)))), man, "pub_open_accept", accepted);
            } else {
                p.addProperty("openInviteStatus", 2);
                JsonObject man = state.users.get(p.get("man").getAsString());
                Im.command(Im.account(String.valueOf(fakeSeenBy(p, id(man)))), man, "pub_open_reject", new JsonObject());
            }
            return null;
        });

        server.route("POST", "pubs/quit", r -> {
            JsonObject me = state.caller(r);
            JsonObject p = pub(me, Long.parseLong(r.need("targetUserId")));
            p.addProperty("quit:" + id(me), true);
            JsonObject other = state.users.get(otherOf(p, id(me)));
            Im.command(Im.account(String.valueOf(fakeSeenBy(p, id(other)))), other, "quit_pub", new JsonObject());
            return null;
        });

        server.route("POST", "remarks/pub", r -> {
            JsonObject me = state.caller(r);
            long fake = Long.parseLong(r.need("targetUserId"));
            pub(me, fake);
            String name = r.need("name");
            remarks.put(id(me) + ":" + fake, "null".equals(name) ? "" : name);
            return null;
        });

        // A token for the media channel the caller joins; uid is the caller's numeric id.
        server.route("GET", "voices/buildTokenWithUserAccount", r -> {
            JsonObject me = state.caller(r);
            String channel = r.need("channelName");
            String target = r.get("targetUserId");
            if (target != null && !target.isEmpty()) {
                JsonObject peer = user(state, target);
                if (sex(peer) == sex(me)) {
                    throw new StubServer.ApiError("同性之间无法连麦");
                }
                if (sex(me) == 1 && balance(me).compareTo(new BigDecimal(voicePrice(peer))) < 0) {
                    throw new StubServer.ApiError("余额不足");
                }
                // The caller's invite (the message its call screen built) reaches the peer once the call may start.
                String invite = r.get("easemobContent");
                if (invite != null && invite.startsWith("{")) {
                    JsonObject a = com.google.gson.JsonParser.parseString(invite).getAsJsonObject();
                    Im.text(Im.account(id(me)), peer, Im.body(a, null), a);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", Integer.toHexString(channel.hashCode()) + "." + Long.toHexString(new Random().nextLong()));
            data.addProperty("uid", Integer.parseInt(id(me)));
            return data;
        });

        // The caller's cards that have not expired (cards live on the user record).
        server.route("GET", "cards/vaild", r -> {
            JsonObject me = state.caller(r);
            JsonArray valid = new JsonArray();
            for (JsonElement card : me.has("cards") ? me.getAsJsonArray("cards") : new JsonArray()) {
                if (card.getAsJsonObject().get("expireTimestamp").getAsLong() > System.currentTimeMillis()) {
                    valid.add(card);
                }
            }
            return valid;
        });

        // Call billing: the first request opens the order, each request charges one minute of the
        // woman's voicePrice, which she earns. A man who can't pay ends the call.
        server.route("PUT", "voices", r -> {
            JsonObject me = state.caller(r);
            String orderNum = r.get("orderNum");
            JsonObject call;
            if (orderNum == null || orderNum.isEmpty()) {
                JsonObject peer = user(state, r.need("targetUserId"));
                if (sex(me) != 1 || sex(peer) != 2) {
                    throw new StubServer.ApiError("无法发起连麦");
                }
                call = new JsonObject();
                call.addProperty("orderNum", "V" + System.currentTimeMillis() + (nextId++));
                call.addProperty("payer", id(me));
                call.addProperty("payee", id(peer));
                call.addProperty("price", voicePrice(peer));
                call.addProperty("startedAt", System.currentTimeMillis());
                call.addProperty("minutes", 0);
                call.addProperty("earned", 0);
                calls.put(call.get("orderNum").getAsString(), call);
            } else {
                call = calls.get(orderNum);
                if (call == null || !call.get("payer").getAsString().equals(id(me)) || call.has("endedAt")) {
                    throw new StubServer.ApiError("连麦已结束");
                }
            }
            long price = new BigDecimal(call.get("price").getAsString()).longValue();
            JsonObject payee = state.users.get(call.get("payee").getAsString());
            try {
                spend(state, me, payee, talks.get(key(id(me), id(payee))), price, price, "语音连麦");
            } catch (StubServer.ApiError e) {
                call.addProperty("endedAt", System.currentTimeMillis());
                throw e;
            }
            call.addProperty("minutes", call.get("minutes").getAsInt() + 1);
            call.addProperty("earned", call.get("earned").getAsLong() + price);
            JsonObject data = new JsonObject();
            data.addProperty("orderNum", call.get("orderNum").getAsString());
            return data;
        });

        // Either side ends the call; a woman who hangs up within 30 s gives back what she earned.
        server.route("PUT", "voices/over", r -> {
            JsonObject me = state.caller(r);
            JsonObject call = calls.get(r.need("orderNum"));
            if (call == null || (!call.get("payer").getAsString().equals(id(me)) && !call.get("payee").getAsString().equals(id(me)))) {
                throw new StubServer.ApiError("连麦订单不存在");
            }
            if (call.has("endedAt")) {
                throw new StubServer.ApiError("连麦已结束");
            }
            long now = System.currentTimeMillis();
            call.addProperty("endedAt", now);
            long earned = call.get("earned").getAsLong();
            if (call.get("payee").getAsString().equals(id(me)) && now - call.get("startedAt").getAsLong() < 30000 && earned > 0) {
                state.moveDiamonds(me, -earned, "连麦不满30秒");
                state.moveDiamonds(state.users.get(call.get("payer").getAsString()), earned, "连麦不满30秒退回");
            }
            return null;
        });

        server.route("GET", "voices/inProcess", r -> {
            JsonObject call = liveCall(id(state.caller(r)));
            JsonObject data = new JsonObject();
            if (call != null) {
                JsonObject order = new JsonObject();
                order.addProperty("orderNum", call.get("orderNum").getAsString());
                data.add("voiceOrder", order);
            }
            return data;
        });

        // Women who take calls; champions are those who talked at least voiceChampionMinutes today.
        server.route("GET", "voices/voiceGirls", r -> voiceUsers(state, r, false));
        server.route("GET", "voices/voiceChampions", r -> voiceUsers(state, r, true));
    }

    /** For users/v6 of another user: the caller's relation to them, on a copy of their record. */
    static void withRelation(JsonObject me, JsonObject target, JsonObject data) {
        JsonObject info = target.deepCopy();
        info.remove("token");
        info.remove("cards");
        JsonObject t = talks.get(key(id(me), id(target)));
        info.addProperty("intimacy", t == null ? 0 : (int) t.get("intimacy").getAsDouble());
        info.addProperty("isTalkRelation", t != null && friends(t) ? 1 : 0);
        info.addProperty("remark", remarks.containsKey(id(me) + ":" + id(target)) ? remarks.get(id(me) + ":" + id(target)) : "");
        data.add("userInfo", info);
        data.addProperty("inDeleteRelationBlock", t != null && blocked(t) ? 1 : 0);
        data.addProperty("hasSendToTarget", t != null && t.has("sent:" + id(me)) ? 1 : 0);
    }

    /** Marks that me wrote in the talk; when that makes the two friends, the peer is told first. */
    private static void wrote(JsonObject t, JsonObject me, JsonObject peer) {
        boolean before = friends(t);
        t.addProperty("sent:" + id(me), true);
        if (!before && friends(t)) {
            JsonObject a = new JsonObject();
            a.addProperty("message_type", "talk_relation_attention");
            a.addProperty("message_content", "你们已互相回复，成为好友");
            a.addProperty("attention_type", "type_chat");
            a.addProperty("message_userinfo", Im.userinfo(me, id(me)).toString());
            a.addProperty("intimacy", String.valueOf(t.get("intimacy").getAsDouble()));
            Im.text(Im.account(id(me)), peer, "你们已互相回复，成为好友", a);
        }
    }

    /** The user's message (the request's easemobContent) to the peer; in a pub it comes from the id the peer sees. */
    private static void deliver(StubServer.Request r, JsonObject me, JsonObject to, JsonObject talk, JsonObject pub) {
        if (r.get("easemobContent") == null && r.get("content") == null) {
            return;
        }
        String shown = pub == null ? id(me) : String.valueOf(fakeSeenBy(pub, id(to)));
        JsonObject a = Im.chat(r.get("easemobContent"), r.get("content"), me, shown, talk == null ? 0 : talk.get("intimacy").getAsDouble());
        if (pub != null) {
            a.addProperty("is_pub_message", 1);
            a.addProperty("chatOrderId", pub.get("chatOrderId").getAsString());
        }
        Im.text(Im.account(shown), to, Im.body(a, r.get("content")), a);
    }

    /**
     * A reply to a summon reaches the man with the order it answers: a word order's from the
     * woman (chat_order_content), a pub order's from her pub id (pub_order_content).
     */
    private static void reply(StubServer server, JsonObject man, JsonObject woman, JsonObject order, JsonObject pub, StubServer.Request r) {
        String topic = order.get("chatTopicName").getAsString();
        JsonObject a = new JsonObject();
        String voice = r.get("easemobContent");
        if ("2".equals(r.get("contentType")) && voice != null && voice.startsWith("{")) {
            JsonObject v = com.google.gson.JsonParser.parseString(voice).getAsJsonObject();
            a.addProperty("message_type", "msg_voice");
            a.addProperty("message_content", str(v, "remotePath") + "?duration=" + str(v, "length"));
        } else {
            a.addProperty("message_type", "text");
            a.addProperty("message_content", r.get("content"));
        }
        JsonObject t = talks.get(key(id(man), id(woman)));
        String shown = pub == null ? id(woman) : String.valueOf(fakeSeenBy(pub, id(man)));
        JsonObject sent = Im.chat(a.toString(), null, woman, shown, t == null ? 0 : t.get("intimacy").getAsDouble());
        if (pub == null) {
            sent.addProperty("chat_order_content", topic);
        } else {
            sent.addProperty("pub_order_content", topic);
            sent.addProperty("is_pub_message", 1);
            sent.addProperty("chatOrderId", pub.get("chatOrderId").getAsString());
        }
        Im.text(Im.account(shown), man, Im.body(sent, null), sent);
        String photo = r.get("photo");
        if (photo != null && !photo.isEmpty()) {
            sent.addProperty("message_type", imageType(server, photo));
            sent.addProperty("message_content", photo);
            sent.remove(pub == null ? "chat_order_content" : "pub_order_content");
            Im.text(Im.account(shown), man, photo, sent);
        }
    }

    /** An image message's type with the size of the uploaded picture ("image" alone when it can't be read). */
    private static String imageType(StubServer server, String url) {
        java.awt.image.BufferedImage image = null;
        try {
            byte[] file = AccountEndpoints.file(server, url);
            image = file == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
        } catch (java.io.IOException e) {
            StubServer.log("unreadable image " + url);
        }
        return image == null ? "image" : "image?width=" + image.getWidth() + "&height=" + image.getHeight();
    }

    /**
     * The 25-message award: the first woman whose talk with a man holds registerGivingTalkCardCount
     * + 1 of his messages (the count the app's notice names) earns chatAwardDiamond.
     */
    private static void award(State state, JsonObject man, JsonObject woman, JsonObject t) {
        if (sex(man) != 1 || sex(woman) != 2 || awarded.contains(id(man))) {
            return;
        }
        int count = (t.has("count:" + id(man)) ? t.get("count:" + id(man)).getAsInt() : 0) + 1;
        t.addProperty("count:" + id(man), count);
        JsonObject version = Seed.version();
        if (count >= version.get("registerGivingTalkCardCount").getAsInt() + 1) {
            awarded.add(id(man));
            state.moveDiamonds(woman, version.get("chatAwardDiamond").getAsLong(), "聊天奖励");
            JsonObject content = new JsonObject();
            content.addProperty("userId", id(man));
            content.addProperty("nickname", man.get("nickname").getAsString());
            Im.notice(id(woman), "ETM_ChatAwardOfTwentyFive", "聊天奖励", content);
        }
    }

    /** Uses of a daily quota (kinds as in Seed.dailyQuotas), per user and day. */
    private static void countToday(JsonObject user, String kind) {
        used.merge(id(user) + ":" + day() + ":" + kind, 1, Integer::sum);
    }

    static int usedToday(JsonObject user, String kind) {
        return used.getOrDefault(id(user) + ":" + day() + ":" + kind, 0);
    }

    private static String day() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    private static int sex(JsonObject user) {
        return user.get("sex").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static BigDecimal balance(JsonObject user) {
        return new BigDecimal(user.get("assetDiamond").getAsString());
    }

    private static String voicePrice(JsonObject woman) {
        String price = str(woman, "voicePrice");
        return price.isEmpty() ? DEFAULT_VOICE_PRICE : price;
    }

    private static JsonObject user(State state, String id) throws StubServer.ApiError {
        JsonObject user = state.users.get(id);
        if (user == null) {
            throw new StubServer.ApiError("用户不存在");
        }
        return user;
    }

    private static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a;
    }

    private static JsonObject talk(String a, String b, boolean create) {
        JsonObject t = talks.get(key(a, b));
        if (t == null && create) {
            t = new JsonObject();
            t.addProperty("a", a);
            t.addProperty("b", b);
            t.addProperty("intimacy", 0);
            talks.put(key(a, b), t);
        }
        return t;
    }

    private static String peerOf(JsonObject t, String id) {
        return t.get("a").getAsString().equals(id) ? t.get("b").getAsString()
                : t.get("b").getAsString().equals(id) ? t.get("a").getAsString() : null;
    }

    /** A talk becomes a friendship once both sides have written. */
    private static boolean friends(JsonObject t) {
        return t.has("sent:" + t.get("a").getAsString()) && t.has("sent:" + t.get("b").getAsString());
    }

    private static boolean blocked(JsonObject t) {
        return t.has("removedAt") && System.currentTimeMillis() - t.get("removedAt").getAsLong()
                < Seed.version().get("deleteRelationBlockHours").getAsLong() * 3600000L;
    }

    /** The talk a message goes into: other sex only, and not within the block after a removal. */
    private static JsonObject openTalk(JsonObject me, JsonObject target) throws StubServer.ApiError {
        if (sex(me) == sex(target)) {
            throw new StubServer.ApiError("同性之间无法发送消息");
        }
        JsonObject t = talk(id(me), id(target), true);
        if (blocked(t)) {
            throw new StubServer.ApiError("解除关系" + Seed.version().get("deleteRelationBlockHours").getAsInt() + "小时内，无法发起互动");
        }
        t.remove("removedAt");
        return t;
    }

    /** The payer pays price, the receiver earns earn, the talk's intimacy rises by price / 2. */
    private static void spend(State state, JsonObject payer, JsonObject receiver, JsonObject talk, long price, long earn, String reason)
            throws StubServer.ApiError {
        if (balance(payer).compareTo(BigDecimal.valueOf(price)) < 0) {
            throw new StubServer.ApiError("余额不足");
        }
        state.moveDiamonds(payer, -price, reason);
        if (receiver != null && earn > 0) {
            state.moveDiamonds(receiver, earn, reason);
        }
        if (talk != null) {
            talk.addProperty("intimacy", talk.get("intimacy").getAsDouble() + price / 2.0);
        }
    }

    /** Uses up the user's valid card of this type with this id (cards live on the user record). */
    private static boolean useCard(JsonObject user, String cardId, int type) {
        JsonArray cards = user.has("cards") ? user.getAsJsonArray("cards") : new JsonArray();
        for (int i = 0; i < cards.size(); i++) {
            JsonObject card = cards.get(i).getAsJsonObject();
            if (card.get("cardId").getAsString().equals(cardId) && card.get("type").getAsInt() == type
                    && card.get("expireTimestamp").getAsLong() > System.currentTimeMillis()) {
                cards.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JsonObject result(JsonObject talk, int useAccost) {
        JsonObject data = new JsonObject();
        data.addProperty("intimacy", talk.get("intimacy").getAsDouble());
        data.addProperty("useAccost", useAccost);
        return data;
    }

    private static long skillPrice(String id) throws StubServer.ApiError {
        JsonObject skills = Seed.skillTemplates();
        if (!skills.has(id)) {
            throw new StubServer.ApiError("互动不存在");
        }
        return skills.get(id).getAsLong();
    }

    /** The gift asked for, once the receiver may have it and the sender can pay for it. */
    private static JsonObject gift(JsonObject me, JsonObject target, StubServer.Request r) throws StubServer.ApiError {
        int count = Integer.parseInt(r.need("count"));
        JsonObject gift = null;
        for (JsonElement e : Seed.giftTemplates()) {
            if (e.getAsJsonObject().get("giftTemplateId").getAsString().equals(r.need("giftTemplateId"))) {
                gift = e.getAsJsonObject();
            }
        }
        if (gift == null || count < 1) {
            throw new StubServer.ApiError("礼物不存在");
        }
        if (sex(target) == 1 && target.get("vip").getAsInt() == 0) {
            throw new StubServer.ApiError("非VIP男用户无法接收礼物");
        }
        if (balance(me).compareTo(BigDecimal.valueOf(gift.get("diamond").getAsLong() * count)) < 0) {
            throw new StubServer.ApiError("余额不足");
        }
        return gift;
    }

    /**
     * Moves count × the gift's price from sender to receiver. Each lucky box draws from the
     * server's seeded Random; what it wins goes to the receiver and is listed.
     */
    private static JsonArray sendGift(State state, JsonObject me, JsonObject target, JsonObject talk, JsonObject gift, int count)
            throws StubServer.ApiError {
        long total = gift.get("diamond").getAsLong() * count;
        spend(state, me, target, talk, total, total, "礼物");
        JsonArray awards = new JsonArray();
        if (gift.get("isLuck").getAsInt() == 1) {
            int[] prizes = {5, 10, 20, 50, 100};
            for (int i = 0; i < count; i++) {
                if (lucky.nextInt(100) < 30) {
                    int prize = prizes[lucky.nextInt(prizes.length)];
                    state.moveDiamonds(target, prize, "幸运盒子");
                    awards.add(String.valueOf(prize));
                }
            }
        }
        return awards;
    }

    private static JsonObject member(JsonObject user, long shownId, String remark) {
        JsonObject box = new JsonObject();
        for (String k : new String[]{"userId", "nickname", "avatar", "sex", "vip", "charmLevel"}) {
            if (user.has(k)) {
                box.add(k, user.get(k));
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", shownId);
        m.addProperty("nickname", user.get("nickname").getAsString());
        m.addProperty("remark", remark == null ? "" : remark);
        m.addProperty("pub", false);
        m.add("userBox", box);
        return m;
    }

    private static JsonObject order(String id) throws StubServer.ApiError {
        JsonObject o = orders.get(id);
        if (o == null) {
            throw new StubServer.ApiError("召唤单不存在");
        }
        return o;
    }

    private static boolean open(JsonObject o) {
        return o.get("replyCount").getAsInt() < 5 && o.get("endTime").getAsLong() > System.currentTimeMillis();
    }

    private static JsonObject ongoing(String userId, int type) {
        for (JsonObject o : orders.values()) {
            if (o.get("userId").getAsString().equals(userId) && o.get("type").getAsInt() == type && open(o)) {
                return o;
            }
        }
        return null;
    }

    /** The order as the app's ChatOrderBean, without who has seen it. */
    private static JsonObject bean(JsonObject o) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"chatOrderId", "chatTopicName", "chatTypeName", "endTime", "replyCount", "type"}) {
            b.add(k, o.get(k));
        }
        return b;
    }

    private static long fakeSeenBy(JsonObject p, String id) {
        return p.get("man").getAsString().equals(id) ? p.get("womanFake").getAsLong() : p.get("manFake").getAsLong();
    }

    private static String otherOf(JsonObject p, String id) {
        return p.get("man").getAsString().equals(id) ? p.get("woman").getAsString() : p.get("man").getAsString();
    }

    /** The pub pair in which the caller sees the other side as fakeId. */
    private static JsonObject pub(JsonObject me, long fakeId) throws StubServer.ApiError {
        JsonObject p = pubs.get(fakeId);
        if (p == null || (!p.get("man").getAsString().equals(id(me)) && !p.get("woman").getAsString().equals(id(me)))
                || fakeSeenBy(p, id(me)) != fakeId) {
            throw new StubServer.ApiError("小酒馆对话不存在");
        }
        return p;
    }

    /** The user behind an id the caller sees: a pub id's real user, else the id itself. */
    static String behind(JsonObject me, String id) {
        try {
            return id.matches("\\d{11}") ? otherOf(pub(me, Long.parseLong(id)), id(me)) : id;
        } catch (StubServer.ApiError e) {
            return id;
        }
    }

    private static JsonObject openPub(JsonObject me, long fakeId) throws StubServer.ApiError {
        JsonObject p = pub(me, fakeId);
        if (p.has("quit:" + otherOf(p, id(me))) || p.has("quit:" + id(me))) {
            throw new StubServer.ApiError("对方已退出小酒馆，无法发起互动");
        }
        if (p.get("openInviteStatus").getAsInt() == 3) {
            throw new StubServer.ApiError("请通过个人主页与对方联系吧，小酒馆消息记录将于72小时后清空");
        }
        return p;
    }

    private static void expireInvite(JsonObject p) {
        if (p.get("openInviteStatus").getAsInt() == 1
                && System.currentTimeMillis() - p.get("inviteAt").getAsLong() >= INVITE_SECONDS * 1000L) {
            p.addProperty("openInviteStatus", 2);
        }
    }

    private static JsonObject inviteGift() {
        JsonArray gifts = Seed.giftTemplates();
        return gifts.get(gifts.size() - 1).getAsJsonObject();
    }

    private static JsonObject liveCall(String userId) {
        for (JsonObject c : calls.values()) {
            if (!c.has("endedAt") && (c.get("payer").getAsString().equals(userId) || c.get("payee").getAsString().equals(userId))) {
                return c;
            }
        }
        return null;
    }

    private static JsonArray voiceUsers(State state, StubServer.Request r, boolean champions) throws StubServer.ApiError {
        int page = Math.max(1, Integer.parseInt(r.need("page")));
        long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % 86400000L;
        int championMinutes = Seed.version().get("voiceChampionMinutes").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : state.users.values()) {
            if (sex(u) != 2 || !u.has("isAvi") || u.get("isAvi").getAsInt() != 1) {
                continue;
            }
            int minutes = 0;
            for (JsonObject c : calls.values()) {
                if (c.get("payee").getAsString().equals(id(u)) && c.get("startedAt").getAsLong() >= dayStart) {
                    minutes += c.get("minutes").getAsInt();
                }
            }
            if (!champions || minutes >= championMinutes) {
                found.add(u);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(found.size(), page * 20); i++) {
            JsonObject u = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("userId", Integer.parseInt(id(u)));
            item.addProperty("nickname", u.get("nickname").getAsString());
            item.addProperty("avatar", str(u, "avatar"));
            item.addProperty("charmLevel", u.has("charmLevel") ? u.get("charmLevel").getAsInt() : 0);
            item.addProperty("voiceIntroduce", str(u, "voiceIntroduce"));
            item.addProperty("voicePrice", voicePrice(u));
            item.addProperty("voiceStatus", liveCall(id(u)) != null ? 1 : 0);
            list.add(item);
        }
        return list;
    }
}
