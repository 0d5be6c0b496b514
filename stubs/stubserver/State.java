// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The backend stand-in's in-memory data: users with their sessions, the SMS codes it issued and
 * the devices that reported activation.
 */
public class State {

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final List<JsonObject> activations = new ArrayList<>();
    public final Map<String, String> faces = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The version data as the operator last changed it (null: Seed's). */
    public JsonObject version;
    private final Random random = new Random();
    private int nextUserId = 100001;

    public String issueCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        StubServer.log("SMS to " + mobile + ": 验证码 " + code);
        return code;
    }

    public void checkCode(String mobile, String code) throws StubServer.ApiError {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new StubServer.ApiError("验证码错误");
        }
    }

    public JsonObject userByMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (mobile.equals(user.get("mobile").getAsString())) {
                return user;
            }
        }
        return null;
    }

    public JsonObject userByInviteCode(String code) {
        for (JsonObject user : users.values()) {
            if (code.equalsIgnoreCase(user.get("inviteCode").getAsString())) {
                return user;
            }
        }
        return null;
    }

    public State() {
        // The accounts the app's code names, of no sex (anyone may write to them): the service
        // account 3 and admin, which sends the system notices.
        account("3", "", 0).addProperty("nickname", "官方客服");
        account("admin", "", 0).addProperty("nickname", "系统通知");
    }

    public JsonObject newUser(String mobile, int sex) {
        return account(String.valueOf(nextUserId++), mobile, sex);
    }

    private JsonObject account(String id, String mobile, int sex) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("mobile", mobile);
        // not the id: a pub peer sees the nickname and must not learn the real id from it
        user.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.addProperty("sex", sex);
        user.addProperty("type", 1);
        user.addProperty("vip", 0);
        user.addProperty("assetDiamond", "0");
        // unset texts travel as "null", as the app reads them
        user.addProperty("voiceIntroduce", "null");
        user.addProperty("totalConsumeDiamond", "0");
        user.addProperty("newCharmValue", "0");
        user.addProperty("gmtCreate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
        user.addProperty("uniqueCode", id);
        user.addProperty("inviteCode", id.matches("\\d+") ? Long.toString(Long.parseLong(id) * 7919, 36).toUpperCase() : id.toUpperCase());
        users.put(id, user);
        return user;
    }

    /** Each user's diamond movements, newest first: the rows of diamondDetails. */
    public final Map<String, List<JsonObject>> ledger = new LinkedHashMap<>();

    /**
     * Adds delta (negative: takes) to the user's diamond balance and records it in the user's
     * ledger; reason names the movement (the row's remark, also what income is counted by).
     */
    public void moveDiamonds(JsonObject user, long delta, String reason) {
        String balance = new java.math.BigDecimal(user.get("assetDiamond").getAsString()).add(java.math.BigDecimal.valueOf(delta)).toPlainString();
        user.addProperty("assetDiamond", balance);
        JsonObject row = new JsonObject();
        row.addProperty("avatar", "diamond");
        row.addProperty("diamond", String.valueOf(Math.abs(delta)));
        row.addProperty("gmtCreate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        row.addProperty("remark", reason);
        row.addProperty("status", delta < 0 ? 2 : 1);
        row.addProperty("time", System.currentTimeMillis());
        ledger.computeIfAbsent(user.get("userId").getAsString(), k -> new ArrayList<>()).add(0, row);
        StubServer.log("diamonds " + user.get("userId").getAsString() + " " + (delta > 0 ? "+" : "") + delta + " " + reason + " -> " + balance);
    }

    /**
     * Sets a field of a user's record as the app reads it: a whole number where the field is a
     * number or new, else the text.
     */
    public static void put(JsonObject user, String key, String value) {
        JsonElement old = user.get(key);
        if (value.matches("-?\\d{1,9}") && (old == null || old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber())) {
            user.addProperty(key, Integer.parseInt(value));
        } else {
            user.addProperty(key, value);
        }
    }

    /** The user whose id and token the request carries (query or the app's headers). */
    public JsonObject caller(StubServer.Request request) throws StubServer.ApiError {
        String id = request.get("userId") != null ? request.get("userId") : request.header("x-user-id");
        String token = request.get("token") != null ? request.get("token") : request.header("x-user-token");
        JsonObject user = id == null ? null : users.get(id);
        if (user == null || !user.get("token").getAsString().equals(token)) {
            throw new StubServer.ApiError("登录已失效，请重新登录");
        }
        return user;
    }
}
