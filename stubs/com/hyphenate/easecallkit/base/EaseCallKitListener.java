// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

import com.hyphenate.easecallkit.EaseCallKit;

/** Implemented by the app; the call screen reports to it. */
public interface EaseCallKitListener {
    void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason reason, long callTime,
                             boolean isComingCall, int sourceType, String userId, long elapsedMillis, boolean callSquare);

    void onInViteCallMessageSent();

    void onCallError(EaseCallKit.EaseCallError type, int errorCode, String description);

    void onRemoteUserJoinChannel(String channelName, String userName, int uid, EaseGetUserAccountCallback callback);

    void onGenerateToken(String userId, String channelName, String appKey, String peerId, String inviteJson,
                         EaseCallKitTokenCallback callback, boolean callSquare, int sourceType);
}
