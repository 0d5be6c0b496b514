// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.utils;

public enum EaseCallState {
    CALL_IDLE,
    CALL_OUTGOING,
    /** An incoming call rings. */
    CALL_ALERTING,
    CALL_ANSWERED
}
