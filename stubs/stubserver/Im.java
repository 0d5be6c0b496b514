// Part of the backend stand-in (the app's server can't be had here; see StubServer).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.Map;

/**
 * The backend's side of the IM service: the messages that its handlers' state changes send to
 * users through the IM stand-in (com.hyphenate.chat.EMServer), with the attributes the app reads.
 * Chat accounts are "co.user.<id>" (a pub peer's shown id in place of the real one); system
 * notices come from "admin".
 */
class Im {

    static final String ADMIN = "admin";

    static String account(String id) {
        return "co.user." + id;
    }

    /**
     * A chat message: body and attributes (those of the message the app built, in easemobContent),
     * of the kind the app sent: a voice (msg_voice, its URL with ?duration=N) as a voice message
     * with the remote file and its length, as the sender's own copy is; the others as text.
     */
    static void text(String from, JsonObject to, String body, JsonObject attributes) {
        JsonElement type = attributes.get("message_type");
        JsonElement content = attributes.get("message_content");
        EMMessage message;
        if (type != null && "msg_voice".equals(type.getAsString()) && content != null) {
            String url = content.getAsString();
            java.util.regex.Matcher duration = java.util.regex.Pattern.compile("[?&]duration=(\\d+)").matcher(url);
            message = EMMessage.createVoiceSendMessage(null, duration.find() ? Integer.parseInt(duration.group(1)) : 0, account(id(to)));
            ((EMVoiceMessageBody) message.getBody()).setRemoteUrl(url.split("\\?")[0]);
        } else {
            message = EMMessage.createTxtSendMessage(body, account(id(to)));
        }
        send(message, from, attributes);
    }

    static void command(String from, JsonObject to, String type, JsonObject attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(type));
        message.setTo(account(id(to)));
        attributes.addProperty("message_type", type);
        send(message, from, attributes);
    }

    /** A system notice from admin; content carries its data and time, as the notice list reads them. */
    static void notice(String toId, String type, String body, JsonObject content) {
        notice(toId, type, body, content, new JsonObject());
    }

    /** The same with further attributes (update_sys_config 1: the version data changed). */
    static void notice(String toId, String type, String body, JsonObject content, JsonObject attributes) {
        content.addProperty("createdDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        attributes.addProperty("message_type", type);
        attributes.addProperty("content", content.toString());
        send(EMMessage.createTxtSendMessage(body, account(toId)), ADMIN, attributes);
    }

    /**
     * A user's chat message as the peer receives it: the attributes the app sent (easemobContent,
     * else a text of content), the sender's card under the id the peer sees, the talk's intimacy.
     */
    static JsonObject chat(String easemobContent, String content, JsonObject sender, String shownId, double intimacy) {
        JsonObject attributes = new JsonObject();
        if (easemobContent != null && easemobContent.startsWith("{")) {
            attributes = JsonParser.parseString(easemobContent).getAsJsonObject();
        } else {
            attributes.addProperty("message_type", "text");
            attributes.addProperty("message_content", content);
        }
        attributes.addProperty("message_userinfo", userinfo(sender, shownId).toString());
        attributes.addProperty("intimacy", String.valueOf(intimacy));
        return attributes;
    }

    /** The text a chat message shows: its notification text, else the request's content, else its message_content. */
    static String body(JsonObject attributes, String content) {
        JsonElement digest = attributes.get("em_apns_ext");
        if (digest != null && digest.isJsonObject() && digest.getAsJsonObject().has("em_push_content")) {
            return digest.getAsJsonObject().get("em_push_content").getAsString();
        }
        JsonElement stored = attributes.get("message_content");
        return content != null && !content.isEmpty() ? content : stored == null || stored.isJsonNull() ? "" : stored.getAsString();
    }

    /** The sender's card (EaseUser) under the id the receiver sees. */
    static JsonObject userinfo(JsonObject user, String shownId) {
        JsonObject card = new JsonObject();
        card.addProperty("userId", shownId);
        card.addProperty("nickname", user.get("nickname").getAsString());
        card.addProperty("sex", user.get("sex").getAsString());
        card.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        card.addProperty("vip", user.has("vip") ? user.get("vip").getAsString() : "0");
        card.addProperty("charmLevel", user.has("charmLevel") ? user.get("charmLevel").getAsString() : "0");
        card.addProperty("online", "1");
        return card;
    }

    private static void send(EMMessage message, String from, JsonObject attributes) {
        message.setFrom(from);
        for (Map.Entry<String, JsonElement> a : attributes.entrySet()) {
            JsonElement value = a.getValue();
            JsonPrimitive p = value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
            if (p != null && p.isBoolean()) {
                message.setAttribute(a.getKey(), p.getAsBoolean());
            } else if (p != null && p.isNumber() && p.getAsDouble() == p.getAsLong()) {
                message.setAttribute(a.getKey(), p.getAsLong());
            } else {
                // nested JSON travels as its text, which getStringAttribute gives back
                message.setAttribute(a.getKey(), p != null ? p.getAsString() : value.toString());
            }
        }
        StubServer.log("IM " + from + " -> " + message.getTo() + " " + attributes.get("message_type"));
        EMServer.send(message);
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }
}
