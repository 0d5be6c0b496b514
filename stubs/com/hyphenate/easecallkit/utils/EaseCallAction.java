// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.utils;

/** Signalling command; state is the value sent in the command message. */
public enum EaseCallAction {
    CALL_INVITE("invite"),
    CALL_ALERT("alert"),
    CALL_CONFIRM_RING("confirm_ring"),
    CALL_CANCEL("cancel"),
    CALL_ANSWER("answer"),
    CALL_CONFIRM_CALLEE("confirm_callee"),
    CALL_VIDEO_TO_VOICE("video_to_voice");

    public final String state;

    EaseCallAction(String state) {
        this.state = state;
    }
}
