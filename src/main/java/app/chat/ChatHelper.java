/*
 * A process-wide singleton around the IM client and the call kit. init starts the chat manager
 * once, and only when that succeeds does it configure the call kit and its listener. The member
 * and remark maps are loaded lazily from DatabaseManager on first access and dropped on user
 * switch or logout, so the next access reads fresh data; every write goes to both the map and the
 * database. The methods that create or change the maps are synchronized on the instance.
 * CallListener answers token requests through handler, which posts to the main looper unless
 * initHandler replaces it.
 */
package app.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallKitTokenCallback;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseGetUserAccountCallback;
import com.hyphenate.easecallkit.base.EaseUserAccount;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.club.BackupMsgData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseManager;
import app.network.ApiServiceFactory;
import event.CallBusyEvent;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's chat layer: starts the IM client and the call kit, and keeps the logged-in user's
 * chat data (members, remarks, pub invites, accost history, backups) in memory and in the user's
 * database.
 */
public class ChatHelper {
    /**
     * Created lazily by getInstance, so the process holds a single helper.
     */
    private static ChatHelper instance;

    private final ChatConfig settings = new ChatConfig();
    /**
     * Defaults to the main looper, so token answers run on the main thread until initHandler is
     * called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only after the chat manager has started, so a failed start lets a later init try again.
     */
    private boolean inited;
    /**
     * Null means the map has not been loaded yet; getMemberCache fills it from the database.
     */
    private Map<String, MemberData> memberCache;
    /**
     * Remarks keyed by user id. Null means they have not been loaded yet, and getUserAttributes
     * fills the map.
     */
    private Map<String, String> userAttributes;

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /** Starts the IM client (main process only) with the app's message listener, and the call kit, whose incoming calls open the call screen. */
    public synchronized void init(Context context) {
        // Returns early if init already ran. When the chat manager's init returns false, nothing
        // is marked and the call kit stays unconfigured.
        if (inited || !EaseChatManager.getInstance().init(context, null)) {
            return;
        }
        inited = true;
        EaseCallKitConfig config = new EaseCallKitConfig();
        config.setAgoraAppId("YOUR_AGORA_APP_ID");
        // With RTC tokens enabled, CallListener.onGenerateToken has to fetch a token from the
        // server for each call.
        config.setEnableRTCToken(true);
        EaseCallKit.getInstance().init(context, config);
        EaseCallKit.getInstance().setCallListener(new CallListener());
        EaseCallKit.getInstance().setCallActivity(VideoCallActivity.class);
    }

    // Call kit answers (tokens) are delivered on this looper.
    public void initHandler(Looper looper) {
        // Token requests answered after this call are posted to the given looper instead of the
        // main one.
        handler = new Handler(looper);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    // Another user logs in: the caches are read again from that user's database.
    public synchronized void setCurrentUserId(String userId) {
        // Both maps are dropped, and the next getter call reloads them from DatabaseManager.
        memberCache = null;
        userAttributes = null;
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The app-level logout runs only after the IM logout succeeds. On error, the
                // caches and the app state stay as they were.
                MyApplication.getInstance().logout();
                // Clears the member and remark caches so that the old user's data is no longer
                // served.
                setCurrentUserId(null);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    public ChatConfig getSettings() {
        return settings;
    }

    public synchronized Map<String, MemberData> getMemberCache() {
        if (memberCache == null) {
            memberCache = DatabaseManager.getInstance().getAllMembers();
        }
        return memberCache;
    }

    /**
     * Reads the database directly rather than memberCache.
     */
    public MemberData getMember(String userId) {
        return DatabaseManager.getInstance().getMember(userId);
    }

    // Intimacy never goes down, in the cache as in the database.
    public synchronized void saveMember(MemberData member) {
        // getMemberCache() also loads the map when needed, so memberCache is non-null by the put
        // below.
        MemberData old = getMemberCache().get(member.getUserId());
        // With a cached intimacy of 40, an incoming 25 is saved as 40 and an incoming 60 is saved
        // as 60.
        if (old != null && old.getIntimacy() > member.getIntimacy()) {
            // The caller's object is changed in place.
            member.setIntimacy(old.getIntimacy());
        }
        // The incoming object replaces the cached one in both the map and the database.
        memberCache.put(member.getUserId(), member);
        DatabaseManager.getInstance().saveMember(member);
    }

    public synchronized void removeMember(String userId) {
        getMemberCache().remove(userId);
        DatabaseManager.getInstance().deleteFriend(userId);
    }

    public synchronized void updateIntimacy(String userId, int intimacy) {
        MemberData member = getMemberCache().get(userId);
        // Intimacy is only ever raised, and only for a member already in the cache. A lower value,
        // such as 20 against a stored 30, or an unknown id writes nothing.
        if (member != null && intimacy > member.getIntimacy()) {
            member.setIntimacy(intimacy);
            // The cached object is changed in place and then written through to the database.
            DatabaseManager.getInstance().saveMember(member);
        }
    }

    /** Remarks the user gave other users, by user id. */
    public synchronized Map<String, String> getUserAttributes() {
        if (userAttributes == null) {
            userAttributes = DatabaseManager.getInstance().getRemarks();
        }
        return userAttributes;
    }

    public synchronized void setUserAttributes(HashMap<String, String> remarks) {
        // The database is written first. The cache then takes a copy, so later changes to the
        // caller's map do not reach it.
        DatabaseManager.getInstance().saveRemarks(remarks);
        userAttributes = new HashMap<>(remarks);
    }

    public String getUserAttribute(String userId) {
        // Returns null when the user has no remark.
        return getUserAttributes().get(userId);
    }

    public synchronized void updateUserAttribute(String userId, String remark) {
        // put replaces any existing remark for the same user, in the map and in the database.
        getUserAttributes().put(userId, remark);
        DatabaseManager.getInstance().saveRemark(userId, remark);
    }

    // Takes the chat id ("co.user.<id>") or the bare user id.
    public synchronized void removeUserAttribute(String chatUserId) {
        // replace strips the prefix wherever it occurs. "co.user.42" becomes "42", and a bare "42"
        // passes through unchanged.
        String userId = chatUserId.replace("co.user.", "");
        getUserAttributes().remove(userId);
        DatabaseManager.getInstance().deleteRemark(userId);
    }

    public String getInviteMessageId(String userId) {
        return DatabaseManager.getInstance().getPubInviteMsgId(userId);
    }

    // The accost history sent to a user (JSON).
    public void saveCredential(String userId, String json) {
        DatabaseManager.getInstance().saveAccosts(userId, json);
    }

    public String getCredential(String userId) {
        return DatabaseManager.getInstance().getAccostsContent(userId);
    }

    public List<BackupMsgData> getBackupMessages() {
        return DatabaseManager.getInstance().getBackupMsgs();
    }

    // Puts the backed-up messages still known to the store back into their conversations.
    public void importBackup(List<BackupMsgData> backups) {
        // Backups whose message the chat manager no longer finds are skipped.
        for (BackupMsgData backup : backups) {
            EMMessage message = EMClient.getInstance().chatManager().getMessage(backup.getMsgId());
            if (message != null) {
                EMClient.getInstance().chatManager().saveMessage(message);
            }
        }
        // Every given backup is deleted, found or not, so each backup is imported at most once.
        DatabaseManager.getInstance().deleteBackupMsgs(backups);
    }

    /** The call screen asks it for the RTC token and for the account behind a remote RTC uid, and reports how calls end. */
    private class CallListener implements EaseCallKitListener {
        @Override
        public void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason,
                                        long callTime, boolean isComingCall, int sourceType, String userId,
                                        long elapsedMillis, boolean callSquare) {
            // The call square shows its busy state for the user it called ("co.user.<id>").
            if (callSquare && reason == EaseCallEndReason.EaseCallEndReasonBusy) {
                EventBus.getDefault().post(new CallBusyEvent(userId));
            }
        }

        @Override
        public void onInViteCallMessageSent() {
        }

        @Override
        public void onCallError(EaseCallKit.EaseCallError type, int errorCode, String description) {
        }

        @Override
        public void onRemoteUserJoinChannel(String channelName, String userName, int uid,
                                            EaseGetUserAccountCallback callback) {
            // The uid is paired with the name the kit passed in, with no server lookup.
            callback.onUserAccount(Collections.singletonList(new EaseUserAccount(uid, userName)));
        }

        // Square calls are type 2, as in the call billing.
        @Override
        public void onGenerateToken(String userId, String channelName, String appKey, String peerId,
                                    String inviteJson, final EaseCallKitTokenCallback callback,
                                    boolean callSquare, int sourceType) {
            // The request goes to the io scheduler, and the answer is posted to handler whatever
            // thread the kit called from.
            UserInfo me = MyApplication.getInstance().getUserInfo2();
            // A new api service is built for each token request, signed with the logged-in user's
            // id and token. A transport error is reported to the kit with code -1 and the
            // exception message.
            ApiServiceFactory.createApiService().getAgoraToken(me.getUserId(), me.getToken(), channelName, peerId,
                    inviteJson, callSquare ? 2 : sourceType)
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> handler.post(() -> {
                        // Success needs code 1 and non-null data. Any other result, including code
                        // 1 with no data, reports onGetTokenError with the server's code and
                        // message.
                        if (result.getCode() == 1 && result.getData() != null) {
                            callback.onSetToken(result.getData().getToken(), result.getData().getUid());
                        } else {
                            callback.onGetTokenError(result.getCode(), result.getMsg());
                        }
                    }), error -> handler.post(() -> callback.onGetTokenError(-1, error.getMessage())));
        }
    }
}
