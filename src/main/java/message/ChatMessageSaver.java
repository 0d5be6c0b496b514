package message;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseGift;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.database.DatabaseManager;

/**
 * Builds the app's local chat messages and saves them into the IM store. The server delivers the
 * real message to the peer; these are the copies the chat rows show (message_type,
 * message_content and the other attributes EaseChatRowText reads).
 */
public final class ChatMessageSaver {

    private ChatMessageSaver() {
    }

    public static void saveMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    private static EMMessage text(String body, String to, String type, String content) {
        EMMessage message = EMMessage.createTxtSendMessage(body, to);
        message.setAttribute("message_type", type);
        message.setAttribute("message_content", content);
        return message;
    }

    // Chat types as the fragments number them: 1 single, 2 group, 3 chat room.
    private static EMMessage withChatType(EMMessage message, int chatType) {
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        return message;
    }

    // Own messages are stored as sent and read.
    private static EMMessage saveSent(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        saveMessage(message);
        return message;
    }

    // A message from the peer; stored, it counts as unread in the peer's conversation.
    private static EMMessage received(String from, String body, String type, String content) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(body));
        message.setFrom(from);
        message.setTo(EMClient.getInstance().getCurrentUser());
        message.setAttribute("message_type", type);
        message.setAttribute("message_content", content);
        message.setStatus(EMMessage.Status.SUCCESS);
        return message;
    }

    public static EMMessage saveTextMessage(int chatType, String to, String content) {
        return saveSent(withChatType(text(content, to, "text", content), chatType));
    }

    // Kept in the chat although the server was not asked to send it (low balance).
    public static void saveFailedTextMessage(int chatType, String to, String content, boolean sent) {
        EMMessage message = withChatType(text(content, to, "text", content), chatType);
        if (!sent) {
            message.setAttribute("send_fail", 2);
        }
        saveSent(message);
    }

    // type is "image?width=..&height=.." or "video?width=..&height=..&duration=..".
    public static EMMessage saveMediaMessage(int chatType, String to, String type, String url, String online) {
        EMMessage message = withChatType(text(url, to, type, url), chatType);
        message.setAttribute("online", online);
        return saveSent(message);
    }

    public static EMMessage saveVoiceMessage(String path, int length, String to) {
        return saveVoiceMessage(path, length, to, 0);
    }

    public static EMMessage saveVoiceMessage(String path, int length, String to, int voiceType) {
        EMMessage message = EMMessage.createVoiceSendMessage(path, length, to);
        message.setAttribute("message_type", "msg_voice");
        if (voiceType != 0) {
            message.setAttribute("voice_type", voiceType);
        }
        return saveSent(message);
    }

    // The push digest (em_apns_ext) that stands for the message in a notification.
    private static JSONObject digest(String text) {
        Map<String, String> ext = new HashMap<>();
        ext.put("em_push_title", MyApplication.getInstance().getUserInfo2().getNickname());
        ext.put("em_push_content", text);
        return new JSONObject(ext);
    }

    public static void applyPreview(EMMessage message, String text) {
        message.setAttribute("em_apns_ext", digest(text));
    }

    public static void applyJsonPreview(JSONObject json, String text) throws JSONException {
        json.put("em_apns_ext", digest(text));
    }

    // The low-balance tip; isEleven shows the compact icon instead of the full notice.
    public static void saveTipMessage(String to, String from, boolean isEleven, String content) {
        EMMessage message = text(content, to, "chat_no_diamond", content);
        message.setFrom(from);
        message.setAttribute("isElevenMessage", isEleven);
        saveSent(message);
    }

    public static void saveTipMessage(String to, String content) {
        saveSent(text(content, to, "custom_tip", content));
    }

    // A row of its own kind, e.g. "call_no_diamond".
    public static void recordEvent(String to, String type, String content) {
        saveSent(text(content, to, type, content));
    }

    // Lucky-gift result: the notice shows the diamond amount.
    public static void saveLuckyResult(String to, String noticeType, String text, String diamond) {
        EMMessage message = text(text, to, "notice_message", diamond);
        message.setAttribute("notice_type", noticeType);
        saveSent(message);
    }

    private static String giftContent(String image, String name, String diamond, String cartoonUrl, int count) {
        return new Gson().toJson(new EaseGift(image, name, diamond, cartoonUrl, String.valueOf(count)));
    }

    public static void saveGiftRecord(GiftTemplateData gift, int count, String to) {
        saveSent(text("[礼物]", to, "gift", giftContent(gift.getLogo(), gift.getName(),
                String.valueOf(gift.getDiamond()), gift.getCartoonUrl(), count)));
    }

    // The invite gift sent to a pub peer; its id is kept per peer for the accept/reject answer.
    public static void saveInviteGiftMessage(String name, String image, String price, int status, String to) {
        EMMessage message = text("[礼物]", to, "gift", giftContent(image, name, price, null, 1));
        message.setAttribute("message_invite_status", status);
        saveSent(message);
        DatabaseManager.getInstance().savePubInvite(to.replace("co.user.", ""), message.getMsgId());
    }

    // An invite gift received from a pub peer, shown with the sender's name and avatar.
    public static void saveInviteGiftMessage(String name, String image, String price, int status, String from,
                                             String nickname, String avatar, int sex) {
        String userId = from.replace("co.user.", "");
        EMMessage message = received(from, "[礼物]", "gift", giftContent(image, name, price, null, 1));
        message.setAttribute("message_invite_status", status);
        message.setAttribute("message_userinfo", new Gson().toJson(
                new EaseUser(userId, nickname, String.valueOf(sex), avatar, "0", "0", "0")));
        saveMessage(message);
        DatabaseManager.getInstance().savePubInvite(userId, message.getMsgId());
    }

    // After an accepted invite the peer's card (real user id) opens the real homepage.
    public static void saveInviteAcceptedMessage(String from, String realUserId) {
        EMMessage message = received(from, "[个人名片]", "person_card", "");
        message.setAttribute("userId", realUserId);
        saveMessage(message);
    }

    // The order a reply answers, placed just before the reply (chat_order marks it).
    public static void saveOrderMessage(String peer, String content, long time) {
        EMMessage message = text(content, peer, "text", content);
        message.setAttribute("chat_order", true);
        message.setMsgTime(time);
        saveSent(message);
    }

    // A conversation rebuilt from a backup starts read.
    public static void save(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }
}
