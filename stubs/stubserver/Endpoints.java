// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The backend stand-in's handlers, one per endpoint of app.api.ClubApi that a job calls.
 */
class Endpoints {

    private static final String[] PROFILE_FIELDS = {"avatar", "sign", "age", "nickname", "clubTagIds", "musicTagIds",
            "height", "weight", "measurement", "isHidePush", "isHidePosition", "isHideOnline", "isHideIdentity", "profession",
            "isHideBeauty", "isOrder", "isAvi", "cityCode", "voicePrice", "voiceIntroduce", "selfTagIds", "interestTagIds",
            "isAvmi", "profileCover"};

    private static void smsUsed(State state, String mobile) {
        state.smsCodes.remove(mobile);
    }

    static void register(StubServer server) {
        State state = server.state;

        server.route("GET", "version", r -> state.version == null ? Seed.version() : state.version);

        server.route("POST", "event/active", r -> {
            JsonObject device = new JsonObject();
            for (String key : new String[]{"imei", "oaid", "deviceId", "model", "sourceFor", "ua"}) {
                device.addProperty(key, r.get(key));
            }
            state.activations.add(device);
            return null;
        });

        server.route("GET", "verfications", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new StubServer.ApiError("手机号格式错误");
            }
            state.issueCode(mobile);
            return "发送成功";
        });

        // Login by SMS code: an unknown mobile answers isUserExist "0" and the app registers it.
        server.route("POST", "verfications", r -> {
            String mobile = r.need("mobile");
            state.checkCode(mobile, r.get("vercode"));
            JsonObject user = state.userByMobile(mobile);
            JsonObject data = new JsonObject();
            data.addProperty("isUserExist", user == null ? "0" : "1");
            if (user != null) {
                AccountEndpoints.fill(user, user, data);
            }
            return data;
        });

        server.route("GET", "users/v6", r -> {
            JsonObject me = state.caller(r);
            String target = r.get("targetUserId");
            JsonObject user = target == null || target.isEmpty() ? me : state.users.get(target);
            if (user == null) {
                throw new StubServer.ApiError("用户不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("isUserExist", "1");
            AccountEndpoints.fill(me, user, data);
            return data;
        });

        // Registration with the SMS code that logged in: a new user of the given sex, with the
        // inviter recorded when the invite code is known.
        server.route("POST", "users/register/v3", r -> {
            String mobile = r.need("mobile");
            state.checkCode(mobile, r.get("vercode"));
            if (state.userByMobile(mobile) != null) {
                throw new StubServer.ApiError("该手机号已注册");
            }
            int sex = Integer.parseInt(r.need("sex"));
            String inviteCode = r.get("inviteCode");
            JsonObject inviter = inviteCode == null || inviteCode.isEmpty() ? null : state.userByInviteCode(inviteCode);
            if (inviteCode != null && !inviteCode.isEmpty() && inviter == null) {
                throw new StubServer.ApiError("邀请码有误");
            }
            JsonObject user = state.newUser(mobile, sex);
            if (r.get("nickname") != null && !r.get("nickname").isEmpty()) {
                user.addProperty("nickname", r.get("nickname"));
            }
            if (inviter != null) {
                user.addProperty("inviterId", inviter.get("userId").getAsString());
            }
            // A new man's free talk cards (type 1: one message each), for a week.
            JsonArray cards = new JsonArray();
            for (int i = sex == 1 ? Seed.version().get("registerGivingTalkCardCount").getAsInt() : 0; i > 0; i--) {
                JsonObject card = new JsonObject();
                card.addProperty("cardId", user.get("userId").getAsString() + "-" + i);
                card.addProperty("type", 1);
                card.addProperty("expireTimestamp", System.currentTimeMillis() + 7 * 24 * 3600000L);
                cards.add(card);
            }
            user.add("cards", cards);
            smsUsed(state, mobile);
            JsonObject data = new JsonObject();
            data.addProperty("isUserExist", "1");
            AccountEndpoints.fill(user, user, data);
            return data;
        });

        server.route("GET", "invites/byInviteCode", r -> {
            JsonObject inviter = state.userByInviteCode(r.need("inviteCode"));
            if (inviter == null) {
                throw new StubServer.ApiError("邀请码不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("nickname", inviter.get("nickname").getAsString());
            return data;
        });

        server.route("GET", "users/verifyInviteCode", r -> {
            String code = r.get("inviteCode");
            JsonObject data = new JsonObject();
            data.addProperty("isExist", code == null || code.isEmpty() || state.userByInviteCode(code) != null ? 1 : 0);
            return data;
        });

        // The base face photo a woman registers with, by mobile (the URL arrives DES-encrypted).
        server.route("POST", "faces", r -> {
            state.faces.put(r.need("mobile"), r.need("faceUrl"));
            JsonObject user = state.userByMobile(r.get("mobile"));
            JsonObject data = new JsonObject();
            if (user != null) {
                data.add("userInfo", user);
            }
            return data;
        });

        // Only the fields app.api.ClubApi's updateUserInfo sends; the avatar arrives DES-encrypted.
        server.route("PUT", "users", r -> {
            JsonObject me = state.caller(r);
            for (String key : PROFILE_FIELDS) {
                String value = r.get(key);
                if (value != null && !value.isEmpty()) {
                    State.put(me, key, key.equals("avatar") ? AccountEndpoints.des(value) : value);
                }
            }
            return null;
        });

        // Media uploads (FileUploader): multipart dir/type/file, stored and served back by URL.
        // The file name starts with the upload time in ms, which the app reads to expire links.
        server.route("POST", "upload", r -> {
            java.util.Map<String, byte[]> parts = Multipart.parse(r);
            byte[] file = parts.get("file");
            if (file == null) {
                throw new StubServer.ApiError("上传失败");
            }
            String dir = parts.containsKey("dir") ? new String(parts.get("dir"), java.nio.charset.StandardCharsets.UTF_8) : "";
            return server.keep(dir, Multipart.fileName(parts), file);
        });

        ChatEndpoints.register(server);
        CommunityEndpoints.register(server);
        AccountEndpoints.register(server);
    }
}
