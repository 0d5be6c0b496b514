// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

public enum EaseCallEndReason {
    EaseCallEndReasonHangup,
    EaseCallEndReasonCancel,
    EaseCallEndReasonRemoteCancel,
    EaseCallEndReasonRefuse,
    EaseCallEndReasonMyRefuse,
    EaseCallEndReasonBusy,
    EaseCallEndReasonRemoteNoResponse,
    EaseCallEndReasonHandleOnOtherDevice
}
