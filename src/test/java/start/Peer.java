package start;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.utils.EaseCallAction;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.norviza.clubprogram.view.club.Http;

import org.json.JSONObject;

import io.agora.rtc.RtcEngine;
import stubserver.StubServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The other phone in a call, for the start command: the account the app calls, or that calls the
 * app, is online on a phone of its own while the call lasts (so other messages to it still wait
 * for its next login here). That phone acts only through the stand-ins' entry points: it receives
 * what is sent to its account as an EMServer device, sends as its account through EMServer.send,
 * and joins or leaves the media channel through the Agora stand-in. Its call kit signals as the
 * app's call kit and call screen do ("rtcCall" commands): it alerts when invited, and as the
 * caller confirms the ring and the answer; the person's steps `peer accept | refuse | busy |
 * hangup` and `peer call PHONE` do the rest.
 */
class Peer {

    /** One phone: an account, its device id and its call. */
    private static final class Phone implements EMMessageListener {
        final String account;
        final String device = "android_peer" + new Random().nextInt(1_000_000);
        final int uid = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        String other;
        String otherDevice;
        String callId;
        String channel;
        boolean caller;
        boolean joined;
        /** The voice order this phone's app opened (a man who placed the call), and its next charge. */
        String order;
        final Runnable charge = this::charge;
        final Handler clock = new Handler(Looper.getMainLooper());

        Phone(String account) {
            this.account = account;
        }

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage m : messages) {
                if (EaseCallAction.CALL_INVITE.state.equals(m.getStringAttribute(EaseMsgUtils.CALL_ACTION, null))) {
                    other = m.getFrom() != null ? m.getFrom() : EMClient.getInstance().getCurrentUser();
                    otherDevice = m.getStringAttribute(EaseMsgUtils.CALL_DEVICE_ID, null);
                    callId = m.getStringAttribute(EaseMsgUtils.CLL_ID, null);
                    channel = m.getStringAttribute(EaseMsgUtils.CALL_CHANNELNAME, null);
                    caller = false;
                    joined = false;
                    if (busyNext) {
                        // a phone in another call answers busy without ringing
                        busyNext = false;
                        say("invited by " + other + ", in another call: answers busy");
                        later(() -> answer(EaseMsgUtils.CALL_ANSWER_BUSY));
                    } else {
                        say("invited by " + other + ", alerting");
                        later(() -> send(fromCallee(EaseCallAction.CALL_ALERT)));
                    }
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage m : messages) {
                String action = m.getStringAttribute(EaseMsgUtils.CALL_ACTION, "");
                if (callId == null || !callId.equals(m.getStringAttribute(EaseMsgUtils.CLL_ID, null))) {
                    continue;
                }
                String calledDevice = m.getStringAttribute(EaseMsgUtils.CALLED_DEVICE_ID, null);
                if (action.equals(EaseCallAction.CALL_CONFIRM_RING.state)) {
                    say(m.getBooleanAttribute(EaseMsgUtils.CALL_STATUS, false) ? "ringing (peer accept / refuse / busy)" : "the call is no longer valid");
                } else if (action.equals(EaseCallAction.CALL_CONFIRM_CALLEE.state) && device.equals(calledDevice)) {
                    if (EaseMsgUtils.CALL_ANSWER_ACCEPT.equals(m.getStringAttribute(EaseMsgUtils.CALL_RESULT, null))) {
                        say("joins the call");
                        join();
                    } else {
                        say("call ended: " + m.getStringAttribute(EaseMsgUtils.CALL_RESULT, null));
                        end();
                    }
                } else if (action.equals(EaseCallAction.CALL_CANCEL.state)) {
                    say("the caller cancelled");
                    end();
                } else if (caller && action.equals(EaseCallAction.CALL_ALERT.state)) {
                    otherDevice = calledDevice;
                    EMMessage ring = command(EaseCallAction.CALL_CONFIRM_RING);
                    ring.setAttribute(EaseMsgUtils.CALL_STATUS, true);
                    ring.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, otherDevice);
                    later(() -> send(ring));
                } else if (caller && action.equals(EaseCallAction.CALL_ANSWER.state)) {
                    String result = m.getStringAttribute(EaseMsgUtils.CALL_RESULT, "");
                    EMMessage confirm = command(EaseCallAction.CALL_CONFIRM_CALLEE);
                    confirm.setAttribute(EaseMsgUtils.CALL_RESULT, result);
                    confirm.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, calledDevice);
                    say("answered: " + result);
                    later(() -> send(confirm));
                    if (!result.equals(EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                        later(this::end);
                    } else if (sex() == 1) {
                        // as the man's app that placed the call: the order opens when the call connects
                        later(charge);
                    }
                }
            }
        }

        /** A call-kit command to the other side, with the attributes the app's call screen sets. */
        EMMessage command(EaseCallAction action) {
            EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
            EMCmdMessageBody body = new EMCmdMessageBody("rtcCall");
            body.deliverOnlineOnly(action != EaseCallAction.CALL_CANCEL);
            m.addBody(body);
            m.setTo(other);
            m.setAttribute(EaseMsgUtils.CALL_ACTION, action.state);
            m.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, device);
            m.setAttribute(EaseMsgUtils.CLL_ID, callId);
            m.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
            m.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
            return m;
        }

        void send(EMMessage m) {
            m.setFrom(account);
            EMServer.send(m);
        }

        /** As the callee: CALL_DEVICE_ID names the caller's device, CALLED_DEVICE_ID this one. */
        EMMessage fromCallee(EaseCallAction action) {
            EMMessage m = command(action);
            m.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, otherDevice);
            m.setAttribute(EaseMsgUtils.CALLED_DEVICE_ID, device);
            return m;
        }

        void answer(String result) {
            EMMessage m = fromCallee(EaseCallAction.CALL_ANSWER);
            m.setAttribute(EaseMsgUtils.CALL_RESULT, result);
            m.setAttribute(EaseMsgUtils.CALLED_TRANSE_VOICE, false);
            send(m);
            if (!result.equals(EaseMsgUtils.CALL_ANSWER_ACCEPT)) {
                end();
            }
        }

        /** Places a voice call to this phone's user, and joins its channel as a caller does. */
        void call(String to) {
            other = to;
            otherDevice = null;
            callId = "peer" + new Random().nextInt(1_000_000);
            channel = "peer" + new Random().nextInt(1_000_000);
            caller = true;
            EMMessage m = EMMessage.createTxtSendMessage("邀请您进行语音通话", to);
            m.setAttribute(EaseMsgUtils.CALL_ACTION, EaseCallAction.CALL_INVITE.state);
            m.setAttribute(EaseMsgUtils.CALL_CHANNELNAME, channel);
            m.setAttribute(EaseMsgUtils.CALL_TYPE, EaseCallType.SINGLE_VOICE_CALL.code);
            m.setAttribute(EaseMsgUtils.CALL_DEVICE_ID, device);
            m.setAttribute("message_type", "text");
            m.setAttribute("message_content", "邀请您进行语音通话");
            m.setAttribute(EaseMsgUtils.CALL_INVITE_EXT, new JSONObject());
            m.setAttribute(EaseMsgUtils.CLL_ID, callId);
            m.setAttribute(EaseMsgUtils.CLL_TIMESTRAMEP, System.currentTimeMillis());
            m.setAttribute(EaseMsgUtils.CALL_MSG_TYPE, EaseMsgUtils.CALL_MSG_INFO);
            join();
            send(m);
        }

        void join() {
            joined = true;
            // its engine hears when the app's user leaves the channel: the call was hung up there
            RtcEngine.remoteJoin(channel, uid, new io.agora.rtc.IRtcEngineEventHandler() {
                @Override
                public void onUserOffline(int remoteUid, int reason) {
                    say("the other side hung up");
                    end();
                }
            });
        }

        /** Opens the voice order, or charges its next minute, as the man's app does every 60 s. */
        void charge() {
            JsonObject data = request("PUT", "voices", "targetUserId=" + other.replace("co.user.", "")
                    + (order == null ? "" : "&orderNum=" + order) + "&type=1&channelName=" + channel + "&sourceType=0&chatOrderId=0");
            if (data == null) {
                hangup();
                return;
            }
            order = data.get("orderNum").getAsString();
            clock.postDelayed(charge, 61_000);
        }

        /** Hangs up: closes the call's order as the app's hang-up does, leaves the channel, or cancels a call not yet answered. */
        void hangup() {
            if (joined && order == null && !caller) {
                JsonObject data = request("GET", "voices/inProcess", null);
                JsonObject found = data == null ? null : data.getAsJsonObject("voiceOrder");
                order = found == null ? null : found.get("orderNum").getAsString();
            }
            if (joined && order != null) {
                request("PUT", "voices/over", "orderNum=" + order);
            }
            if (joined) {
                RtcEngine.remoteLeave(channel, uid);
            } else if (caller) {
                send(command(EaseCallAction.CALL_CANCEL));
            }
            end();
        }

        void end() {
            if (joined) {
                RtcEngine.remoteLeave(channel, uid);
            }
            joined = false;
            callId = null;
            order = null;
            clock.removeCallbacks(charge);
            EMServer.removeDevice(account);
        }

        int sex() {
            StubServer server = StubServer.start();
            synchronized (server.state) {
                return server.state.users.get(account.replace("co.user.", "")).get("sex").getAsInt();
            }
        }

        /** A request to the backend as this phone's account, as its app sends it: the answer's data, or null. */
        JsonObject request(String method, String path, String query) {
            StubServer server = StubServer.start();
            JsonObject user;
            synchronized (server.state) {
                user = server.state.users.get(account.replace("co.user.", ""));
            }
            try {
                JsonElement data = Http.call(user, method, path, query);
                return data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            } catch (Exception | AssertionError e) {
                say(method + " " + path + ": " + e.getMessage());
                return null;
            }
        }

        void say(String what) {
            System.out.println("[peer " + account + "] " + what);
        }
    }

    private final Map<String, Phone> phones = new LinkedHashMap<>();
    /** Set by `peer busy` with no call: the next phone the app calls is in another call. */
    private static boolean busyNext;

    /** The account's phone comes online: what is sent to the account reaches it. */
    Phone online(String account) {
        Phone phone = phones.computeIfAbsent(account, Phone::new);
        EMServer.addDevice(account, phone);
        return phone;
    }

    /** A call screen opened: for a call the app places, the callee's phone is online. */
    void opened(android.content.Intent intent) {
        String account = intent.getStringExtra("username");
        if (!intent.getBooleanExtra("isComingCall", true) && account != null) {
            online(account);
        }
    }

    /** The call screen closed: the call is over for the app, so also on the other phone. */
    void closed(android.content.Intent intent) {
        Phone phone = phones.get(intent.getStringExtra("username"));
        if (phone != null && phone.callId != null) {
            phone.end();
        }
    }

    /** `peer accept | refuse | busy | hangup`, `peer call PHONE`. */
    void act(String arg) {
        String[] words = arg.split("\\s+");
        if (words[0].equals("call") && words.length > 1) {
            String id;
            StubServer server = StubServer.start();
            synchronized (server.state) {
                com.google.gson.JsonObject user = server.state.userByMobile(words[1]);
                id = user == null ? null : user.get("userId").getAsString();
            }
            String me = EMClient.getInstance().getCurrentUser();
            if (id == null || me == null || me.equals("co.user." + id)) {
                System.out.println("!! no other phone for " + words[1]);
            } else {
                online("co.user." + id).call(me);
            }
            return;
        }
        Phone phone = null;
        for (Phone p : phones.values()) {
            if (p.callId != null) {
                phone = p;
            }
        }
        if (phone == null && words[0].equals("busy")) {
            busyNext = true;
            System.out.println("[peer] the next phone the app calls is in another call");
        } else if (phone == null) {
            System.out.println("!! no call on the other phone");
        } else if (words[0].equals("hangup")) {
            phone.say("hangs up");
            phone.hangup();
        } else if (words[0].matches("accept|refuse|busy") && !phone.caller) {
            phone.say("answers: " + words[0]);
            phone.answer(words[0]);
        } else {
            System.out.println("!! unknown peer step: " + arg);
        }
    }

    private static void later(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
