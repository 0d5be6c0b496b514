// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend stand-in's community handlers: dynamics (posts), comments, likes, the interactions
 * on one's own dynamics, the gift wall, yesterday's boards and the assigned game videos.
 */
public class CommunityEndpoints {

    /** The community data of one server's state. */
    public static class Data {
        public final Map<String, JsonObject> dynamics = new LinkedHashMap<>();
        public final Map<String, JsonObject> comments = new LinkedHashMap<>();
        /** Interactions on a user's dynamics and comments, oldest first; ownerId is the receiver. */
        public final List<JsonObject> interacts = new ArrayList<>();
        /** Assigned game videos by id: task submissions and red-packet punishment videos. */
        public final Map<String, JsonObject> taskVideos = new LinkedHashMap<>();
        public final Map<String, JsonObject> redPackets = new LinkedHashMap<>();
        /** Gifts sent, for the gift wall: senderId, receiverId, giftTemplateId, count, value, time. */
        public final List<JsonObject> gifts = new ArrayList<>();
        private long nextId = 1;

        String newId() {
            return String.valueOf(nextId++);
        }
    }

    private static final Map<State, Data> DATA = new WeakHashMap<>();
    private static final int PAGE = 10;

    public static Data data(State state) {
        synchronized (DATA) {
            Data data = DATA.get(state);
            if (data == null) {
                data = new Data();
                DATA.put(state, data);
            }
            return data;
        }
    }

    static void register(StubServer server) {
        State state = server.state;
        Data d = data(state);

        // Publish: women free; a man pays 6 diamonds unless he gives a valid type-3/4 card.
        // The second form (redpacketAssignId) shares an owned punishment video as a game dynamic.
        server.route("POST", "dynamics/v2", r -> {
            JsonObject me = state.caller(r);
            JsonObject dyn = new JsonObject();
            String id;
            if (r.get("redpacketAssignId") != null) {
                id = shareGame(d, me, r.get("redpacketAssignId"));
            } else {
                String content = r.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new StubServer.ApiError("请输入动态内容");
                }
                String contentType = "2".equals(r.get("contentType")) ? "2" : "1";
                String photo = r.get("photo") == null || r.get("photo").isEmpty() ? "null" : r.get("photo");
                if (contentType.equals("2") && photo.equals("null")) {
                    throw new StubServer.ApiError("请先录音");
                }
                if (num(me, "sex") == 1) {
                    if (num(me, "vip") == 0) {
                        throw new StubServer.ApiError("开通VIP后才能发布动态");
                    }
                    if (!useCard(me, r.get("cardId"))) {
                        pay(state, me, 6, "发布动态");
                    }
                }
                dyn.addProperty("type", 1);
                dyn.addProperty("contentType", Integer.parseInt(contentType));
                dyn.addProperty("content", content);
                dyn.addProperty("photo", photo);
                dyn.addProperty("topicId", r.get("topicId") == null || r.get("topicId").isEmpty() ? "0" : r.get("topicId"));
                dyn.addProperty("allowRecommend", "0".equals(r.get("allowRecommend")) ? 0 : 1);
                id = add(d, me, dyn);
            }
            JsonObject data = new JsonObject();
            data.addProperty("dynamicId", id);
            return data;
        });

        // The picture check before publishing: only a file uploaded to this server passes.
        server.route("GET", "censors/ishumei", r -> {
            state.caller(r);
            String prefix = server.baseUrl() + "files/";
            String url = r.need("url");
            return url.startsWith(prefix) && state.files.containsKey(url.substring(prefix.length())) ? "PASS" : "REJECT";
        });

        server.route("GET", "dynamics/v6", r -> {
            JsonObject me = state.caller(r);
            JsonObject dyn = dynamic(d, r.need("dynamicId"));
            JsonObject v = dynamicView(state, d, dyn, me);
            v.add("commentList", commentPage(state, d, dyn, me, 1));
            return v;
        });

        // Pinned dynamics that may be shown on the square, newest first.
        server.route("GET", "dynamics/top", r -> {
            JsonObject me = state.caller(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject dyn : live(d)) {
                if (num(dyn, "isTop") == 1 && num(dyn, "allowRecommend") == 1) {
                    list.add(dyn);
                }
            }
            return views(state, d, list, me, "0", 3);
        });

        // The square: dynamics that allow recommending and are not already pinned on top.
        server.route("GET", "dynamics/recommends", r -> {
            JsonObject me = state.caller(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject dyn : live(d)) {
                if (num(dyn, "allowRecommend") == 1 && num(dyn, "isTop") == 0) {
                    list.add(dyn);
                }
            }
            return views(state, d, list, me, r.get("dynamicId"), PAGE);
        });

        // The newest dynamics of everyone, paged by the last dynamicId shown.
        server.route("GET", "dynamics/friends", r -> {
            JsonObject me = state.caller(r);
            return views(state, d, live(d), me, r.get("dynamicId"), PAGE);
        });

        // One user's dynamics, pinned first, paged by the last topTimestamp shown.
        server.route("GET", "dynamics/byTime", r -> {
            JsonObject me = state.caller(r);
            String target = r.get("targetUserId") == null || r.get("targetUserId").isEmpty() ? str(me, "userId") : r.get("targetUserId");
            String cursor = r.get("topTimestamp");
            long before = cursor == null || cursor.isEmpty() || cursor.equals("0") ? Long.MAX_VALUE : Long.parseLong(cursor);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject dyn : live(d)) {
                if (str(dyn, "userId").equals(target) && Long.parseLong(topTimestamp(dyn)) < before) {
                    list.add(dyn);
                }
            }
            list.sort((a, b) -> Long.compare(Long.parseLong(topTimestamp(b)), Long.parseLong(topTimestamp(a))));
            JsonArray out = new JsonArray();
            for (int i = 0; i < list.size() && i < PAGE; i++) {
                out.add(dynamicView(state, d, list.get(i), me));
            }
            return out;
        });

        // The author pins or unpins a dynamic.
        server.route("PUT", "dynamics", r -> {
            JsonObject dyn = own(state, d, r);
            dyn.addProperty("isTop", 1 - num(dyn, "isTop"));
            return null;
        });

        server.route("DELETE", "dynamics", r -> {
            own(state, d, r).addProperty("deleted", true);
            return null;
        });

        // Interactions on the caller's dynamics and comments, newest first, 20 a page.
        server.route("GET", "dynamicDetails", r -> {
            JsonObject me = state.caller(r);
            int page = Math.max(1, Integer.parseInt(r.need("page")));
            List<JsonObject> mine = new ArrayList<>();
            for (int i = d.interacts.size() - 1; i >= 0; i--) {
                if (str(d.interacts.get(i), "ownerId").equals(str(me, "userId"))) {
                    mine.add(d.interacts.get(i));
                }
            }
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * 20; i < mine.size() && i < page * 20; i++) {
                JsonObject it = mine.get(i);
                JsonObject v = new JsonObject();
                for (String key : new String[]{"dynamicDetailId", "dynamicId", "selfId", "targetId", "type", "userId"}) {
                    v.add(key, it.get(key));
                }
                JsonObject remark = it.getAsJsonObject("remark").deepCopy();
                JsonObject dyn = d.dynamics.get(str(it, "dynamicId"));
                JsonObject self = d.comments.get(str(it, "selfId"));
                boolean deleted = dyn == null || dyn.has("deleted") || self != null && !alive(d, self);
                remark.addProperty("deleted", deleted ? "1" : "0");
                v.addProperty("remark", remark.toString());
                v.add("userBox", publicUser(state.users.get(str(it, "userId"))));
                out.add(v);
            }
            return out;
        });

        // Top-level comments of a dynamic, newest first, each with its replies.
        server.route("GET", "comments", r -> {
            JsonObject me = state.caller(r);
            return commentPage(state, d, dynamic(d, r.need("dynamicId")), me, Math.max(1, Integer.parseInt(r.need("page"))));
        });

        // A comment on a dynamic (type 1) or a reply to a comment (type 2): text with an optional
        // photo, or a voice clip (contentType 2, url?duration=N).
        server.route("POST", "comments/v2", r -> {
            JsonObject me = state.caller(r);
            String content = r.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new StubServer.ApiError("请输入评论内容");
            }
            if (num(me, "sex") == 1 && num(me, "vip") == 0) {
                throw new StubServer.ApiError("开通VIP后才能评论");
            }
            JsonObject comment = new JsonObject();
            JsonObject dyn;
            JsonObject target = null;
            if ("2".equals(r.get("type"))) {
                target = d.comments.get(r.need("targetId"));
                if (target == null || !alive(d, target)) {
                    throw new StubServer.ApiError("评论已删除");
                }
                dyn = d.dynamics.get(str(target, "dynamicId"));
                comment.addProperty("parentId", target.has("parentId") ? str(target, "parentId") : str(target, "commentId"));
                comment.addProperty("targetNickname", str(state.users.get(str(target, "userId")), "nickname"));
            } else {
                dyn = dynamic(d, r.need("targetId"));
            }
            int contentType = "2".equals(r.get("contentType")) ? 2 : 1;
            String photo = r.get("photo") == null || r.get("photo").isEmpty() ? "null" : r.get("photo");
            comment = addComment(d, dyn, me, comment, content, photo, contentType);
            JsonObject remark = remark(dyn);
            remark.addProperty("commentContent", content);
            remark.addProperty("contentType", String.valueOf(contentType));
            if (target == null) {
                interact(d, str(dyn, "userId"), me, 4, dyn, str(dyn, "dynamicId"), str(comment, "commentId"), remark);
            } else {
                interact(d, str(target, "userId"), me, 5, dyn, str(target, "commentId"), str(comment, "commentId"), remark);
            }
            JsonObject data = new JsonObject();
            data.add("commentData", commentView(state, d, comment, me));
            return data;
        });

        // The comment's author or the dynamic's author deletes it (with its replies).
        server.route("DELETE", "comments", r -> {
            JsonObject me = state.caller(r);
            JsonObject comment = d.comments.get(r.need("commentId"));
            if (comment == null || !alive(d, comment)) {
                throw new StubServer.ApiError("评论已删除");
            }
            String uid = str(me, "userId");
            if (!uid.equals(str(comment, "userId")) && !uid.equals(str(d.dynamics.get(str(comment, "dynamicId")), "userId"))) {
                throw new StubServer.ApiError("无权删除该评论");
            }
            comment.addProperty("deleted", true);
            return null;
        });

        // type 1 = like, of a dynamic, a task video or a red-packet video (by which id is sent).
        server.route("POST", "likes", r -> {
            JsonObject me = state.caller(r);
            if (!"1".equals(r.get("type"))) {
                throw new StubServer.ApiError("类型错误");
            }
            JsonObject target;
            if (r.get("taskSubmitId") != null) {
                target = video(d.taskVideos, r.get("taskSubmitId"));
            } else if (r.get("redpacketAssignId") != null) {
                target = video(d.redPackets, r.get("redpacketAssignId"));
            } else {
                target = dynamic(d, r.need("dynamicId"));
                if (str(target, "userId").equals(str(me, "userId"))) {
                    throw new StubServer.ApiError("不能对自己点赞");
                }
            }
            JsonArray likes = target.getAsJsonArray("likes");
            if (likes.contains(new JsonPrimitive(str(me, "userId")))) {
                throw new StubServer.ApiError("已经点过赞了");
            }
            likes.add(str(me, "userId"));
            if (r.get("dynamicId") != null) {
                interact(d, str(target, "userId"), me, 1, target, str(target, "dynamicId"), null, remark(target));
            }
            return null;
        });

        // A user's gift wall: what they sent and received, by gift, and the catalogue with the
        // gifts they have received unlocked.
        server.route("GET", "giftDetails/map", r -> {
            JsonObject me = state.caller(r);
            String uid = r.get("targetUserId") == null || r.get("targetUserId").isEmpty() ? str(me, "userId") : r.get("targetUserId");
            JsonArray catalogue = new JsonArray();
            JsonArray sent = new JsonArray();
            JsonArray received = new JsonArray();
            int totalSent = 0;
            int totalReceived = 0;
            for (JsonElement e : Seed.giftTemplates()) {
                JsonObject t = e.getAsJsonObject();
                int out = 0;
                int in = 0;
                for (JsonObject g : d.gifts) {
                    if (str(g, "giftTemplateId").equals(str(t, "giftTemplateId"))) {
                        out += str(g, "senderId").equals(uid) ? num(g, "count") : 0;
                        in += str(g, "receiverId").equals(uid) ? num(g, "count") : 0;
                    }
                }
                if (out > 0) {
                    sent.add(wallItem(t, out, 1));
                }
                if (in > 0) {
                    received.add(wallItem(t, in, 1));
                }
                catalogue.add(wallItem(t, in, in > 0 ? 1 : 0));
                totalSent += out;
                totalReceived += in;
            }
            JsonObject data = new JsonObject();
            data.add("giftTempList", catalogue);
            data.addProperty("lockCount", received.size());
            data.add("sendGifttempList", sent);
            data.add("receiveGifttempList", received);
            data.addProperty("totalSendCount", totalSent);
            data.addProperty("totalReceiveCount", totalReceived);
            return data;
        });

        // Yesterday's boards: who earned most from gifts, calls and chat.
        server.route("GET", "users/yesterdayRank", r -> {
            long today = startOfToday();
            JsonObject data = new JsonObject();
            long from = today - 86400000L;
            data.add("giftRankList", board(state, income(state, from, today, "礼物", "小酒馆邀请礼物"), null));
            data.add("callRankList", board(state, income(state, from, today, "语音连麦", "连麦不满30秒"), null));
            data.add("chatRankList", board(state, income(state, from, today, "私信", "小酒馆私信"), null));
            return data;
        });

        // The game board: what users have earned from chat games.
        server.route("GET", "users/gameRank", r -> {
            JsonObject data = new JsonObject();
            data.add("gameRankList", board(state, income(state, 0, Long.MAX_VALUE, "互动游戏", "小酒馆互动游戏"), "gameIncome"));
            return data;
        });

        server.route("GET", "taskSubmits/taskVideo", r -> videoView(video(d.taskVideos, r.need("taskSubmitId")), state.caller(r)));

        server.route("GET", "redPackets/punishmentVideo", r -> videoView(video(d.redPackets, r.need("redpacketAssignId")), state.caller(r)));

        server.route("PUT", "taskSubmits/hot", r -> {
            state.caller(r);
            video(d.taskVideos, r.need("taskSubmitId")).addProperty("isHot", 1);
            return null;
        });

        server.route("PUT", "redPackets/hot", r -> {
            state.caller(r);
            video(d.redPackets, r.need("redpacketAssignId")).addProperty("isHot", 1);
            return null;
        });
    }

    /** A new dynamic of me, published now; its id. */
    private static String add(Data d, JsonObject me, JsonObject dyn) {
        String id = d.newId();
        long now = System.currentTimeMillis();
        dyn.addProperty("dynamicId", id);
        dyn.addProperty("userId", str(me, "userId"));
        dyn.addProperty("created", now);
        dyn.addProperty("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        dyn.addProperty("isTop", 0);
        dyn.addProperty("receiveDiamond", "0");
        dyn.add("likes", new JsonArray());
        dyn.add("giftSenders", new JsonArray());
        d.dynamics.put(id, dyn);
        return id;
    }

    /** Shares me's punishment video as a game dynamic (content "title|assignId") once; its id. */
    private static String shareGame(Data d, JsonObject me, String assignId) throws StubServer.ApiError {
        JsonObject video = d.redPackets.get(assignId);
        if (video == null || !str(video, "userId").equals(str(me, "userId"))) {
            throw new StubServer.ApiError("视频不存在");
        }
        if (video.has("dynamicId")) {
            throw new StubServer.ApiError("该视频已分享");
        }
        String id = gameDynamic(d, me, video, assignId);
        video.addProperty("dynamicId", id);
        return id;
    }

    /** Publishes me's game dynamic for the video; its id. */
    private static String gameDynamic(Data d, JsonObject me, JsonObject video, String assignId) {
        JsonObject dyn = new JsonObject();
        dyn.addProperty("type", 2);
        dyn.addProperty("contentType", 1);
        dyn.addProperty("content", str(video, "title") + "|" + assignId);
        dyn.addProperty("photo", str(video, "url"));
        dyn.addProperty("allowRecommend", 1);
        return add(d, me, dyn);
    }

    /**
     * The club game's punishment video for an account, as the game on the backend gives it (the
     * operator's `server PHONE game=TITLE video=FILE`): the file kept and served, a red-packet
     * record of type 2 owned by the account, and the game's dynamic for it, which is not the
     * owner's share.
     */
    static void gameVideo(StubServer server, JsonObject user, String title, String video) throws IOException {
        Data d = data(server.state);
        java.nio.file.Path file = java.nio.file.Paths.get(String.valueOf(video));
        JsonObject packet = new JsonObject();
        packet.addProperty("title", title);
        packet.addProperty("url", server.keep("game", file.getFileName().toString(), java.nio.file.Files.readAllBytes(file)));
        packet.addProperty("userId", str(user, "userId"));
        packet.addProperty("starterId", str(user, "userId"));
        packet.addProperty("clubId", "0");
        packet.addProperty("type", 2);
        packet.addProperty("isHot", 0);
        packet.addProperty("redDiamond", "0");
        packet.add("likes", new JsonArray());
        String id = d.newId();
        d.redPackets.put(id, packet);
        gameDynamic(d, user, packet, id);
    }

    /** For giftTemplates/v6: who receives a gift on a dynamic (targetType 2) or a comment (3). */
    public static JsonObject targetOwner(State state, int targetType, String targetId) throws StubServer.ApiError {
        Data d = data(state);
        JsonObject target = targetType == 2 ? dynamic(d, targetId) : d.comments.get(targetId);
        if (target == null || !alive(d, target)) {
            throw new StubServer.ApiError("礼物对象不存在");
        }
        return state.users.get(str(target, "userId"));
    }

    /**
     * For giftTemplates/v6, once the diamonds have moved: logs the gift for the gift wall. A gift
     * on a dynamic (targetType 2) or a comment (3) also adds its value to the target, leaves a
     * gift comment (contentType 3) and tells the owner; that comment is answered as the app's
     * CommentData (null for other targets).
     */
    public static JsonObject giftSent(State state, JsonObject sender, JsonObject receiver, JsonObject template, int count,
                                      int targetType, String targetId) {
        Data d = data(state);
        BigDecimal value = new BigDecimal(str(template, "diamond")).multiply(BigDecimal.valueOf(count));
        JsonObject log = new JsonObject();
        log.addProperty("senderId", str(sender, "userId"));
        log.addProperty("receiverId", str(receiver, "userId"));
        log.add("giftTemplateId", template.get("giftTemplateId"));
        log.addProperty("count", count);
        log.addProperty("value", value);
        log.addProperty("time", System.currentTimeMillis());
        d.gifts.add(log);
        if (targetType != 2 && targetType != 3) {
            return null;
        }
        JsonObject target = targetType == 2 ? d.dynamics.get(targetId) : d.comments.get(targetId);
        target.addProperty("receiveDiamond", new BigDecimal(str(target, "receiveDiamond")).add(value).toPlainString());
        JsonArray senders = target.getAsJsonArray("giftSenders");
        if (!senders.contains(new JsonPrimitive(str(sender, "userId")))) {
            senders.add(str(sender, "userId"));
        }
        JsonObject gift = new JsonObject();
        gift.add("giftName", template.get("giftName"));
        gift.addProperty("giftCount", count);
        gift.addProperty("diamond", value);
        JsonObject dyn = targetType == 2 ? target : d.dynamics.get(str(target, "dynamicId"));
        JsonObject comment = new JsonObject();
        if (targetType == 3) {
            comment.addProperty("parentId", target.has("parentId") ? str(target, "parentId") : str(target, "commentId"));
            comment.addProperty("targetNickname", str(receiver, "nickname"));
        }
        comment = addComment(d, dyn, sender, comment, gift.toString(), "null", 3);
        JsonObject remark = remark(dyn);
        remark.add("giftName", gift.get("giftName"));
        remark.addProperty("giftCount", count);
        remark.addProperty("diamond", value.toPlainString());
        if (targetType == 3) {
            remark.add("commentContent", target.get("content"));
        }
        interact(d, str(receiver, "userId"), sender, targetType == 2 ? 9 : 3, dyn, targetId, str(comment, "commentId"), remark);
        return commentView(state, d, comment, sender);
    }

    private static JsonObject wallItem(JsonObject template, int count, int unlocked) {
        JsonObject item = new JsonObject();
        item.add("name", template.get("name"));
        item.add("diamond", template.get("diamond"));
        item.add("logo", template.get("logo"));
        item.add("shadowLogo", template.get("logo"));
        item.addProperty("count", count);
        item.addProperty("isLock", unlocked);
        return item;
    }

    private static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Diamonds earned per user in [from, to) from movements of these reasons (spends count less). */
    private static Map<String, BigDecimal> income(State state, long from, long to, String... reasons) {
        Map<String, BigDecimal> income = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> e : state.ledger.entrySet()) {
            for (JsonObject row : e.getValue()) {
                long time = row.get("time").getAsLong();
                if (time >= from && time < to && java.util.Arrays.asList(reasons).contains(str(row, "remark"))) {
                    BigDecimal amount = new BigDecimal(str(row, "diamond"));
                    income.merge(e.getKey(), num(row, "status") == 1 ? amount : amount.negate(), BigDecimal::add);
                }
            }
        }
        income.values().removeIf(v -> v.signum() <= 0);
        return income;
    }

    /** Users by income, highest first, 20 at most; valueKey names the amount when shown. */
    private static JsonArray board(State state, Map<String, BigDecimal> income, String valueKey) {
        List<Map.Entry<String, BigDecimal>> entries = new ArrayList<>(income.entrySet());
        entries.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < entries.size() && i < 20; i++) {
            JsonObject user = state.users.get(entries.get(i).getKey());
            JsonObject row = new JsonObject();
            row.addProperty("userId", str(user, "userId"));
            row.add("nickname", user.get("nickname"));
            row.add("avatar", user.get("avatar"));
            if (valueKey != null) {
                row.addProperty(valueKey, entries.get(i).getValue().toPlainString());
            }
            out.add(row);
        }
        return out;
    }

    private static JsonObject addComment(Data d, JsonObject dyn, JsonObject author, JsonObject comment,
                                         String content, String photo, int contentType) {
        String id = d.newId();
        comment.addProperty("commentId", id);
        comment.addProperty("dynamicId", str(dyn, "dynamicId"));
        comment.addProperty("userId", str(author, "userId"));
        comment.addProperty("content", content);
        comment.addProperty("photo", photo);
        comment.addProperty("contentType", contentType);
        comment.addProperty("commentType", 1);
        comment.addProperty("receiveDiamond", "0");
        comment.add("giftSenders", new JsonArray());
        d.comments.put(id, comment);
        return comment;
    }

    /** Records an interaction for the owner of what was acted on (none on one's own things). */
    private static void interact(Data d, String ownerId, JsonObject actor, int type, JsonObject dyn,
                                 String targetId, String selfId, JsonObject remark) {
        if (ownerId.equals(str(actor, "userId"))) {
            return;
        }
        JsonObject it = new JsonObject();
        it.addProperty("dynamicDetailId", d.newId());
        it.addProperty("ownerId", ownerId);
        it.addProperty("userId", str(actor, "userId"));
        it.addProperty("type", type);
        it.addProperty("dynamicId", str(dyn, "dynamicId"));
        it.addProperty("targetId", targetId);
        it.addProperty("selfId", selfId);
        it.add("remark", remark);
        d.interacts.add(it);
        // the owner hears of it from admin: a like, or another interaction (InteractActivity's list)
        JsonObject content = new JsonObject();
        content.addProperty("userId", str(actor, "userId"));
        content.addProperty("nickname", str(actor, "nickname"));
        content.addProperty("dynamicContent", str(dyn, "content"));
        Im.notice(ownerId, type == 1 ? "ETM_DynamicBeLiked" : "interactive_notification",
                type == 1 ? str(actor, "nickname") + "点赞了你的动态" : str(actor, "nickname") + "与你互动了", content);
    }

    private static JsonObject remark(JsonObject dyn) {
        JsonObject remark = new JsonObject();
        remark.add("dynamicContent", dyn.get("content"));
        remark.add("dynamicPhoto", dyn.get("photo"));
        return remark;
    }

    /** Takes 6 diamonds; a balance below that is refused with the app's "余额不足". */
    private static void pay(State state, JsonObject user, long amount, String reason) throws StubServer.ApiError {
        if (new BigDecimal(str(user, "assetDiamond")).compareTo(BigDecimal.valueOf(amount)) < 0) {
            throw new StubServer.ApiError("钻石余额不足");
        }
        state.moveDiamonds(user, -amount, reason);
    }

    /** Uses up the user's card of type 3 or 4 with this id when it is still valid. */
    private static boolean useCard(JsonObject user, String cardId) {
        if (cardId == null || !user.has("cards")) {
            return false;
        }
        JsonArray cards = user.getAsJsonArray("cards");
        for (int i = 0; i < cards.size(); i++) {
            JsonObject card = cards.get(i).getAsJsonObject();
            int type = num(card, "type");
            if (cardId.equals(str(card, "cardId")) && (type == 3 || type == 4)
                    && card.get("expireTimestamp").getAsLong() > System.currentTimeMillis()) {
                cards.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JsonObject dynamic(Data d, String id) throws StubServer.ApiError {
        JsonObject dyn = d.dynamics.get(id);
        if (dyn == null || dyn.has("deleted")) {
            throw new StubServer.ApiError("该动态已删除");
        }
        return dyn;
    }

    /** The caller's own dynamic named by the request. */
    private static JsonObject own(State state, Data d, StubServer.Request r) throws StubServer.ApiError {
        JsonObject me = state.caller(r);
        JsonObject dyn = dynamic(d, r.need("dynamicId"));
        if (!str(dyn, "userId").equals(str(me, "userId"))) {
            throw new StubServer.ApiError("只能操作自己的动态");
        }
        return dyn;
    }

    private static JsonObject video(Map<String, JsonObject> videos, String id) throws StubServer.ApiError {
        JsonObject video = videos.get(id);
        if (video == null) {
            throw new StubServer.ApiError("视频不存在");
        }
        if (!video.has("likes")) {
            video.add("likes", new JsonArray());
        }
        return video;
    }

    private static JsonObject videoView(JsonObject video, JsonObject me) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"clubId", "isHot", "redDiamond", "starterId", "type", "userId"}) {
            v.add(key, video.get(key));
        }
        JsonArray likes = video.getAsJsonArray("likes");
        v.addProperty("likeCount", likes.size());
        v.addProperty("isLike", likes.contains(new JsonPrimitive(str(me, "userId"))) ? 1 : 0);
        v.addProperty("isBuy", 0); // nothing here sells a video
        return v;
    }

    /** Undeleted dynamics, newest first. */
    private static List<JsonObject> live(Data d) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject dyn : d.dynamics.values()) {
            if (!dyn.has("deleted")) {
                list.add(0, dyn);
            }
        }
        return list;
    }

    /** At most max of the (newest-first) list after the dynamic whose id is the cursor. */
    private static JsonArray views(State state, Data d, List<JsonObject> list, JsonObject me, String cursor, int max) {
        long after = cursor == null || cursor.isEmpty() || cursor.equals("0") ? Long.MAX_VALUE : Long.parseLong(cursor);
        JsonArray out = new JsonArray();
        for (JsonObject dyn : list) {
            if (Long.parseLong(str(dyn, "dynamicId")) < after && out.size() < max) {
                out.add(dynamicView(state, d, dyn, me));
            }
        }
        return out;
    }

    /** A pinned dynamic's timestamp starts with 9, so it sorts before the others. */
    private static String topTimestamp(JsonObject dyn) {
        return (num(dyn, "isTop") == 1 ? "9" : "") + dyn.get("created").getAsLong();
    }

    /** A dynamic as the app's DynamicData, seen by me. */
    private static JsonObject dynamicView(State state, Data d, JsonObject dyn, JsonObject me) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"dynamicId", "userId", "content", "photo", "topicId", "contentType", "type",
                "gmtCreate", "receiveDiamond", "isTop"}) {
            if (dyn.has(key)) {
                v.add(key, dyn.get(key));
            }
        }
        if (!v.has("topicId")) {
            v.addProperty("topicId", "0");
        }
        v.addProperty("topicTitle", "");
        v.addProperty("topTimestamp", topTimestamp(dyn));
        JsonPrimitive uid = new JsonPrimitive(str(me, "userId"));
        v.addProperty("likeCount", dyn.getAsJsonArray("likes").size());
        v.addProperty("isLike", dyn.getAsJsonArray("likes").contains(uid) ? 1 : 0);
        v.addProperty("isSendGift", dyn.getAsJsonArray("giftSenders").contains(uid) ? 1 : 0);
        int count = 0;
        for (JsonObject c : d.comments.values()) {
            if (str(c, "dynamicId").equals(str(dyn, "dynamicId")) && alive(d, c)) {
                count++;
            }
        }
        v.addProperty("commentCount", count);
        JsonObject box = publicUser(state.users.get(str(dyn, "userId")));
        for (String key : new String[]{"nickname", "avatar", "sex", "vip", "age"}) {
            if (box.has(key)) {
                v.add(key, box.get(key));
            }
        }
        v.add("userBox", box);
        JsonArray hot = commentPage(state, d, dyn, me, 1);
        while (hot.size() > 3) {
            hot.remove(hot.size() - 1);
        }
        v.add("hotCommentList", hot);
        return v;
    }

    private static JsonArray commentPage(State state, Data d, JsonObject dyn, JsonObject me, int page) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : d.comments.values()) {
            if (str(c, "dynamicId").equals(str(dyn, "dynamicId")) && !c.has("parentId") && alive(d, c)) {
                top.add(0, c);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < top.size() && i < page * PAGE; i++) {
            JsonObject v = commentView(state, d, top.get(i), me);
            JsonArray replies = new JsonArray();
            for (JsonObject c : d.comments.values()) {
                if (str(top.get(i), "commentId").equals(str(c, "parentId")) && alive(d, c)) {
                    replies.add(commentView(state, d, c, me));
                }
            }
            v.add("secondCommentList", replies);
            out.add(v);
        }
        return out;
    }

    /** A comment as the app's CommentData. */
    private static JsonObject commentView(State state, Data d, JsonObject c, JsonObject me) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"commentId", "userId", "content", "photo", "contentType", "commentType",
                "targetNickname", "receiveDiamond"}) {
            if (c.has(key)) {
                v.add(key, c.get(key));
            }
        }
        v.addProperty("isSendGift", c.getAsJsonArray("giftSenders").contains(new JsonPrimitive(str(me, "userId"))) ? 1 : 0);
        JsonObject box = publicUser(state.users.get(str(c, "userId")));
        v.add("sex", box.get("sex"));
        v.add("vip", box.get("vip"));
        v.add("userBox", box);
        return v;
    }

    /** Not deleted, nor under a deleted comment or dynamic. */
    private static boolean alive(Data d, JsonObject c) {
        JsonObject dyn = d.dynamics.get(str(c, "dynamicId"));
        JsonObject parent = c.has("parentId") ? d.comments.get(str(c, "parentId")) : null;
        return !c.has("deleted") && !dyn.has("deleted") && (parent == null || !parent.has("deleted"));
    }

    /** A user as others see them: no session, phone or balance. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject box = user.deepCopy();
        for (String key : new String[]{"token", "mobile", "assetDiamond", "teenModePassword", "cards"}) {
            box.remove(key);
        }
        return box;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
